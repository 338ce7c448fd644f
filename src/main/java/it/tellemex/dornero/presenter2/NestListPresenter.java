/*
 * Drives a Netatmo device-choice screen. cancel loads the Netatmo device list, and selectItems
 * associates the chosen ids with a user; both show progress first. The NetatmoDeviceInteractor
 * answers through the listener methods, each of which hides the progress before showing devices,
 * an alert, the home screen or the finished setup.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.presenters.NetatmoDeviceInteractor;
import it.tellemex.dornero.fragments.alyt.NetatmoDeviceChoiceView;
import it.tellemex.dornero.model.iot.NetatmoDevice;

import java.util.List;

public class NestListPresenter implements NetatmoDeviceInteractor.NetatmoDeviceListener, ListSelectionView {
    private NetatmoDeviceChoiceView view;
    private NetatmoDeviceInteractor presenter;

    public NestListPresenter(NetatmoDeviceChoiceView view) {
        this.view = view;
        presenter = new NetatmoDeviceInteractor(this);
    }

    @Override
    public void cancel() {
        // Here cancel starts the device fetch, with a progress message of null.
        view.showProgress(null);
        presenter.fetchNetatmoDevices();
    }

    @Override
    public void selectItems(List<String> toAssociate, int userId) {
        view.showProgress(null);
        // The int argument is sent as the user id for the association.
        presenter.associateNetatmoDevices(toAssociate, userId);
    }

    @Override
    public void onNetatmoDevicesLoaded(List<NetatmoDevice> devices) {
        view.hideProgress();
        view.showDevices(devices);
    }

    @Override
    public void onSessionExpired() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void onNetatmoError(String description) {
        view.hideProgress();
        // The OK text fills the negative-button slot, and no positive button is set.
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), description,
                null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
    }

    @Override
    public void onNetatmoAssociated() {
        view.hideProgress();
        view.onSetupComplete();
    }
}
