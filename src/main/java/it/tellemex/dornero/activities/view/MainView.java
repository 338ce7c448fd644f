/*
 * Main screen contract: the device list can be read back through getDevices and refreshed, and the
 * screen switches between loading, device and empty states.
 */
package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.Device;

import java.util.List;

public interface MainView extends ActivityView{
    public void showMessage(String message);
    public void showLoading();
    public void hideLoading();
    public List<Device> getDevices();
    public void showDevices();
    public void refreshDevices();
    public void showEmptyState();
}
