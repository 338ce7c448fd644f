/*
 * Deletes a place by its id, passing the deletion URL, DeletePlaceResponse and the Volley
 * listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeletePlaceResponse;

public class DeletePlaceRequest extends BaseRequest {

    /**
     * The key is plain "id", not the "place_id" the other place-scoped requests use, so place 7 is
     * written as "id": 7.
     */
    @Expose @SerializedName(value = "id") protected int placeId;

    public DeletePlaceRequest(int placeId, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_place.sr", DeletePlaceResponse.class, listener, errorListener);


        this.placeId = placeId;
    }
}
