/*
 * Read-only record of one timeline entry: Gson fills every field from the response and the class
 * offers only getters, so nothing can change an event after parsing. Every field except recordId
 * and serviceType is a plain String, passed on as received without parsing.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the events or recordings timeline. tick is the paging cursor sent back as
 * start_tick; recordId is null for events without a recording.
 */
public class IotEvent implements Serializable {

    @Expose
    @SerializedName("camera_id")
    private String cameraId;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("device_category")
    private String deviceCategory;
    @Expose
    @SerializedName("event_description")
    private String eventDescription;
    @Expose
    @SerializedName("event_title")
    private String eventTitle;
    @Expose
    @SerializedName("list_type")
    private String listType;
    /**
     * Boxed so that an absent record_id stays null instead of 0; check for null before unboxing.
     */
    @Expose
    @SerializedName("record_id")
    private Integer recordId;
    @Expose
    @SerializedName("register_url")
    private String registerUrl;
    @Expose
    @SerializedName("screenshot")
    private String screenshot;
    @Expose
    @SerializedName("service_id")
    private String serviceId;
    /**
     * Gson turns the string into a ServiceType constant; a value that matches no constant becomes
     * null.
     */
    @Expose
    @SerializedName("service_type")
    private ServiceType serviceType;
    /**
     * Kept as the server's string and never parsed here, so any format the server uses passes
     * through unchanged.
     */
    @Expose
    @SerializedName("tick")
    private String tick;

    public String getCameraId() {
        return cameraId;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getListType() {
        return listType;
    }

    /**
     * May return null; see the field.
     */
    public Integer getRecordId() {
        return recordId;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getTick() {
        return tick;
    }
}
