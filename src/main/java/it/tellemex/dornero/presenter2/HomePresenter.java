/*
 * Drives the home screen. Requests from the view, the HomeView methods, are forwarded to seven
 * helper objects. Each helper is built with this presenter as its callback, so their answers come
 * back through the listener and view interfaces implemented here. Those callbacks mostly hide
 * progress and pass data or alerts on to the IoTDeviceView. Bulk place edits share state:
 * showPlaces records how many edits are outstanding, and each success or error callback lowers
 * that count until showResult reports once. Several completions reload data using the id read from
 * view.getCount(), so the view must still hold the right value when the callback arrives.
 */
package it.tellemex.dornero.presenter2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.api.CameraRequester;
import it.tellemex.dornero.api.KitController;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.model.Camera;
import it.tellemex.dornero.model.CameraStatus;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.model.iot.VendorService;
import it.tellemex.dornero.networking.response.GetKitDetailsData;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.presenters.IotDevicesPresenter;
import it.tellemex.dornero.presenters.IotDevicesPresenter.IotDevicesView;
import it.tellemex.dornero.presenters.PlacePresenter;
import it.tellemex.dornero.presenters.PlacePresenter.PlaceView;
import it.tellemex.dornero.presenters.RuleScenarioPresenter;
import it.tellemex.dornero.presenters.RuleScenarioPresenter.RuleScenarioListener;
import it.tellemex.dornero.presenters.ShortcutPresenter;
import it.tellemex.dornero.presenters.ShortcutPresenter.ShortcutListener;
import it.tellemex.dornero.presenters.VendorPresenter;
import it.tellemex.dornero.presenters.VendorPresenter.VendorListener;
import it.tellemex.dornero.streaming.callbacks.DeviceListView;
import it.tellemex.dornero.streaming.callbacks.KitStatusView;
import it.tellemex.dornero.streaming.callbacks.NavigationView;

import java.util.List;

public class HomePresenter implements DeviceListView, KitStatusView, IotDevicesView,
        PlaceView, RuleScenarioListener, ShortcutListener,
        VendorListener, HomeView {

    /**
     * Navigation callback supplied only through setListener. While it is null, the unauthorized
     * alert offers just a close button.
     */
    private NavigationView listener;
    /**
     * Places from the last non-empty showPlaces call, handed to the view once every edit in that
     * batch has answered.
     */
    private List<Place> places;
    /**
     * Last error text from the current place-edit batch. Null means no edit has failed so far. It
     * is reset at the start of each batch, and a later error overwrites an earlier one.
     */
    private String errorMessage;
    private PlacePresenter placesPresenter;
    /**
     * Number of place edits still awaiting an answer. showResult reports only when this drops to
     * zero or below.
     */
    private int pendingCount;
    /**
     * Camera used by the streaming and message callbacks. Every use below checks it for null
     * first.
     */
    private Camera camera;
    private IoTDeviceView view;
    private IotDevicesPresenter devicesPresenter;
    private RuleScenarioPresenter roomsPresenter;
    private KitController sessionManager;
    private CameraRequester streamManager;
    private VendorPresenter healthPresenter;
    private final ShortcutPresenter alarmPresenter;


    /**
     * Each helper is given this presenter as its callback, so every asynchronous answer ends up in
     * one of the overridden methods in this class.
     */
    public HomePresenter(IoTDeviceView view) {
        this.view = view;
        this.placesPresenter = new PlacePresenter(this);
        this.devicesPresenter = new IotDevicesPresenter(this);
        this.roomsPresenter = new RuleScenarioPresenter(this);
        this.sessionManager = new KitController(this);
        this.streamManager = new CameraRequester(this);
        this.healthPresenter = new VendorPresenter(this);
        this.alarmPresenter = new ShortcutPresenter(this);
    }

    @Override
    public void showPlaces(List<Place> places) {
        // An empty list skips the batch entirely: no progress dialog opens, and the view is told
        // there are no places.
        if (places.size() > 0) {
            this.places = places;
            // Example: three places set the count to 3. The result is reported after the third
            // answer, whether that answer is onPlaceEdited or showError3.
            pendingCount = places.size();
            errorMessage = null;
            view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
            // the result is shown once every place has answered
            for (Place p : places) {
                placesPresenter.editPlace(p);
            }
        } else {
            // The cast gives null the List<Place> type, which selects that updatePlaces parameter
            // type.
            view.updatePlaces((List<Place>) null);
        }
    }

    @Override
    public void setDeviceState(int place_id, int device_id, boolean enabled) {
        // Forwards to changeScenarioStatus with the arguments in the same order. The answer
        // returns through the RuleScenarioListener callbacks.
        roomsPresenter.changeScenarioStatus(place_id, device_id, enabled);
    }

    @Override
    public void toggleDevice(int place_id) {
        // Fetches scenarios through getScenario. onScenarioActionDone also calls this method to
        // refresh after an action.
        roomsPresenter.getScenario(place_id);
    }

    @Override
    public void cancel() {
        healthPresenter.getVendorServices();
    }

    @Override
    public void setRoomState(int place_id, int room_id, boolean enabled) {
        roomsPresenter.changeRuleStatus(place_id, room_id, enabled);
    }

    @Override
    public void setDeviceOutput(String device_id, IoTDevice device, boolean enabled) {
        // A device of any type other than AlytDevice is ignored, and no request is sent.
        if (device instanceof AlytDevice) {
            // use the output labelled for the requested state, else an empty command
            DeviceCommand output = new DeviceCommand();
            // A device with no output list, or with no matching description, sends the blank
            // DeviceCommand created above.
            if (((IoTDevice) device).getOutput() != null) {
                for (DeviceCommand cmd : ((IoTDevice) device).getOutput()) {
                    String descr = cmd.getDescription();
                    // The first match wins. Enabled looks for "Accesa" and disabled looks for
                    // "Spenta", both compared ignoring case. A null description never matches.
                    if ((descr != null && enabled && descr.equalsIgnoreCase("Accesa")) || (descr != null && !enabled && descr.equalsIgnoreCase("Spenta"))) {
                        output = cmd;
                        break;
                    }
                }
            }
            devicesPresenter.changeDeviceStatus(device_id, (AlytDevice) device, output);
        }
    }

    @Override
    public void loadPlace(Place place) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        // The progress shown here is not hidden in this method; a later helper callback must hide
        // it.
        placesPresenter.deletePlace(place.getPlaceId());
    }

    @Override
    public void showMessage(String token) {
        // Stores the string as the refresh token in SessionStore, then requests kit details.
        // showKitDetails hands those details to the view.
        SessionStore.setRefreshToken(token);
        sessionManager.requestKitDetails();
    }

    @Override
    public void reload() {
        // Passes null as the progress message, unlike the other places in this class that show the
        // loading text.
        view.showProgress(null);
        placesPresenter.loadPlaces();
    }

    @Override
    public void startService(int view_id, Service service) {
        // Asks for the service's devices by id and type. startServiceFor makes the identical call.
        devicesPresenter.getDevices2(view_id, service.getServiceId(), service.getServiceType(), Integer.valueOf(0x22b));
    }

    @Override
    public void openPlace(int view_id) {
        roomsPresenter.getRule(view_id);
    }

    @Override
    public void stopListening() {
        alarmPresenter.getShortcuts2();
    }

    @Override
    public void showError3(String error_message) {
        // An error still counts as an answer, so the batch can finish. Only the most recent error
        // text is kept for the final alert.
        pendingCount = pendingCount - 1;
        errorMessage = error_message;
        showResult();
    }

    @Override
    public void onPlaceEdited() {
        // A success only lowers the count. errorMessage is left alone, so an earlier failure in
        // the batch still decides the outcome.
        pendingCount = pendingCount - 1;
        showResult();
    }

    @Override
    public void onPlaceCreated(Place place) {
        //do nothing
    }

    private void showResult() {
        // Using <= 0 instead of == 0 means a report is still made if more answers arrive than
        // edits were counted.
        if (pendingCount <= 0) {
            view.hideProgress();
            Context ctx = IoTimApplication.getContext();
            if (errorMessage == null) {
                // The value 1 is the long toast duration. On success, the places saved by
                // showPlaces are passed to the view.
                Toast.makeText(ctx, R.string.operation_success, 1).show();
                view.updatePlaces(places);
            } else {
                view.showAlert(ctx.getString(R.string.alert_error_title), errorMessage, ctx.getString(R.string.alert_btn_close), null, null, null);
            }
        }
    }

    @Override
    public void onRuleActionDone(ResponseType type) {
        // After a rule action completes, reloads rules for whatever id the view currently returns
        // from getCount.
        view.hideProgress();
        openPlace(view.getCount());
    }

    @Override
    public void onScenarioActionDone(ResponseType type) {
        // Same pattern as the rule case: reloads scenarios using the view's current getCount
        // value.
        view.hideProgress();
        toggleDevice(view.getCount());
    }


    @Override
    public void showError(String errorMessage) {
        // Progress is always hidden, but an alert appears only for a non-null, non-empty message.
        // This alert fills the OK slot rather than the close slot.
        view.hideProgress();
        if (!TextUtils.isEmpty(errorMessage)) {
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                    errorMessage, null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
        }
    }

    @Override
    public void onDeviceDeleted() {
        view.hideProgress();
        view.clearSelection();
    }

    @Override
    public void onPlacesLoaded(boolean replace, List<Place> places) {
        view.hideProgress();
        view.showFilteredPlaces(replace, places);
    }

    private void startServiceFor(int view_id, Service svc) {
        // Issues the same request as startService. onStatusChanged uses it to reload devices after
        // a status change.
        devicesPresenter.getDevices2(view_id, svc.getServiceId(), svc.getServiceType(), Integer.valueOf(0x22b));
    }

    @Override
    public void showDevices(List<? extends IoTDevice> devices, ServiceType type) {
        view.showDevices(devices, type);
    }

    @Override
    public void onDeviceEdited() {
    }

    @Override
    public void showCameras(List<Camera> cameras) {
        view.showCameras(cameras);
    }

    @Override
    public void showError4(String error_message) {
    }

    @Override
    public void showMessage2(String message) {
        // With no camera set, an empty name is sent rather than null.
        view.showMessage(message, camera == null ? "" : camera.getName());
    }

    @Override
    public void showWarning(String warning_message) {
        if (camera != null) {
            if (camera.getStatus() != null && camera.getStatus().equals(CameraStatus.OFFLINE)) {
            }
        }
        // The alert is shown in every case, whatever the camera's status.
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                warning_message, IoTimApplication.getContext().getString(R.string.alert_btn_close), null, null, null);
    }

    @Override
    public void updateProgress(int action_code, int status) {
        // Streams at once when status is 1 or action_code is 0. Otherwise, action_code 1 asks the
        // user first, action_code 2 only reports the limit, and any other code streams at once.
        // Example: status 0 with action_code 1 shows the limit alert, and streaming starts only if
        // the continue button is tapped.
        if ((status != 0x1) && (action_code != 0x0)) {
            if (action_code == 0x1) {
                Context context = IoTimApplication.getContext();
                view.showAlert(context.getString(R.string.alert_error_title),
                        context.getString(R.string.alert_streaming_limit),
                        context.getString(R.string.alert_btn_abort),
                        null, context.getString(R.string.alert_btn_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The camera field is read when the button is clicked, not when
                                // the alert opens.
                                if (camera != null) {
                                    streamManager.requestStream(camera.getMacAddress());
                                }
                            }
                        });
            } else if (action_code == 0x2) {
                Context context = IoTimApplication.getContext();
                view.showAlert(context.getString(R.string.alert_error_title),
                        context.getString(R.string.alert_streaming_limit_ko),
                        context.getString(R.string.alert_btn_close),
                        null, null, null);
            } else if (camera != null) {
                streamManager.requestStream(camera.getMacAddress());
            }

        } else if (camera != null) {
            streamManager.requestStream(camera.getMacAddress());
        }
    }

    @Override
    public void onShortcutsLoaded(List<ShortcutAPI> shortcuts) {
        view.showShortcuts(shortcuts);
    }

    @Override
    public void onError(String error_message) {
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                error_message, null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
    }

    @Override
    public void hideDialog() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void onShortcutAdded() {
        view.hideProgress();
        view.hideLoading();
    }

    @Override
    public void onShortcutsDeleted() {
        view.hideProgress();
        view.showEmptyState();
    }

    @Override
    public void onVendorServicesLoaded(List<VendorService> vendorServices) {
        view.showVendorServices(vendorServices);
    }

    @Override
    public void onTokenLoaded(String token) {
    }

    @Override
    public void onSosServicesLoaded() {
    }

    @Override
    public void onMessageServiceChecked(Boolean serviceCheck) {
    }


    @Override
    public void onRulesLoaded(List<Rule> rules) {
        view.showRules(rules);
    }

    @Override
    public void onScenariosLoaded(List<Scenario> scenarios) {
        view.showScenarios(scenarios);
    }

    @Override
    public void onStatusChanged() {
        view.hideProgress();
        // Looks up the STBALYT service in the view's map. If it is missing, nothing is reloaded,
        // although progress has already been hidden.
        Service alytService = (Service) view.getServicesByType().get(ServiceType.STBALYT);
        if (alytService != null) {
            startServiceFor(view.getCount(), alytService);
        }
    }

    @Override
    public void onAlytDeviceDeleted() {
    }

    @Override
    public void showIHealthDetails(IHealthDetails iHealthDetails) {
        view.showHealthDetails(iHealthDetails);
    }


    @Override
    public void onNestUnauthorized() {
        // Both values stay null when no listener is set, so the alert then shows only the close
        // button.
        DialogInterface.OnClickListener listener = null;
        String btn_name = null;
        if (this.listener != null) {
            btn_name = IoTimApplication.getContext().getString(R.string.alert_btn_continue);
            listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The field is read again at click time because setListener can replace or
                    // clear it while the alert is open.
                    if (HomePresenter.this.listener != null) {
                        HomePresenter.this.listener.openDrawer();
                    }
                }
            };
        }
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                IoTimApplication.getContext().getString(R.string.nest_login_needed_error),
                IoTimApplication.getContext().getString(R.string.alert_btn_close), null, btn_name, listener);
    }

    @Override
    public void onRecordingStarted() {
        view.hideProgress();
    }

    @Override
    public void onRecordingStopped() {
        view.hideProgress();

    }

    @Override
    public void showStatusError(String error_message) {
    }

    @Override
    public void showKitStatus(KitStatus kitStatus) {
    }

    @Override
    public void showKitDetails(GetKitDetailsData data) {
        // The kit's devices are shown under the TIMVSS type first, then the kit itself.
        view.showDevices(data.getDevices(), ServiceType.TIMVSS);
        view.showKit(data.getKit());
    }

    @Override
    public void onStatusRefresh() {
    }

    @Override
    public void setListener(NavigationView sessionListener) {
        listener = sessionListener;
    }

    @Override
    public void updateCamera(String dev_id, AlytDevice item) {
        // No request is sent when the device data is null. A device that is recording gets a stop
        // request; otherwise a start request. Device type 400 selects one vendor string, and every
        // other type selects the other.
        if (item.getDeviceData() != null) {
            if (item.isRecState()) {
                devicesPresenter.stopRecording(dev_id, item.getOtherID(), item.getDeviceType() == 400 ? "foscam" : "dlink");
            } else {
                devicesPresenter.startRecording(dev_id, item.getOtherID(), item.getDeviceType() == 400 ? "foscam" : "dlink");
            }
        }
    }


}
