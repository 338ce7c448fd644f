package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.EditGeofenceResponse;

/**
 * Request body for moving a geofence's centre and changing its radius. It posts to the same
 * endpoint as EditIotRuleRequest and NewIotRuleRequest, so only the JSON fields tell them apart.
 */
public class EditGeofenceRequest extends BaseRequest {

    @Expose
    @SerializedName("geofenceId")
    protected long geofenceId;

    @Expose
    @SerializedName("latitude")
    protected double latitude;

    @Expose
    @SerializedName("longitude")
    protected double longitude;

    @Expose
    @SerializedName("radius")
    protected int radius;

    /**
     * @param geofenceId id geofence
     * @param latitude double, latitudine
     * @param longitude double, longitudine
     * @param radius int, raggio
     * @param listener callback se andato tutto bene
     * @param errorListener callback se fallito
     */
    public EditGeofenceRequest(long geofenceId, double latitude, double longitude, int radius, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.smarthome.example/edit_rule.sr", EditGeofenceResponse.class, listener, errorListener);

        this.geofenceId = geofenceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
