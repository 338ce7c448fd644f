/*
 * Variant of LoginTimRequest that logs in with a csid instead of credentials: username and
 * password go to the superclass as null, remember_me is fixed at 1, and the csid is added as an
 * extra field.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.api.DeviceInfo;

public class LoginTimWithCsidRequest extends LoginTimRequest {
    @Expose
    @SerializedName(value = "csid")
    protected String csid;

    public LoginTimWithCsidRequest(String csid, int platform, String firebaseToken, DeviceInfo deviceInfo, Response.Listener listener, Response.ErrorListener errorListener) {
        super(null, null, 1, platform, firebaseToken, deviceInfo, listener, errorListener);
        this.csid = csid;
    }
}
