/*
 * View contract for a single device screen: setters push its name, icon, type, status, label,
 * color and state text, showDeviceAt and showDeviceList work on a list of devices, and the
 * loading, empty and error states are switched separately.
 */
package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.Device;

import java.util.List;

public interface DeviceView extends ActivityView{

    public void showDeviceAt(int position);
    public void showDevice(Device device);
    public void showDeviceName(String name);
    public void showDeviceList(List<Device> list);
    public void setDeviceIcon(int resource);
    public void setDeviceType(String type);
    public void setDeviceStatus(String status);
    public void setDeviceLabel(String label);
    public void setDeviceColor(int color);
    public void setDeviceState(int textResource);
    public void showLoading();
    public void hideLoading();
    public void showEmpty();
    public void showError();

}
