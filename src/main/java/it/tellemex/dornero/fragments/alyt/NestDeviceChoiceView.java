/*
 * Callbacks NestDeviceChoiceFragment implements for showing devices, reporting row check changes
 * and ending a completed setup.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.NestDevice;

import java.util.List;

public interface NestDeviceChoiceView extends ActivityView {

    void showDevices(List<NestDevice> devices);

    void onDeviceToggled(String deviceId, Boolean checked);

    void onSetupComplete();
}
