/*
 * Carries a username and password to the check_timtag_authorization endpoint. Replies are typed as
 * TIMTagLoginResponse and go to the listeners passed to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.TIMTagLoginResponse;

public class TIMTagLoginRequest extends BaseRequest {

    @SerializedName("username")
    @Expose
    protected String username;

    @SerializedName("password")
    @Expose
    protected String password;

    /**
     * Both values are stored unchanged under the "username" and "password" keys.
     */
    public TIMTagLoginRequest(String username, String password, Response.Listener<TIMTagLoginResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/check_timtag_authorization.sr", TIMTagLoginResponse.class, responseListener, errorListener);
        this.username = username;
        this.password = password;
    }

}
