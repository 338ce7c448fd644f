package it.tellemex.dornero.presenter;

import it.tellemex.dornero.model.Device;

import java.util.List;

/**
 * Operations on the device shown in the details screen; each one uses the device set in the
 * constructor or by setDevice.
 */
public interface DeviceDetailsContract {

    /**
     * Show current device if it is enabled, otherwise show an alert.
     */
    void checkDeviceEnabled();

    void showRenameDialog();

    /**
     * Rename current selected device.
     * @param value The new device name.
     * @param validList The device list.
     */
    void renameDevice(String value, List<Device> validList);

    /**
     * Load device details.
     */
    void loadDeviceDetails();

    /**
     * Set the current device.
     */
    void setDevice(Device device);

    void saveDevice();

    void deleteDevice();
}
