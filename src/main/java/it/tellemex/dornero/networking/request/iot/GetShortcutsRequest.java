package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetShortcutsResponse;

/**
 * Lists the shortcuts. It takes no parameters and the reply is parsed as GetShortcutsResponse.
 */
public class GetShortcutsRequest extends BaseRequest {

	/**
	 * Serve per ottenere la lista dei shortcuts
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetShortcutsRequest(Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_shortcuts.sr", GetShortcutsResponse.class, callback, errorCallback);
	}
}
