package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.MoveServiceResponse;

/**
 * Moves a service to another place and renames it in the same call.
 */
public class MoveServiceRequest extends BaseRequest {

    @Expose
    @SerializedName("service_id")
    protected String serviceId;

    /**
     * Sent as "new_place_id". It is the place the service moves to, not the place it is in now.
     */
    @Expose
    @SerializedName("new_place_id")
    protected int placeId;

    @Expose
    @SerializedName("new_service_name")
    protected String newServiceName;

    @Expose
    @SerializedName("service_type")
    protected ServiceType serviceType;

    /**
     * Serve per fare il move di un servizio ad un altro place
     *
     * @param placeId id posto achi dove deve essere spostato
     * @param newServiceName stringa nuovo nome
     * @param serviceId id del servizio da spostare
     * @param serviceType tipo servizio
     * @param callback body di ritorno
     * @param errorCallback body di errore
     */
    public MoveServiceRequest(int placeId, String newServiceName, String serviceId, ServiceType serviceType, Response.Listener callback, Response.ErrorListener errorCallback) {
        super("https://api.smarthome.example/edit_service.sr", MoveServiceResponse.class, callback, errorCallback);

        // Argument order is placeId, newServiceName, serviceId, serviceType. The two Strings can
        // be swapped without a compile error.
        this.placeId = placeId;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.newServiceName = newServiceName;
    }
}
