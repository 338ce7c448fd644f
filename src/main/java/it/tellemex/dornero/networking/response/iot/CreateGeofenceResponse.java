/*
 * Response for creating a geofence. It reads two strings from the JSON "data" and "id" keys,
 * returns the first from getData and the second from getId, and reports CREATE_GEOFENCE.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class CreateGeofenceResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    String data;
    @SerializedName("id")
    @Expose
    String id;

    @Override
    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.CREATE_GEOFENCE;
    }
}
