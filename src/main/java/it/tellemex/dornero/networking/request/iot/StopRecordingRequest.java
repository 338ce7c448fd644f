/*
 * Asks a service to stop recording from one camera, using the same three identifying fields as
 * StartRecordingRequest. Replies are typed as StopRecordingResponse.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.StopRecordingResponse;

public class StopRecordingRequest extends BaseRequest {

    @SerializedName("service_id")
    @Expose
    private String serviceId;

    @SerializedName("camera_id")
    @Expose
    private String cameraID;

    @SerializedName("category")
    @Expose
    private String category;

    /**
     * Unlike the start request, this body has no interval or duration fields. It carries only
     * service id, camera id and category.
     */
    public StopRecordingRequest(String serviceId, String cameraID, String category, Response.Listener<StopRecordingResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/stop_recording.sr", StopRecordingResponse.class, responseListener, errorListener);
        this.serviceId=serviceId;
        this.cameraID=cameraID;
        this.category=category;
    }
}
