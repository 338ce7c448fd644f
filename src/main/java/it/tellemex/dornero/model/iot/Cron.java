/*
 * Gson model for a cron-style time trigger made of six string fields, which can be copied through
 * Java serialization. toString uses a plain Gson: it honours the SerializedName keys, ignores
 * Expose and leaves out null fields.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Time trigger of a rule, cron style: each field holds a value or "*". toString gives the JSON.
 */
public class Cron implements Serializable {

    @Expose
    @SerializedName("minute")
    private String minute;
    @Expose
    @SerializedName("hour")
    private String hour;
    @Expose
    @SerializedName("day")
    private String day;
    @Expose
    @SerializedName("month")
    private String month;
    @Expose
    @SerializedName("year")
    private String year;
    @Expose
    @SerializedName("day_of_week")
    private String dayOfWeek;

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    @Override
    public String toString() {
        // Example: minute "30" and hour "7", with the other four null, give
        // {"minute":"30","hour":"7"}. A new Gson is built on each call.
        return new Gson().toJson(this);
    }

}
