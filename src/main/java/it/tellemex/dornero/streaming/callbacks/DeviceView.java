/*
 * Callback contract for a device list screen. It covers showing devices, the empty state, errors
 * and messages, and reacting by list position to toggling, opening, selection and removal, plus
 * the rename, save and back steps.
 */
package it.tellemex.dornero.streaming.callbacks;

import it.tellemex.dornero.model.Device;

import java.util.List;

public interface DeviceView {
    void showDevices(List<Device> devices);
    void showEmptyState();
    void showDeviceError(String message);
    void showDeviceMessage(String message);
    void hideLoading();
    void onDeviceToggled(int position);
    void onDeviceOpened(int position);
    void showRenamed(String deviceName);
    void onRename();
    void onSaved();
    void onDeviceRemoved(int position);
    void onBack();
    void onDeviceSelected(int position);
    void showWarningMessage(String message);
}
