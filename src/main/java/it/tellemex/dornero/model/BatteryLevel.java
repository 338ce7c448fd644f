package it.tellemex.dornero.model;

/**
 * Gson matches the JSON value against the names HIGH and LOW; any other value parses to null.
 */
public enum BatteryLevel {
	/**
	 * Battery level has reached a high level of charge
	 */
	HIGH,
	/**
	 * Battery level is low
	 */
	LOW,

}
