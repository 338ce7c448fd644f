/*
 * Maps a JSON object with keys LIST_TYPE and LIST into a type string plus the DeviceJsonObject
 * entries listed under it.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MacroTypeDeviceList {
	@SerializedName("LIST_TYPE")
	@Expose
	private String listType;
	/**
	 * Null, not an empty list, when the LIST key is absent.
	 */
	@SerializedName("LIST")
	@Expose
	private List<DeviceJsonObject> listObjects;
	
	public String getListType() {
		return listType;
	}
	public void setListType(String listType) {
		this.listType = listType;
	}
	public List<DeviceJsonObject> getListObjects() {
		return listObjects;
	}
	public void setListObjects(List<DeviceJsonObject> listObjects) {
		this.listObjects = listObjects;
	}
	
}
