/*
 * Holds one service id for the start_remove_zwave_device endpoint. Replies are typed as
 * StartZwaveResponse, the same type that StartZwaveRequest uses.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.StartZwaveResponse;

public class StartRemovingZwaveRequest extends BaseRequest {

    @SerializedName("service_id")
    @Expose
    protected String service_id;

    /**
     * The service id is stored as given. Its matching stop call is StopRemovingZwaveRequest, with
     * its own endpoint.
     */
    public StartRemovingZwaveRequest(String service_id,  Response.Listener<StartZwaveResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/start_remove_zwave_device.sr", StartZwaveResponse.class, responseListener, errorListener);
        this.service_id = service_id;
    }
}
