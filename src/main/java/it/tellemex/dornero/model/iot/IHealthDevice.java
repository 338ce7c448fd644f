/*
 * Holds one health measurement read from JSON: blood-pressure values, heart rate, a weight value
 * and the timing data that comes with them, added to IoTDevice. Gson fills each field from the key
 * named in its SerializedName, so the Java names differ from the keys. The getters and setters
 * only read and write those fields, with no conversion or checks.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IHealthDevice extends IoTDevice {

	/**
	 * Type codes and labels for callers to use; no method here compares type against them, so
	 * setType accepts any string.
	 */
	public static final String WEIGHT = "IHEALTD_WD";
	public static final String PRESSURE = "IHEALTD_BPD";
	
	public static final String WEIGHT_LABEL ="weight";
	public static final String PRESSURE_LABEL ="bp";
	
	@SerializedName("type")
	@Expose
	private String type;
	/**
	 * Pressures and heart rate are whole numbers held as long, and a missing key leaves 0.
	 */
	@SerializedName("HP")
	@Expose
	private long highPressure;
	@SerializedName("LP")
	@Expose
	private long lowPressure;
	@SerializedName("HR")
	@Expose
	private long heartRate;
	/**
	 * The time comes from two keys, MDate and measurement_time; nothing here links or converts one
	 * to the other, and timeZone stays as raw text.
	 */
	@SerializedName("MDate")
	@Expose
	private long timestamp;
	@SerializedName("WeightValue")
	@Expose
	private float weight;
	@SerializedName("measurement_time")
	@Expose
	private long measurementTime;
	@SerializedName("time_zone")
	@Expose
	private String timeZone;
	/**
	 * 
	 * @return
	 *     The type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * 
	 * @param type
	 *     The type
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 
	 * @return
	 *     The highPressure
	 */
	public long getHighPressure() {
		return highPressure;
	}
	
	/**
	 * 
	 * @param highPressure
	 *     The highPressure
	 */
	public void setHighPressure(long highPressure) {
		this.highPressure = highPressure;
	}
	
	/**
	 * 
	 * @return
	 *     The lowPressure
	 */
	public long getLowPressure() {
		return lowPressure;
	}
	
	/**
	 * 
	 * @param lowPressure
	 *     The lowPressure
	 */
	public void setLowPressure(long lowPressure) {
		this.lowPressure = lowPressure;
	}
	
	/**
	 * 
	 * @return
	 *     The heartRate
	 */
	public long getHeartRate() {
		return heartRate;
	}
	
	/**
	 * 
	 * @param heartRate
	 *     The heartRate
	 */
	public void setHeartRate(long heartRate) {
		this.heartRate = heartRate;
	}
	
	/**
	 * 
	 * @return
	 *     The timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * 
	 * @param timestamp
	 *     The timestamp
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public long getMeasurementTime() {
		return measurementTime;
	}

	public void setMeasurementTime(long measurementTime) {
		this.measurementTime = measurementTime;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
}
