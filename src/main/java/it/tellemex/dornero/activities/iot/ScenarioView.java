/*
 * Activity view for one scenario. It shows the scenario and supplies the kit, devices and rules it
 * holds to its caller. Saves are reported with a Boolean delete flag.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;

import java.util.List;

public interface ScenarioView extends ActivityView {
    void showScenario(Scenario scenario);


    /**
     * Read-only wildcard list; callers can take devices from it but cannot add to it.
     */
    List<? extends IoTDevice> getDevices();

    List<Rule> getRules2();

    void hideLoading();


    Kit getKit();
    void onBackPressed();

    void onScenarioSaved(Scenario scenario, Boolean delete);
}
