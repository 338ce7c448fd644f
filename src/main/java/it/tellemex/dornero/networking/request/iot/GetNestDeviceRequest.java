package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetNestDeviceAviableResponse;

/**
 * Lists the available devices for this vendor. It takes no parameters, and the reply is parsed as
 * GetNestDeviceAviableResponse.
 */
public class GetNestDeviceRequest extends BaseRequest {
	/**
	 * Ottiene lista dispositivi Nest disponibili
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetNestDeviceRequest(Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_available_nest_device.sr", GetNestDeviceAviableResponse.class, callback, errorCallback);
	}
}
