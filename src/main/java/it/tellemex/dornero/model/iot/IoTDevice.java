package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Device record shared by every vendor (Alyt, Nest, Netatmo, iHealth, TIM tag, security kit).
 * input and output list the device's states and commands, used to build rule conditions and
 * actions. shortcutServiceType names the vendor; IotDeviceDeserializer picks the subclass from it.
 * No getType() here: the subclasses declare it with different return types.
 */
public class IoTDevice implements Serializable {

    @Expose
    @SerializedName("device_id")
    protected String deviceId;
    @Expose
    @SerializedName("name")
    private String deviceName;
    @Expose
    @SerializedName("description")
    private String deviceDescr;
    @Expose
    @SerializedName("input")
    private List<DeviceCommand> input;
    @Expose
    @SerializedName("output")
    private List<DeviceCommand> output;
    @Expose
    @SerializedName("shortcutServiceType")
    private ServiceType serviceType;
    @Expose
    @SerializedName("user_id")
    private String userId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceDescr() {
        return deviceDescr;
    }

    public void setDeviceDescr(String deviceDescr) {
        this.deviceDescr = deviceDescr;
    }

    public List<DeviceCommand> getInput() {
        return input;
    }

    public void setInput(List<DeviceCommand> input) {
        this.input = input;
    }

    public List<DeviceCommand> getOutput() {
        return output;
    }

    public void setOutput(List<DeviceCommand> output) {
        this.output = output;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
