package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetVendorMsgResponse;

/**
 * No fields of its own. The body carries nothing beyond what BaseRequest adds, and the reply is
 * parsed as GetVendorMsgResponse.
 */
public class GetMessageServiceRequest extends BaseRequest {
	/**
	 * Invia l'allarme al servizio Sicuritalia
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetMessageServiceRequest(Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/send_sicuritalia_alarm.sr", GetVendorMsgResponse.class, callback, errorCallback);
	}
}
