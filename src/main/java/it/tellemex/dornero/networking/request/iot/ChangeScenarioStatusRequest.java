package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.ChangeScenarioStatusResponse;

public class ChangeScenarioStatusRequest extends BaseRequest {

    /**
     * Written as a JSON boolean, for example "status": false to switch the scenario off.
     */
    @Expose @SerializedName(value = "status") protected boolean status;
    /**
     * Turns a scenario on or off by sending the scenario id and boolean status, with
     * ChangeScenarioStatusResponse as the expected type; Gson writes the id as a number, for
     * example "scenario_id": 12.
     */
    @Expose @SerializedName(value = "scenario_id") protected int scenarioId;

    public ChangeScenarioStatusRequest(int placeId, int scenarioId, boolean status, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/change_scenario_status.sr", ChangeScenarioStatusResponse.class, listener, errorListener);

        this.status = status;
        this.scenarioId = scenarioId;
    }
}
