/*
 * Presents a single device to the DeviceView. It renames the device on the server, reloads the
 * kit's device list, and maps battery and connection state to messages, drawables and colours.
 * editDevice and loadKitDetails each queue a request whose replies go to a fresh DeviceCallback.
 * That inner class dispatches by result code and response type back into the presenter's private
 * helpers. editDevice records the requested name in pendingName, and showEditDone reads it when
 * the rename reply arrives. The status methods work only on the Device passed in and make no
 * network calls.
 */
package it.tellemex.dornero.api;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.DeviceView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.BatteryLevel;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.networking.request.EditDeviceRequest;
import it.tellemex.dornero.networking.request.GetKitDetailsRequest;
import it.tellemex.dornero.networking.response.EditDeviceResponse;
import it.tellemex.dornero.networking.response.GetKitDetailsData;
import it.tellemex.dornero.networking.response.GetKitDetailsResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.telecomitalia.iotim.R;

import java.util.List;

public class DevicePresenter {

    /**
     * Log tag shared by the presenter and its inner callback.
     */
    private static final String TAG = DevicePresenter.class.getName();
    private DeviceView view;

    public DevicePresenter(DeviceView view) {
        this.view = view;
    }

    /**
     * Every rename also sends the gateway's MAC, which is taken from the device list and not from
     * the device being renamed.
     */
    public void editDevice(String newName, Device device, List<Device> devices) {
        String gatewayMac = null;

        // The loop does not stop at the first gateway, so with several gateways the last one in
        // the list wins. With no gateway, gatewayMac stays null and is sent as null.
        for (int i = 0; i < devices.size(); i++) {
            if (UiUtils.isIpGateway(devices.get(i)))
                gatewayMac = devices.get(i).getMac_zid();
        }

        // Stored before queueing so the callback can show the new name once the server confirms
        // it.
        pendingName = newName;
        Logger.logInfo(TAG, "doRequestEditDevice(" + newName + ")");
        DeviceCallback callback = new DeviceCallback();
        final EditDeviceRequest request = new EditDeviceRequest(
                device.getMac_zid(),
                device.getNature(),
                device.getType_label(),
                newName,
                gatewayMac,
                callback,
                callback
        );

        IoTimApplication.getNetworkManager().addToRequestQueue(request, EditDeviceResponse.class.getName());

        Logger.logInfo(TAG, request.getUrl());
        Logger.logInfo(TAG, new String(request.getBody()));

    }

    /**
     * A non-null battery reading picks one of two message, icon and colour sets. HIGH gives the
     * full icon and green; any other level gives the low icon and orange.
     */
    public void showBatteryStatus(Device device) {
        if (device.getStatus().getBattery() != null) {
            if (device.getStatus().getBattery() == BatteryLevel.HIGH) {
                view.showDeviceError(IoTimApplication.getContext().getString(R.string.battery_high));
                view.onDeviceRemoved(R.drawable.battery_full);
                view.onDeviceToggled(R.color.green);
            }
            else {
                view.showDeviceError(IoTimApplication.getContext().getString(R.string.battery_low));
                view.onDeviceRemoved(R.drawable.battery_low);
                view.onDeviceToggled(R.color.orange);
            }
        }
        else {
            // With no battery reading, a gateway gets onSaved and any other device gets
            // hideLoading, and no battery message is shown.
            if (UiUtils.isIpGateway(device))
                view.onSaved();
            else
                view.hideLoading();
        }
    }

    /**
     * Checks run in priority order: tamper, then alarm, then enabled, then a generic disconnected
     * state, and only the first match reaches the view. The tamper and alarm flags are
     * null-checked before unboxing, so a missing flag counts as false. A null status shows the
     * empty state instead.
     */
    public void showConnectionStatus(Device device){
        // Status state to GUI
        if (device.getStatus() != null){
            // Tamper
            if (device.getStatus().isTamper() != null && device.getStatus().isTamper()){
                view.showDeviceMessage(IoTimApplication.getContext().getString(R.string.device_temper));
                view.onDeviceSelected(R.drawable.circle_warning_yellow);
                view.onDeviceOpened(R.color.yellow_new);
            }
            // Allarm
             else if (device.getStatus().isAllarmed() != null && device.getStatus().isAllarmed()){
                view.showDeviceMessage(IoTimApplication.getContext().getString(R.string.device_alarm));
                view.onDeviceSelected(R.drawable.circle_warning_red);
                view.onDeviceOpened(R.color.orange);
            }
            // Enabled
            else if (device.getStatus().isEnabled()){
                 if (UiUtils.isIpGateway(device)) {
                     int message;
                     // Example: a retry count of 0 or 1 picks the ADSL message and 2 to 4 the
                     // mobile message. Anything else, including 5 or more, picks the plain gateway
                     // message.
                     switch (SessionStore.getRetryCount()){
                         case 0:
                         case 1:
                             message = R.string.gateway_connect_adsl;
                             break;
                         case 2:
                         case 3:
                         case 4:
                             message = R.string.gateway_connect_mobile;
                             break;
                         default:
                             message = R.string.gateway_connect;
                     }

                     view.showDeviceMessage(IoTimApplication.getContext().getString(message));
                 } else {
                     view.showDeviceMessage(IoTimApplication.getContext().getString(R.string.device_connect));
                 }

             // Gateways and other devices share the same full-connection icon and green colour;
             // only the message differs.
             view.onDeviceSelected(R.drawable.connessione_full);
             view.onDeviceOpened(R.color.green);
            }
            // Generic alert
            else {
                view.showDeviceMessage(IoTimApplication.getContext().getString(R.string.device_disconnect));
                view.onDeviceSelected(R.drawable.connessione_low);
                view.onDeviceOpened(R.color.colorPrimaryDark);
            }
        }
        else
            view.showEmptyState();
    }

    /**
     * A non-static inner class, so it can reach the presenter's view and pendingName. One instance
     * serves as both listeners of a request.
     */
    private class DeviceCallback implements Response.Listener<BaseResponse>, Response.ErrorListener  {

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            Logger.logInfo(TAG, "onErrorResponse()"+ error.getLocalizedMessage());
            // Connection failures get their own message; every other Volley error shows the
            // generic one.
            if (error instanceof NoConnectionError) {
                showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
            } else {
                showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            Logger.logInfo(TAG, "onResponse() \n"+response.toString());
            switch (response.getResult().getCode()){
                case 0:
                    // A code 0 reply of any other type is ignored.
                    switch (response.getType()){
                        case GET_EDIT_DEVICE:
                            showEditDone();
                            break;
                        case GET_KIT_DETAILS:
                            // The kit-details reply is cast to its concrete type to reach its
                            // typed data.
                            GetKitDetailsResponse getKitDetailsResponse =(GetKitDetailsResponse) response;
                            showDevices(getKitDetailsResponse.getData());
                           break;
                    }
                    break;
                // Result code 6 sends the view back instead of showing a message.
                case 6:{
                    view.onBack();
                    break;
                }
                // Any other code shows the server's own message text.
                default: showError(response.getResult().getMessage());
            }
        }
    }

    private String pendingName;


    /**
     * Errors from both requests are shown through the view's showRenamed method.
     */
    private void showError(String description) {
        view.showRenamed(description);
    }

    /**
     * The rename is reported first. The warning with the new name follows only if editDevice
     * stored one.
     */
    private void showEditDone() {
        view.onRename();
        if (pendingName!= null)
            view.showWarningMessage(pendingName);
    }

    /**
     * Uses the session's user id and refresh token; the reply's devices are passed to
     * view.showDevices.
     */
    public void loadKitDetails() {
        final DeviceCallback callback = new DeviceCallback();
        final GetKitDetailsRequest request = new GetKitDetailsRequest(
                SessionStore.getUserId(),
                SessionStore.getRefreshToken(),
                callback,
                callback
        );
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetKitDetailsResponse.class.getName());
    }

    private void showDevices(GetKitDetailsData getKitDetailsData) {
        view.showDevices(getKitDetailsData.getDevices());
    }
}
