/*
 * Serializable, Gson-bound measurement record with HP, LP and HR as longs, a float weight and an
 * MDate long, each returned as stored. All five are primitives, so a key missing from the JSON
 * reads as 0; no method converts units or checks ranges.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IHealthData implements Serializable {

    @Expose
    @SerializedName("HP")
    private long highPressure;
    @Expose
    @SerializedName("LP")
    private long lowPressure;
    @Expose
    @SerializedName("HR")
    private long heartRate;
    @Expose
    @SerializedName("weight")
    private float weight;
    /**
     * The field is named timestamp, but its key is MDate. It is kept as a raw long, with no
     * conversion to a date here.
     */
    @Expose
    @SerializedName("MDate")
    private long timestamp;

    public long getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(long highPressure) {
        this.highPressure = highPressure;
    }

    public long getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(long lowPressure) {
        this.lowPressure = lowPressure;
    }

    public long getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(long heartRate) {
        this.heartRate = heartRate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
