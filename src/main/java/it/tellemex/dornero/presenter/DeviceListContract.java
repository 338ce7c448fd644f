package it.tellemex.dornero.presenter;

import it.tellemex.dornero.model.Device;

import java.util.List;

/**
 * Drives the device list: a repeating reload while the screen is visible, plus one-off reloads and
 * navigation to details.
 */
public interface DeviceListContract {

    /**
     * Start periodically reload device list.
     */
    void startPolling();

    /**
     * Stop periodically reload device list.
     */
    void stopPolling();

    /**
     * Reload device list once.
     */
    void refresh();

    /**
     * Open details activity for selected device
     */
    void openDetails(Device d, List<Device> validList);
}
