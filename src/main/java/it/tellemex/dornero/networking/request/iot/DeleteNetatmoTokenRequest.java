/*
 * Sends a place id together with a user id to the token-deletion endpoint and expects a
 * DeletePlaceResponse.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeletePlaceResponse;

public class DeleteNetatmoTokenRequest extends BaseRequest {

    @Expose @SerializedName(value = "place_id")protected int placeId;
    /**
     * The user id is a String while the place id is an int, so place 7 and user "u1" give
     * "place_id": 7 and "user_id": "u1".
     */
    @Expose @SerializedName(value = "user_id")protected String userId;

    public DeleteNetatmoTokenRequest(int placeId, String userId, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_netatmo_token.sr", DeletePlaceResponse.class, listener, errorListener);
        this.placeId = placeId;
        this.userId = userId;
    }
}
