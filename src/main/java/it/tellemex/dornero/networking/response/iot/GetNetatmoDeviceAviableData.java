/*
 * Gson payload holding a single NetatmoDevice list.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.NetatmoDevice;

import java.util.List;

public class GetNetatmoDeviceAviableData {
    /**
     * The JSON key is "thermostats" while the field and accessors say netatmoDevice. Renaming the
     * field is harmless, but changing the annotation breaks parsing.
     */
    @Expose
    @SerializedName("thermostats")
    private List<NetatmoDevice> netatmoDevice;

    public List<NetatmoDevice> getNetatmoDevice() {
        return netatmoDevice;
    }

    public void setNetatmoDevice(List<NetatmoDevice> netatmoDevice) {
        this.netatmoDevice = netatmoDevice;
    }
}
