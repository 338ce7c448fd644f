/*
 * Represents one entry of the platform event log: when it happened, a user name and type, an id, a
 * localized description, an optional clip URL, the kind of event and what raised it. Gson fills
 * the fields from the keys in each SerializedName. It maps type and event_source_origin onto the
 * EventType and EventSourceOrigin enums by constant name.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {

    /**
     * Date kept as the raw string from the JSON; no parsing or time zone handling happens here.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("u_name")
    private String u_name;
    @Expose
    @SerializedName("event_id")
    private int event_id;
    @Expose
    @SerializedName("localized_description")
    private String localized_description;
    /**
     * Null when the JSON has no clip_url key.
     */
    @Expose
    @SerializedName("clip_url")
    private String clip_url;
    @Expose
    @SerializedName("event_source_origin")
    private EventSourceOrigin event_source_origin;
    @Expose
    @SerializedName("type")
    private EventType type;
    /**
     * Plain int; this class gives no meaning to its values.
     */
    @Expose
    @SerializedName("u_type")
    private int u_type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public String getLocalized_description() {
        return localized_description;
    }

    public void setLocalized_description(String localized_description) {
        this.localized_description = localized_description;
    }

    public String getClip_url() {
        return clip_url;
    }

    public void setClip_url(String clip_url) {
        this.clip_url = clip_url;
    }

    public EventSourceOrigin getEvent_source_origin() {
        return event_source_origin;
    }

    public void setEvent_source_origin(EventSourceOrigin event_source_origin) {
        this.event_source_origin = event_source_origin;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public int getU_type() {
        return u_type;
    }

    public void setU_type(int u_type) {
        this.u_type = u_type;
    }
}
