/*
 * Gson payload with two NestDevice lists read from the "thermostats" and "cameras" keys; the same
 * element type serves both lists.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.NestDevice;

import java.util.List;

public class GetNestDeviceAviableData {

    /**
     * Null, not empty, when "thermostats" is absent, so check it before iterating. An empty JSON
     * array gives an empty list.
     */
    @Expose
    @SerializedName("thermostats")
    private List<NestDevice> thermostats;
    /**
     * Same rule as above: a missing "cameras" key leaves this null.
     */
    @Expose
    @SerializedName("cameras")
    private List<NestDevice> cameras;

    public List<NestDevice> getThermostats() {
        return thermostats;
    }

    public void setThermostats(List<NestDevice> thermostats) {
        this.thermostats = thermostats;
    }

    public List<NestDevice> getCameras() {
        return cameras;
    }

    public void setCameras(List<NestDevice> cameras) {
        this.cameras = cameras;
    }
}
