/*
 * Variant of LoginTimRequest that sends a username together with a token instead of a password,
 * with remember_me fixed at 0.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.api.DeviceInfo;

public class LoginTimWithTokenRequest extends LoginTimRequest {
    @Expose
    @SerializedName(value = "token")
    protected String token;

    public LoginTimWithTokenRequest(String username, String token, int platform, String firebaseToken, DeviceInfo deviceInfo, Response.Listener listener, Response.ErrorListener errorListener) {
        super(null, null, 0, platform, firebaseToken, deviceInfo, listener, errorListener);
        this.token = token;
        // The superclass received null for username, so the value is set here after super returns;
        // password stays null.
        this.username = username;
    }
}
