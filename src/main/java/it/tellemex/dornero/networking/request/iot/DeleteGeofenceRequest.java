/*
 * Sends one geofence id, with DeleteIotDeviceResponse as the expected type, passing the URL and
 * the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteIotDeviceResponse;

public class DeleteGeofenceRequest extends BaseRequest {

    /**
     * A long, so it can carry ids beyond the int range; Gson writes it as a JSON number.
     */
    @Expose @SerializedName(value = "geofence_id") protected long geofence_id;

    public DeleteGeofenceRequest(long geofence_id, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/deleteDevice.sr", DeleteIotDeviceResponse.class, listener, errorListener);

        this.geofence_id = geofence_id;
    }
}
