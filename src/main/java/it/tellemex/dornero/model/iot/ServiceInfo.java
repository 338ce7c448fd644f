/*
 * Plain holder for one service's summary: its Service value, name, description and device count,
 * plus an active flag. It has no JSON annotations.
 */
package it.tellemex.dornero.model.iot;

public class ServiceInfo {

	private Service service;
	private String serviceName;
	private String serviceDescription;
	private int deviceNumber;
	private boolean active;
	
	/**
	 * Sets four fields; active is not a constructor argument and stays false until setActive is
	 * called.
	 */
	public ServiceInfo(Service service, String serviceName, String serviceDescription, int deviceNumber){
		this.service = service;
		this.serviceName = serviceName;
		this.serviceDescription = serviceDescription;
		this.deviceNumber = deviceNumber;
	}
	
	public Service getService() {
		return service;
	}
	public String getServiceName() {
		return serviceName;
	}
	public String getServiceDescription() {
		return serviceDescription;
	}
	public int getDeviceNumber() {
		return deviceNumber;
	}
	public void setService(Service service) {
		this.service = service;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}
	public void setDeviceNumber(int deviceNumber) {
		this.deviceNumber = deviceNumber;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	
}
