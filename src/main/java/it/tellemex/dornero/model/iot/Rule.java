/*
 * Holds a rule's id, place, name, description, active flag, icon and calendar, with two
 * DeviceCommand lists under if_statement and then_statement and a list of Cron entries under cron.
 * Accessors store and return fields as they are, except getId, which turns a missing id into 0.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Rule implements Serializable  {
	/**
	 * Boxed, so an absent rule_id stays null; getId hides that as 0, while setId still accepts
	 * null.
	 */
	@SerializedName("rule_id")
	@Expose
	private Integer id;
	/**
	 * Unlike the int place_id in Scenario, this is boxed, so getPlace_id can return null.
	 */
	@SerializedName("place_id")
	@Expose
	private Integer place_id;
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
	private IotCalendar calendar;
	@SerializedName("if_statement")
	@Expose
	private List<DeviceCommand> ifConditions;
	@SerializedName("then_statement")
	@Expose
	private List<DeviceCommand> thenConditions;
	
	@SerializedName("cron")
	@Expose
	private List<Cron> crons;
	
	/**
	 * send_push starts true and force_creation false; JSON that omits them keeps these values,
	 * while an explicit value overrides them.
	 */
	@SerializedName("send_push")
	@Expose
	private boolean send_push = true;
	
	@SerializedName("force_creation")
	@Expose
	private boolean forceCreation = false;
	
	public List<Cron> getCrons() {
		return crons;
	}

	public void setCrons(List<Cron> crons) {
		this.crons = crons;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Unboxing a null id would throw, so null is checked first and returned as 0; an id of 42
	 * gives 42.
	 */
	public int getId() {
		return id==null?0:id;
	}
	
	public void setId(Integer id) {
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
	
	public Integer getPlace_id() {
		return place_id;
	}

	public void setPlace_id(Integer place_id) {
		this.place_id = place_id;
	}

	public IotCalendar getCalendar() {
		return calendar;
	}
	
	public void setCalendar(IotCalendar calendar) {
		this.calendar = calendar;
	}
	
	public List<DeviceCommand> getIfConditions() {
		return ifConditions;
	}
	public void setIfConditions(List<DeviceCommand> ifConditions) {
		this.ifConditions = ifConditions;
	}
	public List<DeviceCommand> getThenConditions() {
		return thenConditions;
	}
	public void setThenConditions(List<DeviceCommand> thenConditions) {
		this.thenConditions = thenConditions;
	}
	public boolean isSendPush() {
		return send_push;
	}

	public void setSendPush(boolean send_push) {
		this.send_push = send_push;
	}
	
	public boolean isForceCreation() {
		return forceCreation;
	}

	public void setForceCreation(boolean forceCreation) {
		this.forceCreation = forceCreation;
	}

	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
