/*
 * Asks the snapshot endpoint for a camera image by service id, camera id and category, with
 * CameraStreamingResponse as the expected response type.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.CameraStreamingResponse;

public class CameraStreamingRequest extends BaseRequest {

    /**
     * These fields are private, unlike the protected fields of the sibling requests, so subclasses
     * cannot read or change them.
     */
    @Expose @SerializedName(value = "service_id") private String serviceId;
    @Expose @SerializedName(value = "camera_id") private String cameraID;
    @Expose @SerializedName(value = "category") private String category;

    public CameraStreamingRequest(String serviceId, String cameraID, String category, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/get_alyt_snapshot.sr", CameraStreamingResponse.class, listener, errorListener);

        this.serviceId = serviceId;
        this.cameraID = cameraID;
        this.category=category;
    }
}
