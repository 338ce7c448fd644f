/*
 * Collects the values for setting an IP camera's credentials: username, password, camera id,
 * device id, service id and category. Each is stored in a field that Gson maps to its own JSON
 * key. The fixed endpoint, SetIpCamCredentialsResponse.class and the listeners go to BaseRequest
 * before the fields are set.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.SetIpCamCredentialsResponse;

public class SetIpCamCredentialsRequest extends BaseRequest {

    @SerializedName("camera_username")
    @Expose
    protected String ipcamUsername;

    @SerializedName("camera_password")
    @Expose
    protected String ipcamPassword;

    @SerializedName("camera_id")
    @Expose
    protected String cameraId;

    @SerializedName("device_id")
    @Expose
    protected String deviceId;

    @SerializedName("service_id")
    @Expose
    protected String serviceId;

    @SerializedName("category")
    @Expose
    protected String category;

    /**
     * The parameter order is serviceId, category, username, password, cameraId, deviceId. All are
     * Strings, so swapped arguments still compile and would land under the wrong keys.
     */
    public SetIpCamCredentialsRequest(String serviceId, String category, String username, String password, String cameraId, String deviceId, Response.Listener<SetIpCamCredentialsResponse> responseListener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/set_ipcam_credentials.sr", SetIpCamCredentialsResponse.class, responseListener, errorListener);

        this.serviceId=serviceId;
        this.category=category;
        this.ipcamUsername=username;
        this.ipcamPassword=password;
        this.cameraId=cameraId;
        this.deviceId=deviceId;
    }
}
