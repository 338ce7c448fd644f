package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The model implementation of the structure of the leave Android in the JSON of the platform
 */

public class AndroidData {

    /**
     * Null when the JSON has no app_blocking key, so callers must check before use.
     */
    @Expose
    @SerializedName("app_blocking")
    private AppBlocking appBlocking;

    public AppBlocking getAppBlocking() {
        return appBlocking;
    }

    public void setAppBlocking(AppBlocking appBlocking) {
        this.appBlocking = appBlocking;
    }
}
