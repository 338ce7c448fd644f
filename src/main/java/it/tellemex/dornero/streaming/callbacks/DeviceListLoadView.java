/*
 * Callbacks for loading a device list: show devices, show a message, retry.
 */
package it.tellemex.dornero.streaming.callbacks;

import it.tellemex.dornero.model.Device;

import java.util.List;

public interface DeviceListLoadView {
    void showListMessage(String m);
    void onRetry();
    void showDeviceList(List<Device> devices);
}
