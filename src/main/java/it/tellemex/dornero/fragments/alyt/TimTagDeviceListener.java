/*
 * A health devices view that is also told when a TimTag device is selected.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.model.iot.TimTagDevice;

public interface TimTagDeviceListener extends IHealthDevicesView {
    void onTimTagDeviceSelected(TimTagDevice device);
}
