package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetIotEventsResponse;

/**
 * Asks for a page of events: up to count items from startTick, for the given service type and ids.
 * Rule events and scenario events are each asked for only when their flag is true.
 */
public class GetIotEventsRequest extends BaseRequest {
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

	@Expose
	@SerializedName("rules_enable")
	protected boolean rulesEnable;

	@Expose
	@SerializedName("scenarios_enable")
	protected boolean scenariosEnable;

	/**
	 * Serve per ottenere la lista degli eventi
	 * @param startTick String, contiene il timestamp di partenza
	 * @param count Integer, numero di elementi da ricevere
	 * @param serviceType Vendor type di cui si vogliono ottenere gli eventi
	 * @param service_ids array di service id degli eventi che si vogliono ricevere
	 * @param rulesEnable boolean, se vero ottieni gli eventi relativi alle regole
	 * @param scenariosEnable boolean, se vero ottieni gli eventi relativi agli scenari
	 * @param callback callback chiamato se tutto va a buon fine
	 * @param errorCallback callback chiamato se fallisce la connessione
	 */
	public GetIotEventsRequest(String startTick, int count, ServiceType serviceType, String[] service_ids,boolean rulesEnable, boolean scenariosEnable, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_horizontal_events.sr", GetIotEventsResponse.class, callback, errorCallback);
		
		// startTick and count are passed through unchecked. An empty tick or a zero or negative
		// count goes to the server as given.
		this.startTick = startTick;
		this.count = count;
		this.serviceType = serviceType;
		this.service_ids = service_ids;
		this.rulesEnable = rulesEnable;
		this.scenariosEnable = scenariosEnable;
	}
}
