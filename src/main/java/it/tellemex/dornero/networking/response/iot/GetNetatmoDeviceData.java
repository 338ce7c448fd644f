/*
 * Same shape as GetNestDeviceData but with NetatmoDevice elements. The "details" object still
 * deserializes into NestDetails, so both classes depend on that one type.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.NestDetails;
import it.tellemex.dornero.model.iot.NetatmoDevice;

import java.util.List;

public class GetNetatmoDeviceData {

    @Expose
    @SerializedName("details")
    private NestDetails details;
    /**
     * Null when "devices" is missing. Gson builds elements from the declared generic type
     * NetatmoDevice.
     */
    @Expose
    @SerializedName("devices")
    private List<NetatmoDevice> devices;

    public NestDetails getDetails() {
        return details;
    }

    public void setDetails(NestDetails details) {
        this.details = details;
    }

    public List<NetatmoDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<NetatmoDevice> devices) {
        this.devices = devices;
    }
}
