/*
 * Gson and Serializable carrier for one device state or command. Callers copy a device's routing
 * data onto it with the setters, then send or print it. toString renders the current field values
 * with a plain Gson under the SerializedName keys, and the getters return whatever was parsed or
 * set. Primitive fields always appear in that JSON and read 0 when absent from the input; null
 * strings and objects are left out.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One state or command of a device: a rule condition (if_statement), a rule or scenario action
 * (then_statement, commands), or an entry of a device's input/output lists. The routing fields
 * (service, device id, name, uid, protocol) are stamped on it from its device before it is sent.
 */
public class DeviceCommand implements Serializable {

    /**
     * commandId has only a getter, so its value is set only by deserialization; a missing key
     * leaves 0.
     */
    @Expose
    @SerializedName("command_id")
    private int commandId;
    @Expose
    @SerializedName("comparison_type")
    private int comparisonType;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("device_type")
    private int deviceType;
    @Expose
    @SerializedName("icon_id")
    private int icon_id;
    /**
     * The Java name is id but the JSON key is device_id, so setId writes the device_id of the
     * output.
     */
    @Expose
    @SerializedName("device_id")
    private String id;
    @Expose
    @SerializedName("list_type")
    private String listType;
    /**
     * min, max and step are floats, so Gson writes them with a decimal point, for example 0.0 when
     * unset; min has no setter here.
     */
    @Expose
    @SerializedName("max")
    private float max;
    @Expose
    @SerializedName("min")
    private float min;
    @Expose
    @SerializedName("step")
    private float step;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("other_id")
    private String otherId;
    @Expose
    @SerializedName("service_id")
    private String serviceId;
    /**
     * A reference field: like the strings, it is left out of toString's JSON while null.
     */
    @Expose
    @SerializedName("service_type")
    private ServiceType serviceType;
    @Expose
    @SerializedName("state_name")
    private String stateName;
    @Expose
    @SerializedName("state_value")
    private String stateValue;
    @Expose
    @SerializedName("tag")
    private String tag;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * uid is an int, so an unset uid is written as 0 rather than left out.
     */
    @Expose
    @SerializedName("uid")
    private int uid;
    /**
     * classType has a setter but no getter; its value is read only through serialization.
     */
    @Expose
    @SerializedName("class_type")
    private String classType;
    @Expose
    @SerializedName("protocol_type")
    private String protocolType;
    @Expose
    @SerializedName("user_id")
    private String userId;

    public int getCommandId() {
        return commandId;
    }

    public int getComparisonType() {
        return comparisonType;
    }

    public void setComparisonType(int comparisonType) {
        this.comparisonType = comparisonType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateValue() {
        return stateValue;
    }

    public void setStateValue(String stateValue) {
        this.stateValue = stateValue;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Example: a new command with only stateName "on" set gives JSON with command_id,
        // comparison_type, device_type, icon_id and uid at 0, max, min and step at 0.0, and
        // state_name "on", but no device_id or name.
        return new Gson().toJson(this);
    }
}
