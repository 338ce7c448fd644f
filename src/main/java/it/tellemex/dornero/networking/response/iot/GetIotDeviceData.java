/*
 * Same shape as the iHealth payload, but for Alyt hardware: "details" becomes an AlytDetails and
 * "devices" a list of AlytDevice, both exposed through getters and setters.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.AlytDetails;
import it.tellemex.dornero.model.iot.AlytDevice;

import java.util.List;

public class GetIotDeviceData {

    @SerializedName("details")
    @Expose
    private AlytDetails details;

    /**
     * This is null rather than empty when devices is missing from the JSON, since the field has no
     * initializer.
     */
    @SerializedName("devices")
    @Expose
    private List<AlytDevice> devices;

    public AlytDetails getDetails() {
        return details;
    }

    public void setDetails(AlytDetails details) {
        this.details = details;
    }

    public List<AlytDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<AlytDevice> devices) {
        this.devices = devices;
    }
}
