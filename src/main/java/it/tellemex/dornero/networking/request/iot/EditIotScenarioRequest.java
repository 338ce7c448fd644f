package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.EditIotScenarioResponse;

/**
 * Request body for changing a scenario. The whole Scenario object goes under "scenario", on the
 * same endpoint as NewIotScenarioRequest.
 */
public class EditIotScenarioRequest extends BaseRequest {

    @Expose                            
	@SerializedName("scenario")
    protected Scenario scenario;
	
	/**
	 * Serve per modificare uno scenario
	 * @param scenario Oggetto scenario
	 * @param callback body di ritorno
	 * @param errorCallback body di errore
	 */
	public EditIotScenarioRequest(Scenario scenario, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/edit_scenario.sr", EditIotScenarioResponse.class, callback, errorCallback);
		this.scenario = scenario;
	}
}
