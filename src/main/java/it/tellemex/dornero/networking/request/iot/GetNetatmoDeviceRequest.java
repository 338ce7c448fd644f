package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetNetatmoDeviceAviableResponse;

/**
 * Lists the available devices for this vendor for one user. userId is sent under "user_id", and
 * the reply is parsed as GetNetatmoDeviceAviableResponse.
 */
public class GetNetatmoDeviceRequest extends BaseRequest {

	@Expose                            
	@SerializedName("user_id")
	protected String userId;
	
	
	/**
	 * Ottiene lista dispositivi Netatmo disponibili
	 * @param userId String
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetNetatmoDeviceRequest(String userId, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_available_netatmo_device.sr", GetNetatmoDeviceAviableResponse.class, callback, errorCallback);
		this.userId = userId;
	}
}
