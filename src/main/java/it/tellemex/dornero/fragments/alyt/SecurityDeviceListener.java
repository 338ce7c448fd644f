/*
 * Callbacks a security device list uses to report a tapped device or a request for its events.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.model.Device;

public interface SecurityDeviceListener {
    void onDeviceSelected(Device device);
    void onDeviceEventsRequested(Device device);
}
