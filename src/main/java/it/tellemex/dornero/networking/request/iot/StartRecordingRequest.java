/*
 * Asks a service to start recording from one camera. The body holds service id, camera id and
 * category, plus interval and duration fields. The constructor never sets those two, so they
 * always keep their initial values.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.StartRecordingResponse;

public class StartRecordingRequest extends BaseRequest{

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
     * The value starts at 250, and because the constructor does not take an interval, every
     * instance has this value.
     */
    @SerializedName("interval")
    @Expose
    private long interval = 250L;

    /**
     * The value is fixed at 15000 for every instance, because no constructor parameter sets it.
     */
    @SerializedName("duration")
    @Expose
    private long duration = 15000L;

    /**
     * Only the three strings come from the caller. The endpoint, StartRecordingResponse.class and
     * the listeners go to BaseRequest.
     */
    public StartRecordingRequest(String serviceId, String cameraID, String category, Response.Listener<StartRecordingResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/start_recording.sr", StartRecordingResponse.class, responseListener, errorListener);

        this.serviceId=serviceId;
        this.cameraID=cameraID;
        this.category=category;
    }
}
