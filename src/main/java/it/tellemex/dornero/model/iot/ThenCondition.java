/*
 * Gson-mapped action part of a rule, giving the device to act on and the command to send to it.
 * Each field is bound to an upper-case TAG_ key. Only fields marked @Expose are read or written
 * when Gson is configured to require that annotation. Serializable lets a whole rule be passed
 * between components.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model for THEN rule object
 */

public class ThenCondition implements Serializable {

    @Expose
    @SerializedName("TAG_UID")
    private String deviceId;

    /**
     * The integer fields map to JSON numbers; a missing key leaves them at 0 rather than null.
     */
    @Expose
    @SerializedName("TAG_POSITION")
    private int position;

    @Expose
    @SerializedName("TAG_PROT_TYPE")
    private int protocolType;

    @Expose
    @SerializedName("TAG_TYPE")
    private int deviceType;

    /**
     * Serialized as a nested object using DeviceCommand's own mapping.
     */
    @Expose
    @SerializedName("TAG_ACTION")
    private DeviceCommand deviceCommand;

    @Expose
    @SerializedName("TAG_DESCRIPTION")
    private String deviceDescr;


    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceDescr() {
        return deviceDescr;
    }

    public void setDeviceDescr(String deviceDescr) {
        this.deviceDescr = deviceDescr;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public DeviceCommand getDeviceCommand() {
        return deviceCommand;
    }

    public void setDeviceCommand(DeviceCommand deviceCommand) {
        this.deviceCommand = deviceCommand;
    }
}
