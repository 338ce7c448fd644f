/*
 * Builds a request holding one service id for the remove_zwave_device endpoint. Outcomes go to
 * listeners typed for GetLearningStatusResponse, which the constructor hands to BaseRequest
 * together with that class.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetLearningStatusResponse;

public class RemoveAlytRequest extends BaseRequest {
    @SerializedName("service_id")
    @Expose
    protected String service_id;


    /**
     * The caller's service_id is stored as given and appears under the "service_id" key.
     */
    public RemoveAlytRequest(String service_id,  Response.Listener<GetLearningStatusResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/remove_zwave_device.sr", GetLearningStatusResponse.class, responseListener, errorListener);
        this.service_id = service_id;

    }
}
