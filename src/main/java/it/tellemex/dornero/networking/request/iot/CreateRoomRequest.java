/*
 * Carries a place id, an icon id and a name for a room, handing a fixed URL, DeleteRoomResponse
 * and the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteRoomResponse;

public class CreateRoomRequest extends BaseRequest {

    public CreateRoomRequest(int placeId, int iconId, String name, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/deleteRoomByKitId.sr", DeleteRoomResponse.class, listener, errorListener);

        this.placeId = placeId;
        this.iconId = iconId;
        this.name = name;
    }

    /**
     * Declared after the constructor, which Java allows. These fields have no initializers, so the
     * values the constructor assigns are the ones that stay.
     */
    @Expose @SerializedName(value = "place_id") protected int placeId;
    @Expose @SerializedName(value = "icon_id") protected int iconId;
    @Expose @SerializedName(value = "name") protected String name;
}
