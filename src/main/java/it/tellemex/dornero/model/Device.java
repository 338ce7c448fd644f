/*
 * Extends IoTDevice with the fields a device carries in platform JSON: an identifier, its nature,
 * a numeric type with its label, and a nested DeviceStatus. The name is not stored here. getName
 * and setName forward to the inherited getDeviceName and setDeviceName, so both views share one
 * value.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.IoTDevice;

public class Device extends IoTDevice {

    @Expose
    @SerializedName("mac_zid")
    private String mac_zid;

    @Expose
    @SerializedName("nature")
    private String nature;

    @Expose
    @SerializedName("type_label")
    private String type_label;

    /**
     * Numeric type code. type_label carries its readable text, and nothing here keeps the two
     * consistent.
     */
    @Expose
    @SerializedName("type")
    private int type;

    /**
     * Null when the JSON has no status object.
     */
    @Expose
    @SerializedName("status")
    private DeviceStatus status;

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    /**
     * Get mac_zid of the device.
     *
     * @return mac_zid
     */
    public String getMac_zid() {
        return mac_zid;
    }

    public void setMac_zid(String mac_zid) {
        this.mac_zid = mac_zid;
    }

    public String getName() {
        return getDeviceName();
    }

    public void setName(String name) {
        setDeviceName(name);
    }

    public String getType_label() {
        return type_label;
    }

    public void setType_label(String type_label) {
        this.type_label = type_label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }
}
