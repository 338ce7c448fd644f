/*
 * Links a list of device ids to one place. The constructor stores both and gives BaseRequest the
 * onboarding URL, AssociateNestDevicesResponse and the Volley listeners.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.AssociateNestDevicesResponse;

import java.util.List;

public class AssociateNestDevicesRequest extends BaseRequest {

    @Expose @SerializedName(value = "place_id") protected int placeId;
    /**
     * Gson writes this as a JSON array under "devices", for example ["d1","d2"]; an empty list
     * becomes [].
     */
    @Expose @SerializedName(value = "devices") protected List<String> listIds;

    public AssociateNestDevicesRequest(int placeId, List<String> listIds, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/onboard_nest_devices.sr", AssociateNestDevicesResponse.class, listener, errorListener);
        this.placeId = placeId;
        this.listIds = listIds;
    }
}
