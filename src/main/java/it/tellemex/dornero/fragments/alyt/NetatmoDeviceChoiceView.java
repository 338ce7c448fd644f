/*
 * Callbacks NetatmoDeviceChoiceFragment implements so its presenter and adapter can show devices,
 * report toggles and end setup.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.NetatmoDevice;

import java.util.List;

public interface NetatmoDeviceChoiceView extends ActivityView {
    void showDevices(List<NetatmoDevice> devices);
    void onDeviceToggled(String deviceId, Boolean checked);
    void onSetupComplete();
}
