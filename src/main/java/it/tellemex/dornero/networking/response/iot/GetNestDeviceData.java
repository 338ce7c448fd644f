/*
 * Gson payload pairing one NestDetails object under "details" with a NestDevice list under
 * "devices". The two fields are filled independently, so either can be null.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.NestDetails;
import it.tellemex.dornero.model.iot.NestDevice;

import java.util.List;

public class GetNestDeviceData {

    @Expose
    @SerializedName("details")
    private NestDetails details;
    /**
     * Left null when "devices" is missing. A JSON empty array yields an empty list instead.
     */
    @Expose
    @SerializedName("devices")
    private List<NestDevice> devices;

    public NestDetails getDetails() {
        return details;
    }

    public void setDetails(NestDetails details) {
        this.details = details;
    }

    public List<NestDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<NestDevice> devices) {
        this.devices = devices;
    }
}
