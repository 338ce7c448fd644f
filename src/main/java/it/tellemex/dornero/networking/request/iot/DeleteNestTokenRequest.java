/*
 * Sends only a place id to the token-deletion endpoint and expects a DeletePlaceResponse; the
 * Volley listeners go straight to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeletePlaceResponse;

public class DeleteNestTokenRequest extends BaseRequest {

    /**
     * An int, so Gson writes it even when it is 0, for example "place_id": 7.
     */
    @Expose @SerializedName(value = "place_id") protected int placeId;

    public DeleteNestTokenRequest(int placeId, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_nest_token.sr", DeletePlaceResponse.class, listener, errorListener);

        this.placeId = placeId;
    }
}
