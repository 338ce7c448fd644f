/*
 * Carries a username and password login to the login endpoint, adding platform 0, the push token
 * held in SessionStore and a device description, with LoginResponse as the reply type.
 */
package it.tellemex.dornero.networking.request;

import android.os.Build;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.LoginResponse;

public class LoginRequest extends BaseRequest {

    @Expose
    @SerializedName(value = "username")
    protected String username;

    @Expose
    @SerializedName(value = "password")
    protected String password;

    @Expose
    @SerializedName(value = "platform")
    protected Integer platform;

    @Expose
    @SerializedName(value = "push_token")
    protected String push_token;

    @Expose
    @SerializedName(value = "device_model")
    protected String device_model;

    public LoginRequest(String username, String password, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super("https://api.backend.example/login.sr", LoginResponse.class, responseListener, errorListener);
        this.password = password;
        this.username = username;
        this.platform = 0;
        // The token is read once, while the request is being built, so a token saved to
        // SessionStore afterwards does not reach a request that already exists.
        this.push_token = SessionStore.getPushToken();
        // Manufacturer and model joined by one space, evaluated on the device running the app.
        this.device_model = Build.MANUFACTURER + " " + Build.MODEL;
    }
}
