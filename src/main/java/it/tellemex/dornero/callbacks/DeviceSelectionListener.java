/*
 * Callback receiving the Device a user picked.
 */
package it.tellemex.dornero.callbacks;

import it.tellemex.dornero.model.Device;

public interface DeviceSelectionListener {

    void onDeviceSelected(Device device);
}
