/*
 * Holds a weekly schedule as seven lists of TimeInterval, one per weekday, that Gson reads from
 * and writes to lowercase day keys. Each getter and setter touches only its own day, so the days
 * are independent and no check links them. It is Serializable, which works because TimeInterval is
 * Serializable too.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Weekly schedule of a rule or scenario: the time intervals of each day; a null day has none.
 */
public class IotCalendar implements Serializable {

    /**
     * A day whose key is missing in the JSON stays null, so code that iterates a day must check
     * for null first.
     */
    @Expose
    @SerializedName("monday")
    private List<TimeInterval> monday;
    @Expose
    @SerializedName("tuesday")
    private List<TimeInterval> tuesday;
    @Expose
    @SerializedName("wednesday")
    private List<TimeInterval> wednesday;
    @Expose
    @SerializedName("thursday")
    private List<TimeInterval> thursday;
    @Expose
    @SerializedName("friday")
    private List<TimeInterval> friday;
    @Expose
    @SerializedName("saturday")
    private List<TimeInterval> saturday;
    @Expose
    @SerializedName("sunday")
    private List<TimeInterval> sunday;

    /**
     * Returns the stored list itself, so edits made through it change this calendar.
     */
    public List<TimeInterval> getMonday() {
        return monday;
    }

    /**
     * Keeps the given reference; passing null leaves the day with no intervals.
     */
    public void setMonday(List<TimeInterval> monday) {
        this.monday = monday;
    }

    public List<TimeInterval> getTuesday() {
        return tuesday;
    }

    public void setTuesday(List<TimeInterval> tuesday) {
        this.tuesday = tuesday;
    }

    public List<TimeInterval> getWednesday() {
        return wednesday;
    }

    public void setWednesday(List<TimeInterval> wednesday) {
        this.wednesday = wednesday;
    }

    public List<TimeInterval> getThursday() {
        return thursday;
    }

    public void setThursday(List<TimeInterval> thursday) {
        this.thursday = thursday;
    }

    public List<TimeInterval> getFriday() {
        return friday;
    }

    public void setFriday(List<TimeInterval> friday) {
        this.friday = friday;
    }

    public List<TimeInterval> getSaturday() {
        return saturday;
    }

    public void setSaturday(List<TimeInterval> saturday) {
        this.saturday = saturday;
    }

    public List<TimeInterval> getSunday() {
        return sunday;
    }

    public void setSunday(List<TimeInterval> sunday) {
        this.sunday = sunday;
    }

}
