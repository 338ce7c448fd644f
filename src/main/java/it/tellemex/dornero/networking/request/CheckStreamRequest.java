/*
 * Request that sends a kit code and expects a CheckStreamResponse. Unlike most requests here, it
 * passes the session's user id to BaseRequest.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.CheckStreamResponse;

public class CheckStreamRequest extends BaseRequest {

    @Expose
    @SerializedName(value="kit_code")
    protected String kit_code;


    public CheckStreamRequest(String kit_code, Listener listener, ErrorListener errorListener){
        // SessionStore.getUserId() is read once, when the request is built. A change to the
        // session later does not reach a request that already exists.
        super(SessionStore.getUserId(), "https://api.service.example/check_data_allowance.sr", CheckStreamResponse.class, listener, errorListener);
        this.kit_code = kit_code;
    }
}
