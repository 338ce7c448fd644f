/*
 * Defines the login_tim call: credentials, a remember_me flag, a caller-chosen platform code, a
 * DeviceInfo object and a Firebase token, answered with LoginTimResponse. The two subclasses reuse
 * this constructor with null credentials and then set their own fields, which is why the fields
 * they touch are protected rather than private.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.api.DeviceInfo;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.LoginTimResponse;

public class LoginTimRequest extends BaseRequest {
    @Expose
    @SerializedName(value = "username")
    protected String username;

    @Expose
    @SerializedName(value = "password")
    protected String password;

    @Expose
    @SerializedName(value = "remember_me")
    protected Integer remember_me;

    @Expose
    @SerializedName(value = "platform")
    protected Integer platform;

    /**
     * Written as a nested JSON object under the device key, so the structure of DeviceInfo
     * determines what appears there.
     */
    @Expose
    @SerializedName(value = "device")
    private DeviceInfo device;

    @Expose
    @SerializedName(value = "firebase_token")
    protected String firebase_token;

    public LoginTimRequest(String username, String password, int remember_me, int platform, String firebase_token, DeviceInfo deviceInfo, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super("https://api.backend.example/login_tim.sr", LoginTimResponse.class, responseListener, errorListener);
        this.password = password;
        this.username = username;
        // Integer flag taken from the caller; the csid subclass always passes 1 and the token
        // subclass always passes 0.
        this.remember_me = remember_me;
        this.platform = platform;
        this.device = deviceInfo;
        this.firebase_token = firebase_token;
    }
}
