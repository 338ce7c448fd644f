/*
 * Callbacks TimTagDeviceChoiceFragment implements for showing tag devices, reporting row check
 * changes and finishing setup.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.TimTagDevice;

import java.util.List;

public interface TimTagDeviceChoiceView extends ActivityView {
    void showDevices(List<TimTagDevice> devices);
    void onDeviceToggled(String deviceId, Boolean checked);
    void onSetupComplete();
}
