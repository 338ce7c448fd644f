/*
 * Carries the search filters for an event query: kit code, date range and device. All of them are
 * fixed by the constructor, since there are no setters. When serialized, device goes out under the
 * key devices, and a default Gson leaves out null arguments.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventFilters {

    @Expose
    @SerializedName("kit_code")
    private String kit_code;

    @Expose
    @SerializedName("date_from")
    private String date_from;

    @Expose
    @SerializedName("date_to")
    private String date_to;

    @Expose
    @SerializedName("devices")
    private String device;

    public EventFilters(String kit_code, String date_from, String date_to, String device) {
        this.kit_code = kit_code;
        this.date_from = date_from;
        this.date_to = date_to;
        this.device = device;
    }

    public String getKitCode() {
        return kit_code;
    }

    public String getDateFrom() {
        return date_from;
    }

    public String getDateTo() {
        return date_to;
    }

    public String getDevice() {
        return device;
    }
}
