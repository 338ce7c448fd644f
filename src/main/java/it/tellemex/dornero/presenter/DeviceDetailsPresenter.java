/*
 * Links a DeviceDetailsView with a DevicePresenter model for one selected device. View actions
 * call the model with the current device field, and the model answers through the DeviceView
 * callbacks, each of which is forwarded to the view. The device is set at construction and can be
 * replaced through setDevice, so renameDevice, saveDevice and deleteDevice act on whichever device
 * is current at call time.
 */
package it.tellemex.dornero.presenter;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.DeviceDetailsView;
import it.tellemex.dornero.api.DevicePresenter;
import it.tellemex.dornero.streaming.callbacks.DeviceView;
import it.tellemex.dornero.model.Device;
import it.telecomitalia.iotim.R;

import java.util.List;

/**
 * MVP pattern Presenter for DeviceDetails Api
 */

public class DeviceDetailsPresenter implements DeviceView, DeviceDetailsContract {

    private DeviceDetailsView view;
    private DevicePresenter model;
    private Device device;

    public DeviceDetailsPresenter(DeviceDetailsView view, Device selectedDevice) {
        this.view = view;
        //initialize the model
        model = new DevicePresenter(this);
        // checkDeviceEnabled dereferences this device and its status, so both must be non-null
        // before that call.
        device = selectedDevice;
    }

    /**
     * Rename current selected device.
     * @param value The new device name.
     * @param validList The device list.
     */
    @Override
    public void renameDevice(String value, List<Device> validList) {
        // The progress opened here is closed by onRename or showRenamed when the model answers.
        view.showProgress(null);
        // The device list is passed along with the new name and the current device.
        model.editDevice(value, device, validList);
    }

    /**
     * Show current device if it is enabled, otherwise show an alert.
     */
    @Override
    public void checkDeviceEnabled() {
        if (device.getStatus().isEnabled()) {
            view.showDevice(device);
        } else {
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                    IoTimApplication.getContext().getString(R.string.device_detail_rename_error_device_disabled),
                    IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                    null, null, null);
        }
    }


    /**
     * Load device details.
     */
    @Override
    public void loadDeviceDetails() {
        model.loadKitDetails();
    }

    @Override
    public void setDevice(Device d) {
        this.device = d;
    }

    @Override
    public void saveDevice() {
        model.showBatteryStatus(device);
    }

    @Override
    public void deleteDevice() {
        model.showConnectionStatus(device);
    }

    @Override
    public void showRenameDialog() {
        view.showLoading();
    }

    /**
     * Each callback from here on forwards to exactly one view call, except showRenamed, which
     * hides progress before setting the status.
     */
    @Override
    public void onSaved() {
        view.showError();
    }


    @Override
    public void showDeviceError(String deviceError) {
        view.showDeviceName(deviceError);
    }

    @Override
    public void onDeviceSelected(int color) {
        view.showDeviceAt(color);
    }

    @Override
    public void showDeviceMessage(String name) {
        view.setDeviceType(name);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void onDeviceRemoved(int id) {
        view.setDeviceIcon(id);
    }

    @Override
    public void showDevices(List<Device> data) {
        view.showDeviceList(data);
    }

    @Override
    public void onRename() {
        view.hideProgress();
    }

    @Override
    public void showRenamed(String name) {
        view.hideProgress();
        view.setDeviceStatus(name);
    }

    @Override
    public void onDeviceToggled(int connection) {
        view.setDeviceState(connection);
    }

    @Override
    public void onBack() {
        view.openHomeScreen();
    }

    @Override
    public void showWarningMessage(String text) {
        view.setDeviceLabel(text);
    }

    @Override
    public void onDeviceOpened(int text) {
        view.setDeviceColor(text);
    }

    @Override
    public void showEmptyState() {
        view.refreshDevice();
    }
}
