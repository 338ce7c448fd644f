/*
 * Drives a Nest device-choice screen. cancel fetches Nest devices, and selectItems associates the
 * chosen ids with a user id; each shows progress first. NestDeviceInteractor results come back
 * through the listener callbacks, which hide the progress and then show the list, an alert, the
 * home screen or the completed setup.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.presenters.NestDeviceInteractor;
import it.tellemex.dornero.fragments.alyt.NestDeviceChoiceView;
import it.tellemex.dornero.model.iot.NestDevice;

import java.util.List;

public class SensorListPresenter implements NestDeviceInteractor.NestDeviceListener, StringListView {
    private NestDeviceChoiceView view;
    private NestDeviceInteractor presenter;

    public SensorListPresenter(NestDeviceChoiceView view) {
        this.view = view;
        presenter = new NestDeviceInteractor(this);
    }

    @Override
    public void cancel() {
        view.showProgress(null);
        // Here cancel starts the device fetch, with a progress message of null.
        presenter.fetchNestDevices();
    }

    @Override
    public void selectItems(List<String> toAssociate, int userId) {
        view.showProgress(null);
        // The int argument is sent as the user id for the association.
        presenter.associateNestDevices(toAssociate, userId);
    }

    @Override
    public void onNestDevicesLoaded(List<NestDevice> devices) {
        view.hideProgress();
        view.showDevices(devices);
    }

    @Override
    public void onSessionExpired() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void onNestError(String description) {
        view.hideProgress();
        // The OK text fills the negative-button slot, so the alert has no positive button.
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), description,
                null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
    }

    @Override
    public void onNestAssociated() {
        view.hideProgress();
        view.onSetupComplete();
    }
}
