/*
 * One slot with boxed from and to bounds that Gson fills; no check here orders them or limits
 * their range.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One time slot of a day of an IotCalendar.
 */
public class TimeInterval implements Serializable {

    /**
     * Boxed, so a missing bound stays null rather than 0.
     */
    @Expose
    @SerializedName("from")
    private Integer from;
    @Expose
    @SerializedName("to")
    private Integer to;

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public Integer getTo() {
        return to;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

}
