/*
 * Serializable, Gson-bound event record whose six string fields are set only through the
 * constructor. With no getters or setters, the fields keep their constructor values, and Gson
 * writes them under the same key names; under Gson's default settings, null arguments are left out
 * of the output.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterEvents implements Serializable {

    @Expose
    @SerializedName("eventName")
    private String eventName;
    @Expose
    @SerializedName("eventType")
    private String eventType;
    @Expose
    @SerializedName("servID")
    private String servID;
    @Expose
    @SerializedName("servIdVersion")
    private String servIdVersion;
    @Expose
    @SerializedName("connectedDevices")
    private String connectedDevices;
    @Expose
    @SerializedName("errorDesc")
    private String errorDesc;

    /**
     * Takes the six values in the same order as the fields and stores each unchanged; empty
     * strings and nulls are kept as given.
     */
    public RegisterEvents(String eventName, String eventType, String servID, String servIdVersion, String connectedDevices, String errorDesc) {
        this.eventName = eventName;
        this.eventType = eventType;
        this.servID = servID;
        this.servIdVersion = servIdVersion;
        this.connectedDevices = connectedDevices;
        this.errorDesc = errorDesc;
    }
}
