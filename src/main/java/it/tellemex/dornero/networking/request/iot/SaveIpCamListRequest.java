/*
 * Builds the body that saves a camera list for one service and category. The same list is placed
 * under two JSON keys, "camera_ids" and "camera_uuid_list". The endpoint,
 * SaveIpCamListResponse.class and the listeners go to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.SaveIpCamListResponse;

import java.util.List;

public class SaveIpCamListRequest extends BaseRequest {

    /**
     * This field and ipcamlist2 point to one list instance, so both keys always hold identical
     * contents.
     */
    @SerializedName("camera_ids")
    @Expose
    protected List<String> ipcamlist;

    @SerializedName("camera_uuid_list")
    @Expose
    protected List<String> ipcamlist2;

    @SerializedName("service_id")
    @Expose
    protected String serviceId;

    @SerializedName("category")
    @Expose
    protected String category;

    /**
     * With a list such as ["a","b"], both camera_ids and camera_uuid_list become ["a","b"]. A null
     * list leaves both fields null.
     */
    public SaveIpCamListRequest(String serviceId, List<String> list, String category, Response.Listener<SaveIpCamListResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/save_ipcam_list.sr", SaveIpCamListResponse.class, responseListener, errorListener);
        this.serviceId=serviceId;
        this.category=category;
        this.ipcamlist = list;
        this.ipcamlist2 = list;
    }
}
