/*
 * Gson model holding one token string under the JSON key token; getToken returns null when absent.
 */
package it.tellemex.dornero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Token payload (get_token.sr, vendor token).
 */
public class TokenData {

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
