/*
 * Deletes a room within a place by sending both ids, passing the URL, DeleteRoomResponse and the
 * Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteRoomResponse;

public class DeleteRoomRequest extends BaseRequest {

    public DeleteRoomRequest(int placeId, int roomId, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/deleteRoomByKitId.sr", DeleteRoomResponse.class, listener, errorListener);


        this.placeId = placeId;
        this.roomId = roomId;
    }

    /**
     * Declared below the constructor, which Java permits. Gson writes them as "place_id" and
     * "room_id", for example 3 and 14.
     */
    @Expose @SerializedName(value = "place_id") protected int placeId;
    @Expose @SerializedName(value = "room_id") protected int roomId;
}
