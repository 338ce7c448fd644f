package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetIotRecResponse;

/**
 * Asks for a page of recordings. It has the same shape as GetIotEventsRequest but without the rule
 * and scenario flags, on its own endpoint.
 */
public class GetIotRecRequest extends BaseRequest {
	@Expose                            
	@SerializedName("service_type")
	protected ServiceType serviceType;
	
	@Expose
	@SerializedName("service_ids")
	protected String[] service_ids;
	
	@Expose
	@SerializedName("start_tick")
	protected String startTick;

	@Expose
	@SerializedName("count")
	protected int count;

	/**
	 * Serve per ottenere la lista delle registrazioni
	 * @param startTick String, contiene il timestamp di partenza
	 * @param count Integer, numero di elementi da ricevere
	 * @param serviceType Vendor type di cui si vogliono ottenere le registrazioni
	 * @param service_ids array di service id delle registrazioni che si vogliono ricevere
	 * @param callback callback chiamato se tutto va a buon fine
	 * @param errorCallback callback chiamato se fallisce la connessione
	 */

	public GetIotRecRequest(String startTick, int count, ServiceType serviceType, String[] service_ids, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_horizontal_videos.sr", GetIotRecResponse.class, callback, errorCallback);
		
		// startTick and count are not checked here. Whatever the caller passes, including zero or
		// an empty string, is sent.
		this.startTick = startTick;
		this.count = count;
		this.serviceType = serviceType;
		this.service_ids = service_ids;
	}
}
