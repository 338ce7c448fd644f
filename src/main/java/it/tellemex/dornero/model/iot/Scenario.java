/*
 * Maps a scenario's JSON object: id, place, name, description, active flag and icon, plus a
 * calendar and one ScenarioAction. Field names differ from keys: calendar fills timeActivation and
 * positive_action fills scenarioAction.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Scenario implements Serializable{
	/**
	 * Boxed, so a missing scenario_id stays null; getId reports that as 0, and setId takes an int,
	 * so once set the id cannot go back to null.
	 */
	@SerializedName("scenario_id")
	@Expose
	private Integer id;
	/**
	 * Primitive, so an absent place_id reads as 0.
	 */
	@SerializedName("place_id")
	@Expose
	private int place_id;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("active")
	@Expose
	private boolean active;
	@SerializedName("icon_id")
	@Expose
	private int icon;
	@SerializedName("calendar")
	@Expose
	private IotCalendar timeActivation;
	@SerializedName("positive_action")
	@Expose
	private ScenarioAction scenarioAction;
	
	public int getPlace_id() {
		return place_id;
	}

	public void setPlace_id(int place_id) {
		this.place_id = place_id;
	}

	public ScenarioAction getScenarioAction() {
		return scenarioAction;
	}
	
	public void setScenarioAction(ScenarioAction scenarioAction) {
		this.scenarioAction = scenarioAction;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Checks for null before unboxing, which would otherwise throw.
	 */
	public int getId() {
		return id==null?0:id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public int getIcon() {
		return icon;
	}
	
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public IotCalendar getTimeActivation() {
		return timeActivation;
	}
	
	public void setTimeActivation(IotCalendar timeActivation) {
		this.timeActivation = timeActivation;
	}
	
}
