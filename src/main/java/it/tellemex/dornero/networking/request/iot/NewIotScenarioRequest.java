/*
 * Wraps a Scenario for creation, targeting the same edit_scenario endpoint that
 * EditIotScenarioRequest uses but expecting a NewIotScenarioResponse.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.NewIotScenarioResponse;

/**
 * Crea uno nuovo scenario
 */
public class NewIotScenarioRequest extends BaseRequest {

    @Expose
    @SerializedName("scenario")
    protected Scenario scenario;

    public NewIotScenarioRequest(Scenario scenario, Response.Listener callback, Response.ErrorListener errorCallback) {
        super("https://api.smarthome.example/edit_scenario.sr", NewIotScenarioResponse.class, callback, errorCallback);

        // Keeps the caller's own Scenario object; a null scenario is accepted without any check.
        this.scenario = scenario;
	}
}
