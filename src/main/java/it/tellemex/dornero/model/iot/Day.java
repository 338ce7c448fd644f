/*
 * Gson-bound entry for one day: the day number, a whole-day flag and a list of TimeInterval
 * ranges. wholeDay is a boxed Boolean, so it is null when absent, which is distinct from false;
 * nothing here checks it against the intervals.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Day {

    @Expose
    @SerializedName("day")
    private int day;

    @Expose
    @SerializedName("whole_day")
    private Boolean wholeDay;

    @Expose
    @SerializedName("time_intervals")
    private List<TimeInterval> timeIntervals;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public Boolean getWholeDay() {
        return wholeDay;
    }

    public void setWholeDay(Boolean wholeDay) {
        this.wholeDay = wholeDay;
    }

    public List<TimeInterval> getTimeIntervals() {
        return timeIntervals;
    }

    public void setTimeIntervals(List<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
    }
}
