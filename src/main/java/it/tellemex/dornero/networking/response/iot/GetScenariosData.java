/*
 * Gson fills the scenario list from the "scenarios" key; getScenarios returns that stored list, or
 * null when the response carries no such key.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.Scenario;

import java.util.List;

/**
 * Payload of the scenarios list.
 */
public class GetScenariosData {

    @Expose
    @SerializedName("scenarios")
    private List<Scenario> scenarios;

    public List<Scenario> getScenarios() {
        return scenarios;
    }
}
