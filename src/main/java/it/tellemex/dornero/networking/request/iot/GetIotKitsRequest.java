package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetKitResponse;

/**
 * Lists the user's kits. The request has no fields of its own and the reply is parsed as
 * GetKitResponse.
 */
public class GetIotKitsRequest extends BaseRequest {
	/**
	 * Serve per ottenere la lista di kit
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetIotKitsRequest(Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/getUserKits.sr", GetKitResponse.class, callback, errorCallback);
	}
}
