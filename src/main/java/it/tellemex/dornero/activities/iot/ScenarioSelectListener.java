/*
 * Callback interface that hands a chosen Scenario to its listener.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.model.iot.Scenario;

public interface ScenarioSelectListener {
    void onScenarioSelected(Scenario scenario);
}
