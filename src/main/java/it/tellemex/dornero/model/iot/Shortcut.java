/*
 * Maps a shortcut JSON object: an int ID plus nested IoT_Device, IoT_Rule, IoT_Scenario and
 * IoT_Kit objects. Each reference is null when its key is absent, and nothing in the class
 * requires exactly one of them to be set.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.Kit;

public class Shortcut {
	@SerializedName("ID")
	@Expose
	private int id;
	/**
	 * Declared as IoTDevice, the parent type of device classes such as NestDevice and
	 * NetatmoDevice.
	 */
	@SerializedName("IoT_Device")
	@Expose
	private IoTDevice ioTDevice;
	@SerializedName("IoT_Rule")
	@Expose
	private Rule rule;
	@SerializedName("IoT_Scenario")
	@Expose
	private Scenario scenario;
	@SerializedName("IoT_Kit")
	@Expose
	private Kit kit;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public IoTDevice getIoTDevice() {
		return ioTDevice;
	}

	public void setIoTDevice(IoTDevice ioTDevice) {
		this.ioTDevice = ioTDevice;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public Scenario getScenario() {
		return scenario;
	}

	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}

	public Kit getKit() {
		return kit;
	}

	public void setKit(Kit kit) {
		this.kit = kit;
	}

	
}
