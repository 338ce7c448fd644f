package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.NextImageResponse;

/**
 * Asks which record follows recordId among one camera's images of a category. previous is sent as
 * the caller gives it.
 */
public class NextImageRequest extends BaseRequest {

    @Expose
    @SerializedName("service_id")
    private String serviceId;

    @Expose
    @SerializedName("camera_id")
    private String cameraID;

    @Expose
    @SerializedName("category")
    private String category;

    /**
     * The constructor takes an int, so this Integer is never null when built here.
     */
    @Expose
    @SerializedName("record_id")
    private Integer recordId;

    @Expose
    @SerializedName("previous")
    private String previous;

    /**
     * Envia al server il record id della foto di cui si vuole sapere il prossimo record_id
     *
     * @param callbackObject
     * @param errorCallbackObject
     * @param serviceId
     * @param cameraID
     * @param category
     * @param recordId
     * @param previous
     */
    public NextImageRequest(String serviceId, String cameraID, String category, int recordId, String previous, Response.Listener callbackObject, Response.ErrorListener errorCallbackObject) {
        super("https://api.smarthome.example/get_next_image.sr", NextImageResponse.class, callbackObject, errorCallbackObject);

        this.serviceId = serviceId;
        this.cameraID = cameraID;
        this.category = category;
        this.recordId = recordId;
        this.previous = previous;
    }
}
