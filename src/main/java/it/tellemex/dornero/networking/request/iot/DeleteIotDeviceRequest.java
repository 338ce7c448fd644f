/*
 * Deletes one device identified by a kit code and a device id, passing the deletion URL,
 * DeleteIotDeviceResponse and the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteIotDeviceResponse;

public class DeleteIotDeviceRequest extends BaseRequest {

    /**
     * These keys are upper case, "KIT_CODE" and "TAG_UID", unlike the snake_case keys elsewhere;
     * renaming them changes the JSON that Gson produces.
     */
    @Expose @SerializedName(value = "KIT_CODE")protected String kitCode;
    @Expose @SerializedName(value = "TAG_UID") protected String deviceId;

    public DeleteIotDeviceRequest(String kitCode, String deviceId, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/deleteDevice.sr", DeleteIotDeviceResponse.class, listener, errorListener);
        this.kitCode = kitCode;
        this.deviceId = deviceId;
    }
}
