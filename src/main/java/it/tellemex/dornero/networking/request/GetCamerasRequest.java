/*
 * Request that lists the cameras of one kit, sending the kit id under the JSON key "kit_id". It
 * expects a GetCamerasResponse. The test argument is passed through to BaseRequest.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetCamerasResponse;

public class GetCamerasRequest extends BaseRequest {

     @Expose
     @SerializedName(value="kit_id")
     protected String kitId;

    public GetCamerasRequest(String test,String kitId,Listener listener, ErrorListener errorListener){
        super(test,"https://api.service.example/get_cameras.sr", GetCamerasResponse.class, listener, errorListener);
        this.kitId = kitId;
    }

}
