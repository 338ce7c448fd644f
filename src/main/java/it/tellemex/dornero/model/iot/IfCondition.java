/*
 * Carries one device entry parsed from JSON keys prefixed TAG_: the device's numeric type, id,
 * description, protocol type, position and state, each read and written as is.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IfCondition implements Serializable {
	/**
	 * The int fields hold 0 when their key is absent, so a caller cannot tell a missing type,
	 * protocol or position from an explicit 0.
	 */
	@SerializedName("TAG_TYPE")
	@Expose
	private  int deviceType;
	@SerializedName("TAG_UID")
	@Expose
	private  String deviceId;
	@SerializedName("TAG_DESCRIPTION")
	@Expose
	private  String deviceDescr;
	@SerializedName("TAG_PROT_TYPE")
	@Expose
	private  int protocolType;
	@SerializedName("TAG_POSITION")
	@Expose
	private  int position;
	/**
	 * Parsed as a nested DeviceState object, or left null when absent.
	 */
	@SerializedName("TAG_STATE")
	@Expose
	private  DeviceState deviceState;
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceDescr() {
		return deviceDescr;
	}
	public void setDeviceDescr(String deviceDescr) {
		this.deviceDescr = deviceDescr;
	}
	public int getProtocolType() {
		return protocolType;
	}
	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public DeviceState getDeviceState() {
		return deviceState;
	}
	public void setDeviceState(DeviceState deviceState) {
		this.deviceState = deviceState;
	}
}
