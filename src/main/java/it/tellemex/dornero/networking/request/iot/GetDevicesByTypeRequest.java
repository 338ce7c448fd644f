package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetTimTagDeviceResponse;

/**
 * Asks for the devices of one service type in one place.
 */
public class GetDevicesByTypeRequest extends BaseRequest {

	@Expose
	@SerializedName("service_type")
	protected ServiceType serviceType;
	
	@Expose
	@SerializedName("place_id")
	protected int placeId;
	
	/**
	 * Permette di ottenere i dispositivi del tipo selezionato
	 * @param placeId id posto di cui filtrare i service
	 * @param serviceType tipo di servizio richiesto
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 * */
	public GetDevicesByTypeRequest(int placeId,ServiceType serviceType, Response.Listener callback, Response.ErrorListener errorCallback) {
		// This form always parses the reply as GetTimTagDeviceResponse.
		super("https://api.smarthome.example/getDevicesByServiceType.sr", GetTimTagDeviceResponse.class, callback, errorCallback);
		
		this.placeId = placeId;
		this.serviceType = serviceType;
	}

    /**
     * Same body and endpoint, but the caller chooses the class the reply is parsed into, so other
     * device kinds can use their own response type.
     */
    public GetDevicesByTypeRequest(int placeId, ServiceType serviceType, Class responseClass, Response.Listener callback, Response.ErrorListener errorCallback) {
        super("https://api.smarthome.example/getDevicesByServiceType.sr", responseClass, callback, errorCallback);

        this.placeId = placeId;
        this.serviceType = serviceType;
    }
}
