/*
 * Starts Z-Wave learning on one service. It uses the start_learning endpoint and always sets the
 * protocol to "zwave". Replies are typed as StartZwaveResponse.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.StartZwaveResponse;

public class StartZwaveRequest extends BaseRequest {

    @SerializedName("service_id")
    @Expose
    protected String service_id;

    @SerializedName("protocol")
    @Expose
    protected String protocol;

    /**
     * The caller supplies only the service id. The protocol is not a parameter, so every instance
     * sends "zwave".
     */
    public StartZwaveRequest(String service_id,  Response.Listener<StartZwaveResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/start_learning.sr", StartZwaveResponse.class, responseListener, errorListener);
        this.service_id= service_id;
        this.protocol="zwave";
    }
}
