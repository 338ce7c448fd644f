/*
 * Holds the state flags of one device as read from platform JSON: alarm, tamper and enabled as
 * nullable Booleans, plus a BatteryLevel. It is Serializable so it can travel inside serialized
 * objects.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceStatus implements Serializable {

    @Expose
    @SerializedName("allarmed")
    private Boolean allarmed;
    @Expose
    @SerializedName("tamper")
    private Boolean tamper;
    /**
     * Gson maps the JSON string to a BatteryLevel constant by name.
     */
    @Expose
    @SerializedName("battery")
    private BatteryLevel battery;
    @Expose
    @SerializedName("enabled")
    private Boolean enabled;

    /**
     * @return The allarmed
     */
    public Boolean isAllarmed() {
        // Returns null when the key was absent; unboxing that result into a boolean throws
        // NullPointerException.
        return allarmed;
    }

    public void setAllarmed(Boolean allarmed) {
        this.allarmed = allarmed;
    }

    public Boolean isTamper() {
        return tamper;
    }

    public void setTamper(Boolean tamper) {
        this.tamper = tamper;
    }

    public BatteryLevel getBattery() {
        return battery;
    }

    public void setBattery(BatteryLevel battery) {
        this.battery = battery;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
