/*
 * Creates a place from a name and an icon id, passing the creation URL, CreatePlaceResponse and
 * the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.CreatePlaceResponse;

public class CreatePlaceRequest extends BaseRequest {

    @Expose @SerializedName(value = "name") protected String placeName;
    /**
     * The icon id is held as a String, so Gson writes it quoted, for example "icon_id": "3", while
     * CreateRoomRequest sends its icon_id as an int.
     */
    @Expose @SerializedName(value = "icon_id") protected String placeIcon;

    public CreatePlaceRequest(String placeName, String placeIcon, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/create_place.sr", CreatePlaceResponse.class, listener, errorListener);
        this.placeName = placeName;
        this.placeIcon = placeIcon;
    }
}
