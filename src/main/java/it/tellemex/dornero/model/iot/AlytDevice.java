/*
 * Gson-bound IoTDevice subclass that adds class, type, protocol, room, model, reachability, a
 * recording flag and thermostat limits to a device, plus a nested DeviceData block of readings.
 * Most accessors return fields as stored, but a few apply fallbacks: getDeviceId falls back to
 * other_id when the inherited deviceId is null, the temperature step becomes 0.5 when zero, and
 * the temperature-enable flag becomes true when absent. It also declares public string constants
 * for two categories, two models and the off and on labels.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlytDevice extends IoTDevice implements Serializable {
    /// dlink
    public static final String CATEGORY_DLINK = "dlink";
    /// foscam
    public static final String CATEGORY_FOSCAM = "foscam";
    /**
     * Display labels for the off and on states; no field or method in this class reads them.
     */
    public static final String DEVICE_OFF_DESCR = "Spenta";
    public static final String DEVICE_ON_DESCR = "Accesa";
    /// Model
    public static final String MODEL_FOSCAM_C1 = "C1";
    public static final String MODEL_FOSCAM_C1_LITE = "C1-Lite";
    @SerializedName("class_name")
    @Expose
    private String deviceClass;
    @SerializedName("other_id")
    @Expose
    private String otherID;
    @SerializedName("uid")
    @Expose
    private int uid;
    @SerializedName("device_data")
    @Expose
    private DeviceData deviceData;
    @SerializedName("type_id")
    @Expose
    private int deviceType;
    @SerializedName("protocol_type")
    @Expose
    private String protocolType;
    @SerializedName("reachable")
    @Expose
    private boolean reachable;
    @SerializedName("room")
    @Expose
    private Room room;
    @SerializedName("type_name")
    @Expose
    private String typeName;
    @SerializedName("manufactoryId")
    @Expose
    private int manufactoryId;
    @SerializedName("model")
    @Expose
    private String model;
    /**
     * Initialized to 50, and Gson builds this class through its no-arg constructor, so the value
     * stays 50 when temperature_max is absent. temperature_min has no initializer and falls to 0.
     */
    @SerializedName("temperature_max")
    @Expose
    private float temperature_max = 50;
    @SerializedName("temperature_min")
    @Expose
    private float temperature_min;
    /**
     * A stored 0, which is also what a missing key gives, is turned into 0.5 by
     * getTemperature_step.
     */
    @SerializedName("temperature_step")
    @Expose
    private float temperature_step;
    /**
     * Boxed, so a missing temperature_enable stays null, which getTemperatureEnable turns into
     * true.
     */
    @SerializedName("temperature_enable")
    @Expose
    private Boolean temperature_enable;
    /**
     * The field is recState, but its JSON key is tag_rec.
     */
    @SerializedName("tag_rec")
    @Expose
    private boolean recState;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public DeviceData getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(DeviceData deviceData) {
        this.deviceData = deviceData;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public String getOtherID() {
        return otherID;
    }

    public void setOtherID(String otherID) {
        this.otherID = otherID;
    }

    /**
     * Returns the inherited deviceId exactly as set, with no fallback, so it can be null where
     * getDeviceId is not.
     */
    public String getRealId() {
        return deviceId;
    }

    /**
     * Chooses deviceId when it is non-null and otherID otherwise. For example, deviceId null and
     * other_id "42" gives "42"; both null gives null.
     */
    @Override
    public String getDeviceId() {
        return deviceId == null ? otherID : deviceId;
    }

    public int getManufactoryId() {
        return manufactoryId;
    }

    public void setManufactoryId(int manufactoryId) {
        this.manufactoryId = manufactoryId;
    }

    public float getTemperatureMin() {
        return temperature_min;
    }

    public void setTemperatureMin(float temperature_min) {
        this.temperature_min = temperature_min;
    }

    public float getTemperatureMax() {
        return temperature_max;
    }

    public void setTemperatureMax(float temperature_max) {
        this.temperature_max = temperature_max;
    }

    /**
     * Maps 0 to 0.5 and passes any other value through: a stored 0 yields 0.5, and a stored 1.0
     * yields 1.0. Negative values are returned unchanged.
     */
    public float getTemperature_step() {
        return temperature_step == 0 ? 0.5f : temperature_step;
    }

    public void setTemperature_step(float temperature_step) {
        this.temperature_step = temperature_step;
    }

    /**
     * Treats a missing flag as enabled: null gives true, and an explicit false gives false.
     */
    public Boolean getTemperatureEnable() {
        return temperature_enable == null ? true : temperature_enable;
    }

    public void setTemperatureEnable(Boolean temperature_enable) {
        this.temperature_enable = temperature_enable;
    }

    public boolean isRecState() {
        return recState;
    }

    public void setRecState(boolean recState) {
        this.recState = recState;
    }

    /**
     * Serializable id and name pair, mapped from the JSON keys id and name.
     */
    public static class DeviceClass implements Serializable {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
