/*
 * Links a list of device ids to one place, giving BaseRequest the onboarding URL,
 * AssociateTimTagDevicesResponse and the Volley listeners.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.AssociateTimTagDevicesResponse;

import java.util.List;

public class AssociateTimTagDevicesRequest extends BaseRequest {

    @Expose @SerializedName(value = "place_id")protected int placeId;
    /**
     * Gson writes this as a JSON array under "device_ids", for example ["a1","b2"]. placeId is an
     * int, so it is written even when it is 0.
     */
    @Expose @SerializedName(value = "device_ids") protected List<String> listIds;

    public AssociateTimTagDevicesRequest(int placeId, List<String> listIds, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/onboard_timtag_devices.sr", AssociateTimTagDevicesResponse.class, listener, errorListener);
        this.placeId = placeId;
        this.listIds = listIds;
    }
}
