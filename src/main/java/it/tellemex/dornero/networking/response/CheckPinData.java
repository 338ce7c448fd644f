/*
 * Gson fills one flag; because it is a primitive boolean, an absent "valid" key reads as false.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of check_pin.sr.
 */
public class CheckPinData {

    @Expose
    @SerializedName("valid")
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
