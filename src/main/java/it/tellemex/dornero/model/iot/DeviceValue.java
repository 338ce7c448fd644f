/*
 * Gson-bound value set for a device with state, recording state and target temperature, all boxed.
 * Under Gson's default settings, null fields are left out when writing, so an object with only
 * state set to true serializes as {"state":true}.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceValue implements Serializable {

    @Expose
    @SerializedName("state")
    private Boolean state;

    @Expose
    @SerializedName("rec_state")
    private Boolean recState;

    /**
     * Kept as a boxed Double here, while DeviceData stores target_temperature as a primitive
     * float.
     */
    @Expose
    @SerializedName("target_temperature")
    private Double targetTemperature;

    public Boolean getRecState() {
        return recState;
    }

    public void setRecState(Boolean recState) {
        this.recState = recState;
    }

    public Double getTargetTemperature() {
        return targetTemperature;
    }

    public void setTargetTemperature(Double targetTemperature) {
        this.targetTemperature = targetTemperature;
    }

    public Boolean getState() {
        return state;
    }

    public void setState(Boolean state) {
        this.state = state;
    }
}
