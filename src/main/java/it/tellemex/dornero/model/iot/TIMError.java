package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of the TIM line API (e.g. code "ERR_03").
 */
public class TIMError {

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
