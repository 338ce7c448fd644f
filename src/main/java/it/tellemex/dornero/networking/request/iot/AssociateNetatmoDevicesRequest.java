/*
 * Links a list of device ids to one place for a given user id, giving BaseRequest the onboarding
 * URL, AssociateNetatmoDevicesResponse and the Volley listeners.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.AssociateNetatmoDevicesResponse;

import java.util.List;

public class AssociateNetatmoDevicesRequest extends BaseRequest {

    @Expose @SerializedName(value = "place_id")protected int placeId;
    /**
     * The ids go under "unique_ids", not the "devices" key that AssociateNestDevicesRequest uses.
     */
    @Expose @SerializedName(value = "unique_ids") protected List<String> listIds;
    @Expose @SerializedName(value = "user_id") protected String userId;

    /**
     * Parameters run placeId, userId, listIds, which is not the field order, so callers must pass
     * the user id second.
     */
    public AssociateNetatmoDevicesRequest(int placeId, String userId, List<String> listIds, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/onboard_netatmo_devices.sr", AssociateNetatmoDevicesResponse.class, listener, errorListener);
        this.placeId = placeId;
        this.listIds = listIds;
        this.userId = userId;
    }
}
