/*
 * Read-only pair of token and hashcode strings that Gson maps from the matching JSON keys; each
 * getter returns null when its key is missing.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponseData {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("hashcode")
    private String hashcode;

    public String getToken() {
        return token;
    }

    public String getHashcode() {
        return hashcode;
    }
}
