/*
 * Asks the get_scenarios endpoint for the scenarios of one place, sending only the place id and
 * expecting a GetScenariosResponse delivered to the given callbacks.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.GetScenariosResponse;

public class GetScenarioRequest extends BaseRequest {

	/**
	 * A primitive int, so it can never be null and always has a value.
	 */
	@Expose                            
	@SerializedName("place_id")
	protected int placeId;
	
	/**
	 * Serve per ottenert la lista degli scenari
	 * @param placeId
	 * @param callback
	 * @param errorCallback
	 */
	public GetScenarioRequest(int placeId,Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/get_scenarios.sr", GetScenariosResponse.class, callback, errorCallback);
		
		this.placeId = placeId;
	}
}
