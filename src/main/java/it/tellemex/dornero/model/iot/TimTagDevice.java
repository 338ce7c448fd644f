package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TIM tag: a GPS tracker with its own SIM, its last fix and the geofences drawn for it.
 */
public class TimTagDevice extends IoTDevice {

    @Expose
    @SerializedName("geofences")
    private List<Geofence> geofences;
    @Expose
    @SerializedName("last_location")
    private LastLocation lastLocation;
    @Expose
    @SerializedName("sim")
    private SimTag sim;

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public LastLocation getLastLocation() {
        return lastLocation;
    }

    public SimTag getSim() {
        return sim;
    }
}
