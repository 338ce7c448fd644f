/*
 * View contract for a screen that renders a list of devices handed to it in one call.
 */
package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.Device;

import java.util.List;

public interface DeviceListView extends ActivityView {
    void showDevices(List<Device> deviceList);
}
