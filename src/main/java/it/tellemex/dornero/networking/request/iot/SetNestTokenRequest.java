/*
 * Wraps one authorization code for the set_nest_token endpoint. The listeners are typed for
 * SetNestTokenResponse and handed to BaseRequest with that class.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.SetNestTokenResponse;

public class SetNestTokenRequest extends BaseRequest{

    @SerializedName("auth_code")
    @Expose
    protected String auth_code;

    /**
     * The code is stored unchanged under the "auth_code" key.
     */
    public SetNestTokenRequest(String auth_code, Response.Listener<SetNestTokenResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/set_nest_token.sr", SetNestTokenResponse.class, responseListener, errorListener);
        this.auth_code = auth_code;
    }
}
