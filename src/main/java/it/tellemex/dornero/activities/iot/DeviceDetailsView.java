/*
 * Display contract for one device's details and shortcuts; it does not extend ActivityView, so it
 * declares its own loading, progress and home-screen methods.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.model.iot.ShortcutAPI;

import java.util.List;

public interface DeviceDetailsView {

    void showShortcuts(List<ShortcutAPI> shortcuts);

    void showDeviceDetails(String kitId, String description, String activationCode, Object totalExecuted, Object totalSchedule, Object totalTimer);

    void showLoading2();

    void openHomeScreen();

    void hideProgress();

    void hideLoading2();
}
