/*
 * Gson-mapped holder for a single msIsdn string, Serializable so it can be passed between
 * components.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimTag implements Serializable {

    @Expose
    @SerializedName("msIsdn")
    private String msIsdn;

    public String getMsIsdn() {
        return msIsdn;
    }

    public void setMsIsdn(String msIsdn) {
        this.msIsdn = msIsdn;
    }
}
