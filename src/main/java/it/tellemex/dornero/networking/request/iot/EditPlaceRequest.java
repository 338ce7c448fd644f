/*
 * Sends a place's id, name and icon id to the edit_place endpoint, reading them from the Place
 * once during construction, so later changes to that Place do not reach this request.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.EditIotPlaceResponse;

public class EditPlaceRequest extends BaseRequest {

    /**
     * Gson names this key "id", not "place_id" as the other requests here do.
     */
    @Expose
    @SerializedName("id")
    protected int placeId;

    @Expose
    @SerializedName("name")
    protected String placeName;

    @Expose
    @SerializedName("icon_id")
    protected String placeIcon;

    /**
     * Edit di un place
     * */
	public EditPlaceRequest(Place place, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/edit_place.sr", EditIotPlaceResponse.class, callback, errorCallback);

        // place must be non-null; a null Place throws NullPointerException here, after super has
        // already run.
        this.placeId = place.getPlaceId();
        this.placeName = place.getName();
        this.placeIcon = place.getIconId();
	}
}
