/*
 * Implements both shortcut listener types, and the manager built in the constructor receives this
 * instance. onShortcutAdded calls showLoading2 and onShortcutsDeleted calls hideLoading2, while
 * hideDialog closes progress and returns home.
 */
package it.tellemex.dornero.presenter;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.DeviceDetailsView;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.telecomitalia.iotim.R;

import java.util.List;

/**
 * Links the device details view with presenters.ShortcutPresenter: a selection becomes an add
 * request, and results and errors go back to the view.
 */
public class ShortcutPresenter implements it.tellemex.dornero.presenters.ShortcutPresenter.ShortcutListener, ShortcutListener {

    private it.tellemex.dornero.presenters.ShortcutPresenter shortutManager;
    private DeviceDetailsView view;

    public ShortcutPresenter(DeviceDetailsView view) {
        this.view = view;
        shortutManager = new it.tellemex.dornero.presenters.ShortcutPresenter(this);
    }

    @Override
    public void onShortcutSelected(Shortcut shortcut) {
        // The domain Shortcut is converted with ShortcutAPI.from before the add request goes to
        // the manager.
        shortutManager.addShortcut(ShortcutAPI.from(shortcut));
    }

    @Override
    public void onShortcutsLoaded(List<ShortcutAPI> responses) {
        // The list is handed to the view as received, with no filtering.
        view.showShortcuts(responses);
    }

    @Override
    public void onError(String msg) {
        // Progress is hidden before the error dialog appears; the dialog has only a close label
        // and no listeners.
        view.hideProgress();
        view.showDeviceDetails(IoTimApplication.getContext().getString(R.string.alert_error_title),
                msg,
                IoTimApplication.getContext().getString(R.string.alert_btn_close),
                null, null, null);
    }

    @Override
    public void hideDialog() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void onShortcutAdded() {
        view.showLoading2();
    }

    @Override
    public void onShortcutsDeleted() {
        view.hideLoading2();
    }
}
