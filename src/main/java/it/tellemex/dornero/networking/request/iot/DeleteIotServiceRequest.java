/*
 * Deletes a service by its id and ServiceType, passing the deletion URL, DeleteIotServiceResponse
 * and the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteIotServiceResponse;

public class DeleteIotServiceRequest extends BaseRequest {

    @Expose @SerializedName(value = "service_id")protected String service_id;
    /**
     * Typed as ServiceType rather than String, so callers must pass a value of that type, and Gson
     * decides its JSON form under "service_type".
     */
    @Expose @SerializedName(value = "service_type")protected ServiceType service_type;

    public DeleteIotServiceRequest(String service_id, ServiceType service_type, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_service.sr", DeleteIotServiceResponse.class, listener, errorListener);
        this.service_id = service_id;
        this.service_type = service_type;
    }

}
