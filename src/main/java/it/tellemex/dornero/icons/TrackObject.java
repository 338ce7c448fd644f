/*
 * Serializable pair of an analytics state name and a map of context data, in the shape
 * AnalyticsTracker reads.
 */
package it.tellemex.dornero.icons;

import java.io.Serializable;
import java.util.HashMap;

public class TrackObject implements Serializable {

	private String state;
	private HashMap<String, Object> contextData;

	public TrackObject() {
		this.contextData = new HashMap<String, Object>();
	}

	public TrackObject(String state, HashMap<String, Object> contextData) {
		// this() first installs an empty map, which the argument then replaces, so a null map
		// passed in stays null.
		this();

		this.state = state;
		this.contextData = contextData;
	}

	public String getState() {
		return this.state;
	}

	public HashMap<String, Object> getContextData() {
		return this.contextData;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("TrackObject{");
		sb.append("state='").append(state).append('\'');
		sb.append(", contextData=").append(contextData);
		sb.append('}');
		return sb.toString();
	}
}
