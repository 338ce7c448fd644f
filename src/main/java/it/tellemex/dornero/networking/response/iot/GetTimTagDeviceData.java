/*
 * Gson payload with a ServiceDetails object under "details" and a TimTagDevice list under
 * "devices". It has the same layout as the Nest and Netatmo data classes but uses ServiceDetails
 * for the details.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceDetails;
import it.tellemex.dornero.model.iot.TimTagDevice;

import java.util.List;

public class GetTimTagDeviceData {

    @Expose
    @SerializedName("details")
    private ServiceDetails details;
    /**
     * Null when "devices" is absent and an empty list for an empty JSON array, so callers must
     * tell the two apart.
     */
    @Expose
    @SerializedName("devices")
    private List<TimTagDevice> devices;

    public ServiceDetails getDetails() {
        return details;
    }

    public void setDetails(ServiceDetails details) {
        this.details = details;
    }

    public List<TimTagDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<TimTagDevice> devices) {
        this.devices = devices;
    }
}
