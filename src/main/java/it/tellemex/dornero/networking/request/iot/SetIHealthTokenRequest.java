/*
 * Wraps one authorization code for the set_ihealth_token endpoint. It passes
 * SetIHealthTokenResponse.class and the listeners to BaseRequest, and keeps the code under the
 * "auth_code" key.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.SetIHealthTokenResponse;

public class SetIHealthTokenRequest extends BaseRequest{


    @SerializedName("auth_code")
    @Expose
    protected String auth_code;

    /**
     * The code the caller supplies is stored as given, with no check for null or empty.
     */
    public SetIHealthTokenRequest(String auth_code, Response.Listener<SetIHealthTokenResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/set_ihealth_token.sr", SetIHealthTokenResponse.class, responseListener, errorListener);
        this.auth_code = auth_code;
    }
}
