/*
 * Payload for an iHealth device query. It maps the JSON "details" key to an IHealthDetails object
 * and "devices" to a list of IHealthDevice, each with a getter and a setter.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IHealthDevice;

import java.util.List;

public class GetIHealthDeviceData {

    @SerializedName("details")
    @Expose
    private IHealthDetails details;

    /**
     * With no initializer, this list is null rather than empty when the JSON omits devices.
     */
    @SerializedName("devices")
    @Expose
    private List<IHealthDevice> devices;

    public IHealthDetails getDetails() {
        return details;
    }

    public void setDetails(IHealthDetails details) {
        this.details = details;
    }

    public List<IHealthDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<IHealthDevice> devices) {
        this.devices = devices;
    }
}
