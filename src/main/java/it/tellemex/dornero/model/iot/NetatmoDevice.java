/*
 * Extends IoTDevice with a thermostat's current and set-point temperatures, set-point mode,
 * service and unique ids, type and temperature range, read from the JSON keys named in each
 * SerializedName. Accessors pass values through, except the step and enable getters, which fill in
 * defaults. The nested Mode enum maps raw mode text to a constant.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetatmoDevice extends IoTDevice{
	
	@SerializedName("temperature")
	@Expose
	private float temperature;
	
	@SerializedName("setpoint_temp")
	@Expose
	private float targetTemperature;
	
	@SerializedName("service_id")
	@Expose
	private String serviceId;
	
	@SerializedName("type")
	@Expose
	private String type;
	
	@SerializedName("setpoint_mode")
	@Expose
	private Mode setpointMode;
	
	@SerializedName("unique_id")
	@Expose
	private String uniqueId;
	
	/**
	 * udpConn starts true, so it is false only when set or parsed as false.
	 */
	@SerializedName("udp_conn")
	@Expose
	private boolean udpConn = true;
	
	/**
	 * As in NestDevice, missing range keys leave min at 0 and max at its 50.0f initializer.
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
	
	@SerializedName("temperature_enable")
	@Expose
	private Boolean temperature_enable;

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public float getTargetTemperature() {
		return targetTemperature;
	}

	public void setTargetTemperature(float targetTemperature) {
		this.targetTemperature = targetTemperature;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Mode getSetpointMode() {
		return setpointMode;
	}

	public void setSetpointMode(Mode setpointMode) {
		this.setpointMode = setpointMode;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public boolean isUdpConn() {
		return udpConn;
	}

	public void setUdpConn(boolean udpConn) {
		this.udpConn = udpConn;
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
	 * A stored 0, including an unset step, reads as 0.5f; a stored 1.0f is returned as 1.0f.
	 */
	public float getTemperature_step() {
		return temperature_step==0?0.5f: temperature_step;
	}

	public void setTemperature_step(float temperature_step) {
		this.temperature_step = temperature_step;
	}

	/**
	 * An unset, null flag reads as true.
	 */
	public Boolean getTemperatureEnable() {
		return temperature_enable==null?true:temperature_enable;
	}

	public void setTemperatureEnable(Boolean temperature_enable) {
		this.temperature_enable = temperature_enable;
	}

	public enum Mode{
		program,
		away,
		manual,
		off,
		max,
		hg,
		unknown;
		
		/**
		 * Exact, case-sensitive match on program, away, manual, max, hg and off; null or any other
		 * text, such as "Away", returns unknown without throwing.
		 */
		public static Mode getModeFromString (String mode){
			return (mode==null)? unknown:
					(mode.equals("program")? program:
					(mode.equals("away")? away:
					(mode.equals("manual")? manual:
					(mode.equals("max")? max:
					(mode.equals("hg")? hg:
					(mode.equals("off")? off
					:unknown))))));
		}
	}

}
