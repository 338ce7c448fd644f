/*
 * Sends a place id to the token-deletion endpoint and expects a DeletePlaceResponse, as the other
 * token-deletion requests do.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeletePlaceResponse;

public class DeleteIHealthTokenRequest extends BaseRequest {

    /**
     * Written under "place_id", whereas DeletePlaceRequest sends its place id under "id".
     */
    @Expose @SerializedName(value = "place_id")protected int placeId;

    public DeleteIHealthTokenRequest(int placeId, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_ihealth_token.sr", DeletePlaceResponse.class, listener, errorListener);
        this.placeId = placeId;
    }
}
