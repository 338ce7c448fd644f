/*
 * Deletes a scenario within a place by sending both ids, passing the deletion URL,
 * DeleteScenarioResponse and the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteScenarioResponse;

public class DeleteScenarioRequest extends BaseRequest {

    @Expose @SerializedName(value = "place_id") protected int placeId;
    /**
     * Both are ints, so Gson writes them even when they are 0; place 2 and scenario 9 become
     * "place_id": 2 and "scenario_id": 9.
     */
    @Expose @SerializedName(value = "scenario_id") protected int scenarioId;

    public DeleteScenarioRequest(int placeId, int scenarioId, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_scenario.sr", DeleteScenarioResponse.class, listener, errorListener);
        this.placeId = placeId;
        this.scenarioId = scenarioId;
    }
}
