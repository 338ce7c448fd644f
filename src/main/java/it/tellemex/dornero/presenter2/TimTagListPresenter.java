/*
 * Drives a TimTag device-choice screen. cancel fetches TimTag devices, and selectItems associates
 * the chosen ids with a user id; both show progress first. TimTagDeviceInteractor results come
 * back through the listener callbacks, which hide the progress and then show the device list, an
 * error alert, the home screen or the completed setup.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.presenters.TimTagDeviceInteractor;
import it.tellemex.dornero.fragments.alyt.TimTagDeviceChoiceView;
import it.tellemex.dornero.model.iot.TimTagDevice;

import java.util.List;

public class TimTagListPresenter implements TimTagDeviceInteractor.TimTagDeviceListener, ChoiceListView {
    private TimTagDeviceChoiceView view;
    private TimTagDeviceInteractor presenter;

    public TimTagListPresenter(TimTagDeviceChoiceView view) {
        this.view = view;
        presenter = new TimTagDeviceInteractor(this);
    }

    @Override
    public void cancel() {
        view.showProgress(null);
        // Here cancel starts the device fetch, with a progress message of null.
        presenter.fetchTimTagDevices();
    }

    @Override
    public void selectItems(List<String> toAssociate, int userId) {
        view.showProgress(null);
        // The int argument is sent as the user id for the association.
        presenter.associateTimTagDevices(toAssociate, userId);
    }

    @Override
    public void onTimTagDevicesLoaded(List<TimTagDevice> devices) {
        view.hideProgress();
        view.showDevices(devices);
    }

    @Override
    public void onSessionExpired() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void onTimTagError(String description) {
        view.hideProgress();
        // The OK text fills the negative-button slot, so the alert has no positive button.
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), description,
                null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
    }

    @Override
    public void onTimTagAssociated() {
        view.hideProgress();
        view.onSetupComplete();
    }
}
