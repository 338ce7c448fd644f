/*
 * Sends one device edit request through an IotDevicesPresenter and handles three of its callbacks.
 * An error shows its text through showTitle3, a completed edit shows the empty state, and
 * hideDialog hides progress and returns home. The other IotDevicesView callbacks are required by
 * the interface but do nothing here.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.activities.iot.DeviceListView;
import it.tellemex.dornero.presenters.IotDevicesPresenter;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.ServiceType;

import java.util.List;

public class ServiceCreationPresenter implements IotDevicesPresenter.IotDevicesView, ServiceCreationView {
    private DeviceListView view;
    private IotDevicesPresenter presenter;

    public ServiceCreationPresenter(DeviceListView view) {
        this.view = view;
        presenter = new IotDevicesPresenter(this);
    }

    @Override
    public void showError(String error) {
        // Progress is not hidden on an error, unlike in hideDialog.
        view.showTitle3(error);
    }

    @Override
    public void onDeviceDeleted() {
    }

    @Override
    public void showDevices(List<? extends IoTDevice> list, ServiceType serviceType) {
    }

    @Override
    public void onDeviceEdited() {
        // A completed edit switches the view to its empty state.
        view.showEmpty();
    }

    @Override
    public void hideDialog() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onAlytDeviceDeleted() {

    }

    @Override
    public void showIHealthDetails(IHealthDetails iHealthDetails) {

    }

    @Override
    public void onNestUnauthorized() {

    }

    @Override
    public void createService(String serviceId, String type, String name, String desc, String model, int accountId) {
        // All six arguments go to editIotDevice in the order received.
        presenter.editIotDevice(serviceId, type, name, desc, model, accountId);
    }

    @Override
    public void onRecordingStarted() {

    }

    @Override
    public void onRecordingStopped() {

    }
}
