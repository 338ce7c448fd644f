/*
 * Carries a circle given by its centre coordinates and a radius, handing BaseRequest the
 * rule-editing URL, EditGeofenceResponse and the Volley listeners.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.EditGeofenceResponse;

public class CreateGeofenceRequest extends BaseRequest {

    /**
     * The doubles keep full precision, and Gson writes them as JSON numbers, for example
     * "latitude": 45.07.
     */
    @Expose @SerializedName(value = "latitude") protected double latitude;
    @Expose @SerializedName(value = "longitude") protected double longitude;
    /**
     * An int, so a caller with a fractional radius must round it before constructing the request.
     */
    @Expose @SerializedName(value = "radius") protected int radius;

    public CreateGeofenceRequest(double latitude, double longitude, int radius, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/edit_rule.sr", EditGeofenceResponse.class, listener, errorListener);
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
