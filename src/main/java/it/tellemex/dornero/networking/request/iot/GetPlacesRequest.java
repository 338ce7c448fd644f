package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetAccountDetailsResponse;

/**
 * Takes no parameters. The reply is parsed as GetAccountDetailsResponse, so changes to that class
 * affect this request too.
 */
public class GetPlacesRequest extends BaseRequest {
	/**
	 * Serve per ottenere tutti i posti associati all'accout
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetPlacesRequest(Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_places.sr", GetAccountDetailsResponse.class, callback, errorCallback);
	}
}
