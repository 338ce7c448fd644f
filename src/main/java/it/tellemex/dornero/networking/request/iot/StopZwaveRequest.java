/*
 * Stops Z-Wave learning on one service. It calls the stop_learning endpoint with the protocol
 * fixed to "zwave", matching what StartZwaveRequest sends to start_learning.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.StopZwaveResponse;

public class StopZwaveRequest extends BaseRequest {
    @SerializedName("service_id")
    @Expose
    protected String service_id;

    @SerializedName("protocol")
    @Expose
    protected String protocol;

    /**
     * Only the service id is a parameter, so the protocol value is the same for every instance.
     */
    public StopZwaveRequest(String service_id, Response.Listener<StopZwaveResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/stop_learning.sr", StopZwaveResponse.class, responseListener, errorListener);
        this.service_id = service_id;
        this.protocol = "zwave";
    }

}
