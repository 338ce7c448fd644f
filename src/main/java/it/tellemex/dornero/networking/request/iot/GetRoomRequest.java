package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetRoomResponse;

/**
 * Asks for the rooms of one place. The id is sent as the int "place_id" and the reply is parsed as
 * GetRoomResponse.
 */
public class GetRoomRequest extends BaseRequest {
	
	@Expose                            
	@SerializedName("place_id")
	protected int placeId;
	
	/**
	 * Ottenere le stanze delle dei servizi/device di place
	 * @param placeId id del place
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetRoomRequest(int placeId, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/getUserRoomsByKitId.sr", GetRoomResponse.class, callback, errorCallback);
		
		this.placeId = placeId;
	}
}
