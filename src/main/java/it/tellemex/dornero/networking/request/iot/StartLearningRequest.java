/*
 * Starts learning on a service through the start_learning endpoint. The caller chooses the
 * protocol string. Replies are typed as StartLearningResponse.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.StartLearningResponse;

public class StartLearningRequest extends BaseRequest {

    @SerializedName("service_id")
    @Expose
    protected String service_id;

    /**
     * The Java name is category, but the JSON key is "protocol", so the constructor's category
     * argument is sent as the protocol value.
     */
    @SerializedName("protocol")
    @Expose
    protected String category;

    /**
     * StartZwaveRequest calls the same endpoint with the protocol fixed to "zwave". This class
     * lets the caller choose it.
     */
    public StartLearningRequest(String service_id, String category, Response.Listener<StartLearningResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/start_learning.sr", StartLearningResponse.class, responseListener, errorListener);
        this.service_id= service_id;
        this.category=category;
    }
}
