/*
 * Holds login data made of a caller-supplied username and public code, a fixed platform value and
 * a device description read when the object is built, with LoginAzzureAlytResponse as the reply
 * type.
 */
package it.tellemex.dornero.networking.request;

import android.os.Build;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.LoginAzzureAlytResponse;

public class LoginAzzureAlytRequest extends BaseRequest {

    @Expose
    @SerializedName(value = "username")
    protected String username;

    @Expose
    @SerializedName(value = "publiccode")
    protected String publicCode;

    @Expose
    @SerializedName(value = "platform")
    protected Integer platform;

    @Expose
    @SerializedName(value = "device_model")
    protected String device_model;

    public LoginAzzureAlytRequest(String username, String publicCode, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super("", LoginAzzureAlytResponse.class, responseListener, errorListener);
        this.publicCode = publicCode;
        this.username = username;
        // Platform is fixed at 0, the same constant LoginRequest and LogoutRequest send.
        this.platform = 0;
        // Joins Build.MANUFACTURER and Build.MODEL with a single space, so manufacturer M and
        // model X give "M X".
        this.device_model = Build.MANUFACTURER + " " + Build.MODEL;
    }

}
