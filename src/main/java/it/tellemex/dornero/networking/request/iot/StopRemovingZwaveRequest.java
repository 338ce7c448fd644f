/*
 * Holds one service id for the stop_remove_zwave_device endpoint. It pairs with
 * StartRemovingZwaveRequest, and replies are typed as StopZwaveResponse.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.StopZwaveResponse;

public class StopRemovingZwaveRequest extends BaseRequest {

    @SerializedName("service_id")
    @Expose
    protected String service_id;

    /**
     * The service id is stored as given under the "service_id" key.
     */
    public StopRemovingZwaveRequest(String service_id, Response.Listener<StopZwaveResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/stop_remove_zwave_device.sr", StopZwaveResponse.class, responseListener, errorListener);
        this.service_id = service_id;
    }

}
