/*
 * Request for a token for one vendor service, identified by a VendorType and a service id. Its
 * answer is parsed as GetTokenResponse, the same type GetTokenRequest uses.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.VendorType;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetTokenResponse;

public class GetVendorTokenRequest extends BaseRequest {

    @Expose
    @SerializedName(value="service_type")
    protected VendorType serviceType;

    @Expose
    @SerializedName(value="service_id")
    protected String serviceId;

     /**
      * The type parameter is stored in serviceType and sent under the JSON key "service_type".
      */
     public GetVendorTokenRequest(VendorType type, String serviceId, Listener listener, ErrorListener errorListener){
        super("https://api.service.example/get_vendor_token.sr", GetTokenResponse.class, listener, errorListener);
         this.serviceType = type;
         this.serviceId = serviceId;
     }

}
