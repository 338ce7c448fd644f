/*
 * Carries the details of one IP camera to register under a service. The constructor stores the
 * name, address, credentials and port in Gson-annotated fields. It hands BaseRequest the endpoint
 * URL, AddIpCamResponse as the expected response type and the Volley success and error listeners.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.AddIpCamResponse;

public class AddIpCamRequest extends BaseRequest {

    @Expose @SerializedName(value = "service_id")protected String serviceId;
    @Expose @SerializedName(value = "ipcam_name") protected String ipCamName;
    @Expose @SerializedName(value = "ip") protected String ipAddress;
    @Expose @SerializedName(value = "ipcam_username") protected String ipCamUsername;
    @Expose @SerializedName(value = "ipcam_password") protected String ipCamPassword;
    /**
     * Kept as a String, so Gson writes it as a JSON string, for example "port": "8080" rather than
     * a number.
     */
    @Expose @SerializedName(value = "port") protected String portNumber;


    public AddIpCamRequest(String serviceId, String ipCamName, String ipAddress, String ipCamUsername, String ipCamPassword, String portNumber, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/add_ipcam.sr", AddIpCamResponse.class, listener, errorListener);
        this.serviceId = serviceId;
        this.ipCamName = ipCamName;
        this.ipAddress = ipAddress;
        this.ipCamUsername = ipCamUsername;
        this.ipCamPassword = ipCamPassword;
        this.portNumber = portNumber;
    }
}
