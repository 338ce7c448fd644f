/*
 * Extends IoTDevice with the thermostat and camera fields read from JSON, with nestDeviceType
 * holding the type text and TYPE_THERMOSTAT and TYPE_CAMERA declared alongside. Thermostat fields
 * cover temperatures, humidity, mode, state and heating or cooling abilities; camera fields cover
 * the snapshot, streaming flag and link URLs. Most accessors pass values through unchanged, but
 * the step and enable getters substitute defaults, and the nested State enum turns raw mode text
 * into a constant.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NestDevice extends IoTDevice {
	
	public static final String TYPE_THERMOSTAT = "THERMOSTAT";
	public static final String TYPE_CAMERA = "CAMERA";

	@SerializedName("type")
	@Expose
	private String nestDeviceType;
	@SerializedName("humidity")
	@Expose
	private int humidity;
	@SerializedName("target_temperature_c")
	@Expose
	private float targetTemperature;
	@SerializedName("ambient_temperature_c")
	@Expose
	private float ambientTemperature;
	/**
	 * hvac_mode and hvac_state both parse into the State enum, so the same constants serve as the
	 * chosen mode and as the current state.
	 */
	@SerializedName("hvac_mode")
	@Expose
	private State mode;
	@SerializedName("is_online")
	@Expose
	private boolean online;
	@SerializedName("can_cool")
	@Expose
	private boolean canCool;
	@SerializedName("can_heat")
	@Expose
	private boolean canHeat;
	@SerializedName("hvac_state")
	@Expose
	private State state;
	@SerializedName("snapshot_url")
	@Expose
	private String snapshotUrl;
	@SerializedName("is_streaming")
	@Expose
	private boolean streaming;
	@SerializedName("web_url")
	@Expose
	private String webUrl;
	@SerializedName("app_url")
	@Expose
	private String appUrl;
	/**
	 * Range defaults: a new instance, or one parsed from JSON that lacks these keys, keeps min at
	 * 0 and max at the 50.0f initializer.
	 */
	@SerializedName("temperature_min")
	@Expose
	private float temperature_min;
	@SerializedName("temperature_max")
	@Expose
	private float temperature_max = 50.0f;
	@SerializedName("temperature_step")
	@Expose
	private float temperature_step;
	/**
	 * Boxed Boolean, so an absent key can stay null, which getTemperatureEnable reports as true.
	 */
	@SerializedName("temperature_enable")
	@Expose
	private Boolean temperature_enable;
	
	public String getNestDeviceType() {
		return nestDeviceType;
	}
	public void setNestDeviceType(String nestDeviceType) {
		this.nestDeviceType = nestDeviceType;
	}
	public int getHumidity() {
		return humidity;
	}
	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
	public float getTargetTemperature() {
		return targetTemperature;
	}
	public void setTargetTemperature(float targetTemperature) {
		this.targetTemperature = targetTemperature;
	}
	public float getAmbientTemperature() {
		return ambientTemperature;
	}
	public void setAmbientTemperature(float ambientTemperature) {
		this.ambientTemperature = ambientTemperature;
	}
	public State getMode() {
		return mode;
	}
	public void setMode(State mode) {
		this.mode = mode;
	}
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public boolean isCanCool() {
		return canCool;
	}
	public void setCanCool(boolean canCool) {
		this.canCool = canCool;
	}
	public boolean isCanHeat() {
		return canHeat;
	}
	public void setCanHeat(boolean canHeat) {
		this.canHeat = canHeat;
	}
	public State getState() {
		return state;
	}
	public void setState(State state) {
		this.state = state;
	}
	public String getSnapshotUrl() {
		return snapshotUrl;
	}
	public void setSnapshotUrl(String snapshotUrl) {
		this.snapshotUrl = snapshotUrl;
	}
	public boolean isStreaming() {
		return streaming;
	}
	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public float getTemperatureMin() {
		return temperature_min;
	}
	public void setTemperatureMin(float temperature_min) {
		this.temperature_min = temperature_min;
	}
	public float getTemperatureMax() {
		return temperature_max;
	}
	public void setTemperatureMax(float temperature_max) {
		this.temperature_max = temperature_max;
	}
	/**
	 * A stored 0, the value when the key is absent, reads as 0.5f; any other value, such as 0.2f,
	 * is returned unchanged.
	 */
	public float getTemperature_step() {
		return temperature_step==0?0.5f: temperature_step;
	}
	public void setTemperature_step(float temperature_step) {
		this.temperature_step = temperature_step;
	}
	
	/**
	 * A null flag reads as true; an explicit true or false is returned as stored.
	 */
	public Boolean getTemperatureEnable() {
		return temperature_enable==null?true:temperature_enable;
	}
	public void setTemperatureEnable(Boolean temperature_enable) {
		this.temperature_enable = temperature_enable;
	}
	
	
	public enum State{
		heat, cool, eco, off, unknown;
		
		/**
		 * Case-sensitive exact match on heat, cool, eco and off; null, other casing such as
		 * "Heat", or any other text gives unknown, so unlike valueOf it never throws.
		 */
		public static State getModeFromString (String mode){
			return (mode==null)? unknown:
					(mode.equals("heat")? heat:
					(mode.equals("cool")? cool:
					(mode.equals("eco")? eco:
					(mode.equals("off")? off
					:unknown))));
		}
	}

}
