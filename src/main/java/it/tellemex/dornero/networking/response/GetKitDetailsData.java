/*
 * Gson fills the kit object and the device list from two sibling keys; each is independent, so
 * either may be null if its key is missing.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.Kit;

import java.util.List;

/**
 * Payload of get_kit_details.sr: the security kit and its devices.
 */
public class GetKitDetailsData {

    @Expose
    @SerializedName("kit")
    private Kit kit;
    @Expose
    @SerializedName("devices")
    private List<Device> devices;

    public Kit getKit() {
        return kit;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
