package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetRulesResponse;

/**
 * Asks for the rules of one place, identified by the int "place_id". The reply is parsed as
 * GetRulesResponse.
 */
public class GetRuleRequest extends BaseRequest {

	@Expose                            
	@SerializedName("place_id")
	protected int placeId;

	/**
	 * Serve per ottenere la lista delle regole
	 * @param placeId int
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public GetRuleRequest(int placeId, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_rules.sr", GetRulesResponse.class, callback, errorCallback);
		
		this.placeId = placeId;
	}
}
