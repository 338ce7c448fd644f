/*
 * Serializable, Gson-bound set of readings for one device: temperature, battery, on/off state,
 * humidity, energy, watt, luminance, target temperature, and a latitude and longitude pair. Every
 * numeric field is a primitive, so a key missing from the JSON reads as 0 and cannot be told apart
 * from a real zero reading.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceData implements Serializable {

    @SerializedName("temperature")
    @Expose
    private float temperature;
    @SerializedName("battery")
    @Expose
    private int batteryLevel;
    /**
     * Boxed so the JSON can omit state; getState maps that null to false.
     */
    @SerializedName("state")
    @Expose
    private Boolean state;
    @SerializedName("humidity")
    @Expose
    private float humidity;
    @SerializedName("energy")
    @Expose
    private float energy;
    @SerializedName("watt")
    @Expose
    private float watt;
    @SerializedName("luminance")
    @Expose
    private float luminance;
    @SerializedName("target_temperature")
    @Expose
    private float target_temperature;
    /**
     * Latitude and longitude are doubles, unlike the float readings above, so they keep about 15
     * to 16 significant digits instead of about 7.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;

    public float getWatt() {
        return watt;
    }

    public void setWatt(float watt) {
        this.watt = watt;
    }

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }


    /**
     * Returns false for null and the stored value otherwise, so callers never receive null even
     * though the return type is Boolean.
     */
    public Boolean getState() {
        return state == null ? false : state;
    }

    public void setState(Boolean state) {
        this.state = state;
    }

    public float getLuminance() {
        return luminance;
    }

    public void setLuminance(float luminance) {
        this.luminance = luminance;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public float getTarget_temperature() {
        return target_temperature;
    }

    public void setTarget_temperature(float target_temperature) {
        this.target_temperature = target_temperature;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
