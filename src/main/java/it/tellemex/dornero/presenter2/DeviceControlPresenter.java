/*
 * Routes device-screen commands and their results. Commands arrive through DeviceControlView and
 * go to one of five helpers: IoT devices, kit, Nest, Netatmo, and a DeletePlacePresenter used for
 * one token deletion. Each helper is built in the constructor with this object as its callback
 * target, so every helper's results come back here through the implemented listener interfaces and
 * become calls on an IHealthDevicesView. The ConfirmationView receives recording start and stop
 * results. A NavigationView, set through setListener, is used only to offer a drawer-opening
 * button on the Nest authorization alert.
 */
package it.tellemex.dornero.presenter2;

import android.content.DialogInterface;
import android.text.TextUtils;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.activities.iot.ConfirmationView;
import it.tellemex.dornero.api.KitController;
import it.tellemex.dornero.streaming.callbacks.KitStatusView;
import it.tellemex.dornero.streaming.callbacks.NavigationView;
import it.tellemex.dornero.presenters.DeletePlacePresenter;
import it.tellemex.dornero.presenters.IotDevicesPresenter;
import it.tellemex.dornero.presenters.NestPresenter;
import it.tellemex.dornero.presenters.NetatmoPresenter;
import it.tellemex.dornero.fragments.alyt.IHealthDevicesView;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.response.GetKitDetailsData;

import java.util.List;

public class DeviceControlPresenter implements KitStatusView,
        DeletePlacePresenter.DeletePlaceView,
        IotDevicesPresenter.IotDevicesView,
        NestPresenter.NestView,
        NetatmoPresenter.NetatmoView,
        DeviceControlView{
    private IHealthDevicesView view;
    private IotDevicesPresenter iotPresenter;
    private KitController kitPresenter;
    private NestPresenter nestPresenter;
    /**
     * Holds the DeletePlacePresenter, whose only use here is deleteIHealthToken in showError(int).
     */
    private DeletePlacePresenter netatmoDataPresenter;
    private NetatmoPresenter netatmoPresenter;
    /**
     * Stays null until setListener is called, and is checked before every use.
     */
    private NavigationView listener;
    private ConfirmationView navigator;
    public DeviceControlPresenter(IHealthDevicesView view, ConfirmationView navigator) {
        this.view = view;
        iotPresenter = new IotDevicesPresenter(this);
        kitPresenter = new KitController(this);
        nestPresenter = new NestPresenter(this);
        netatmoDataPresenter = new DeletePlacePresenter(this);
        netatmoPresenter = new NetatmoPresenter(this);
        this.navigator = navigator;
    }

    @Override
    public void finish() {
        // Only requests kit details; the answer comes back through showKitDetails.
        kitPresenter.requestKitDetails();
    }


    @Override
    public void showError(String err) {
        view.hideProgress();
        // TextUtils.isEmpty is true for both null and "", so either one hides progress and
        // finishes without an alert.
        if (!TextUtils.isEmpty(err)) {
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), err,
                    IoTimApplication.getContext().getString(R.string.alert_btn_close), null, null, null);
        }
        // Called whether or not an alert was shown.
        view.onDone();
    }


    @Override
    public void onDeviceDeleted() {
        // The view goes to page 0 after a device deletion and to page 1 after a status change.
        view.onPageChanged(0);
    }

    @Override
    public void showDevices(List<? extends IoTDevice> list, ServiceType serviceType) {
        view.onDevicesLoaded(list, serviceType);
    }

    /**
     * Edits, kit status and status refresh need no screen update here, so these callbacks do
     * nothing.
     */
    @Override
    public void onDeviceEdited() {
    }

    @Override
    public void hideDialog() {
        view.hideProgress();
        // Hides progress and then returns to the home screen.
        view.openHomeScreen();
    }

    @Override
    public void onStatusChanged() {
        view.onPageChanged(1);
    }


    @Override
    public void showStatusError(String err) {
        // Status errors go to view.onError without hiding progress, unlike showError(String).
        view.onError(err);
    }


    @Override
    public void showKitStatus(KitStatus kitStatus) {
    }

    @Override
    public void onStatusRefresh() {

    }

    @Override
    public void showKitDetails(GetKitDetailsData getKitDetailsData) {
        // Kit devices are always listed under ServiceType.TIMVSS. The kit update receives the
        // device count taken from the same getDevices list, plus true.
        view.onDevicesLoaded(getKitDetailsData.getDevices(),ServiceType.TIMVSS);
        view.onKitUpdated(getKitDetailsData.getKit(),getKitDetailsData.getDevices().size(), true);
    }

    @Override
    public void onAlytDeviceDeleted() {
        view.hideProgress();
        // After an Alyt deletion the whole view is refreshed rather than updated item by item.
        view.onRefresh();
    }

    @Override
    public void showIHealthDetails(IHealthDetails iHealthDetails) {
        view.showDetails(iHealthDetails);
    }


    @Override
    public void onNestUnauthorized() {
        view.hideProgress();
        String buttonText = null;
        DialogInterface.OnClickListener listener = null;
        // The continue button and its listener are added only when a NavigationView is set.
        // Otherwise both stay null and the alert offers only the close button.
        if (this.listener != null) {
            buttonText = IoTimApplication.getContext().getString(R.string.alert_btn_continue);
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Checked again at click time, because setListener may have replaced or
                    // cleared the listener after the alert appeared.
                    if (DeviceControlPresenter.this.listener != null)
                        DeviceControlPresenter.this.listener.openDrawer();

                }
            };
        }
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                IoTimApplication.getContext().getString(R.string.nest_login_needed_error),
                IoTimApplication.getContext().getString(R.string.alert_btn_close),
                null, buttonText, listener);
    }

    @Override
    public void onRecordingStarted() {
        // A recording start maps to onConfirm on the ConfirmationView, and a stop maps to
        // onCancel.
        navigator.onConfirm();
    }

    @Override
    public void onRecordingStopped() {
        navigator.onCancel();
    }

    @Override
    public void onDeleted() {
        view.hideProgress();
        view.hideLoading();
    }

    @Override
    public void onNestAction(NestPresenter.NestAction action) {
        view.hideProgress();
        if (action == NestPresenter.NestAction.DELETE) {
            view.showLoading();
        } else {
            // Any action other than DELETE opens the page whose index is the ordinal of
            // NestAction.UPDATE, so reordering that enum changes the page shown.
            view.onPageChanged(NestPresenter.NestAction.UPDATE.ordinal());
        }
    }

    @Override
    public void onNetatmoAction(NestPresenter.NestAction action) {
        view.hideProgress();
        // Netatmo results reuse NestPresenter.NestAction; a delete shows the empty state instead
        // of the loading view.
        if (action == NestPresenter.NestAction.DELETE) {
            view.onEmpty();
        } else {
            view.onPageChanged(NestPresenter.NestAction.UPDATE.ordinal());
        }
    }

    @Override
    public void showIndex(int index) {
        nestPresenter.deleteNestToken(index);
    }

    @Override
    public void showError(int service_id){
        // This int overload deletes a token through deleteIHealthToken, unlike showError(String),
        // which reports an error.
        netatmoDataPresenter.deleteIHealthToken(service_id);
    }
    @Override
    public void updateService(int service_id, Service service, Integer recTime){
        // The int and the optional recTime pass through unchanged, with the service id and type
        // read from service.
        iotPresenter.getDevices2(service_id, service.getServiceId(), service.getServiceType(), recTime);
    }
    @Override
    public void showServiceType(String service_id,ServiceType type){
        iotPresenter.deleteIotService(service_id,type);
    }
    @Override
    public void updateField(String serviceId,String orderId){
        iotPresenter.deleteIotDevice(serviceId,orderId);
    }
    @Override
    public void saveAlytDevice(AlytDevice dev, Service service) {
        // Progress is shown before the deletion; onAlytDeviceDeleted hides it and refreshes.
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        iotPresenter.deleteAlytDevice(dev, service);
    }
    @Override
    public void applyTemperature(IoTDevice service, double temp, NestDevice.State state, NetatmoDevice.Mode mode){
        // Dispatches on the runtime device class; a device of any other class is ignored.
        if (service instanceof NestDevice){
            nestPresenter.updateNestThermostat(service.getDeviceId(),service.getUserId(),temp,state);
        } else if (service instanceof NetatmoDevice) {
            netatmoPresenter.updateNetatmoTemperature(service.getUserId(),((NetatmoDevice) service).getUniqueId(),(float)temp, mode);
        } else if (service instanceof AlytDevice) {
            // Picks the first output command whose state name equals TAG_TEMPERATURE, ignoring
            // case, and sets the temperature on it as text, so 21.5 becomes "21.5". If none
            // matches, a new empty DeviceCommand is sent unchanged, and the service id still comes
            // from the command.
            boolean found = false;
            DeviceCommand command = new DeviceCommand();
            if (service.getOutput()!=null) {
                for (DeviceCommand deviceCommand : service.getOutput()) {
                    if (deviceCommand.getStateName() != null && deviceCommand.getStateName().equalsIgnoreCase("TAG_TEMPERATURE")) {
                        command = deviceCommand;
                        found = true;
                        break;
                    }
                }
            }
            if (found){
                command.setStateValue(Double.toString(temp));
            }
            iotPresenter.changeDeviceStatus(command.getServiceId(),(AlytDevice)service,command);
        }
    }
    @Override
    public void removeIndex(int index) {
        netatmoPresenter.deleteNetatmoToken(index);
    }
    @Override
    public void applyState(String service_id,IoTDevice service, boolean state){
        // For Nest, turning on selects heat when the device can heat and cool otherwise; turning
        // off selects off. The current target temperature is kept.
        if (service instanceof NestDevice){
            NestDevice.State stat;
            if (state) {
                if (((NestDevice) service).isCanHeat()) {
                    stat = NestDevice.State.heat;
                } else {
                    stat = NestDevice.State.cool;
                }
            } else {
                stat = NestDevice.State.off;
            }
            nestPresenter.updateNestThermostat(service.getDeviceId(),service.getUserId(),((NestDevice) service).getTargetTemperature(),stat);
        } else if (service instanceof NetatmoDevice){
            NetatmoDevice.Mode mode;
            if (state) {
                mode = NetatmoDevice.Mode.manual;
            } else {
                mode = NetatmoDevice.Mode.off;
            }
            // The target is clamped to the device's min-max range before sending. With a range of
            // 7 to 30, a target of 5 is sent as 7 and 35 is sent as 30.
            float target = ((NetatmoDevice) service).getTargetTemperature();
            if (target < ((NetatmoDevice) service).getTemperatureMin()){
                target = ((NetatmoDevice) service).getTemperatureMin();
            }
            if (target > ((NetatmoDevice) service).getTemperatureMax()){
                target = ((NetatmoDevice) service).getTemperatureMax();
            }
            netatmoPresenter.updateNetatmo(service.getUserId(),((NetatmoDevice) service).getUniqueId(),target, mode);
        } else if (service instanceof AlytDevice){
            // Sends the first output whose description is "Accesa" when turning on, or "Spenta"
            // when turning off, ignoring case. With no match an empty DeviceCommand is sent.
            // Unlike applyTemperature, this uses the caller's service_id.
            DeviceCommand command = new DeviceCommand();
            if (service.getOutput()!=null) {
                for (DeviceCommand deviceCommand : service.getOutput()) {
                    if (deviceCommand.getDescription() != null && deviceCommand.getDescription().equalsIgnoreCase("Accesa") && state) {
                        command = deviceCommand;
                        break;
                    } else if (deviceCommand.getDescription() != null && deviceCommand.getDescription().equalsIgnoreCase("Spenta") && !state) {
                        command = deviceCommand;
                        break;
                    }
                }
            }
            iotPresenter.changeDeviceStatus(service_id,(AlytDevice)service,command);
        }
    }
    @Override
    public void applyCommand (IoTDevice dev, String service_id){
        if (dev instanceof AlytDevice){
            // Device type 400 selects "foscam" and any other type selects "dlink"; non-Alyt
            // devices are ignored.
            iotPresenter.startRecording(service_id, ((AlytDevice) dev).getOtherID(), ((AlytDevice) dev).getDeviceType() == 400 ? "foscam" : "dlink");
        }
    }
    @Override
    public void applyOption (IoTDevice dev, String service_id){
        if (dev instanceof AlytDevice){
            // Uses the same camera-type choice as applyCommand, here for stopping a recording.
            iotPresenter.stopRecording(service_id, ((AlytDevice) dev).getOtherID(), ((AlytDevice) dev).getDeviceType() == 400 ? "foscam" : "dlink");
        }
    }
    @Override
    public void setListener(NavigationView listener) {
        this.listener = listener;
    }

}
