/*
 * Sends a logout for a fiscal code along with platform 0, the push token currently in SessionStore
 * and a caller-supplied Firebase token, with GetVouchersResponse as the reply type.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetVouchersResponse;

public class LogoutRequest extends BaseRequest {

    @Expose
    @SerializedName(value = "fiscal_code")
    private String fiscal_code;

    @Expose
    @SerializedName(value = "platform")
    protected Integer platform;

    @Expose
    @SerializedName(value = "push_token")
    protected String push_token;

    @Expose
    @SerializedName(value = "firebase_token")
    protected String firebase_token;

    public LogoutRequest(String fiscal_code, String firebase_token, Response.Listener responseListener, Response.ErrorListener errorListener) {
        // fiscal_code is passed to the base class as codfis, so the same value travels in the
        // codfisc header and in the fiscal_code field.
        super(fiscal_code, "https://api.backend.example/logout.sr", GetVouchersResponse.class, responseListener, errorListener);
        this.fiscal_code = fiscal_code;
        this.platform = 0;
        // Read from SessionStore at construction time, unlike firebase_token, which the caller
        // supplies.
        this.push_token = SessionStore.getPushToken();
        this.firebase_token = firebase_token;
    }
}
