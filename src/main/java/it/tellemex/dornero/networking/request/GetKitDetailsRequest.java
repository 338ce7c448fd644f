/*
 * Request for service details of one kit, parsed as GetKitDetailsResponse. The service type is
 * fixed.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetKitDetailsResponse;

public class GetKitDetailsRequest extends BaseRequest {

    /**
     * Sent as a JSON array under "service_id", even though the constructor takes a single code.
     */
    @Expose
    @SerializedName(value="service_id")
    private String[] kit_code;

    @Expose
    @SerializedName(value="service_type")
    private ServiceType service_type;

    public GetKitDetailsRequest(String test,String code,Listener listener, ErrorListener errorListener){
        super(test, "https://api.service.example/get_service_details.sr", GetKitDetailsResponse.class, listener, errorListener);

        // Every instance asks for ServiceType.TIMVSS. A code "K1" is sent as a one-element array:
        // service_id ["K1"].
        this.service_type = ServiceType.TIMVSS;
        this.kit_code = new String[1];
        this.kit_code[0] = code;
    }
}
