/*
 * Builds a rename request that carries a service id and its new name to the edit_alyt_kit
 * endpoint. Replies are typed as KitRenameResponse and go to the listeners passed on to
 * BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.KitRenameResponse;

public class ServiceRenameRequest extends BaseRequest {

    @SerializedName("service_id")
    @Expose
    protected String serviceId;

    @SerializedName("new_name")
    @Expose
    protected String new_name;

    /**
     * Both strings are stored unchanged. The constructor does no trimming or empty check, so an
     * empty new_name appears under the key as it is.
     */
    public ServiceRenameRequest(String serviceId, String new_name, Response.Listener<KitRenameResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/edit_alyt_kit.sr", KitRenameResponse.class, responseListener, errorListener);
        this.serviceId = serviceId;
        this.new_name = new_name;
    }
}
