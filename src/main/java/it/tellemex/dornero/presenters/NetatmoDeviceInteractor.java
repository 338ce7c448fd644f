/*
 * Fetches the Netatmo devices available to the user and associates a selected subset with a
 * Netatmo entry, reporting through a NetatmoDeviceListener. Both requests read the value stored
 * under netatmo_user_id in the app's shared preferences and send it along. Each is then queued
 * with this object as both Volley listeners. handleResponse dispatches on the result code and, for
 * code 0, on the response type, so fetch and associate replies share one path.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.networking.request.iot.AssociateNetatmoDevicesRequest;
import it.tellemex.dornero.networking.request.iot.GetNetatmoDeviceRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.AssociateNetatmoDevicesResponse;
import it.tellemex.dornero.networking.response.iot.GetNetatmoDeviceAviableData;
import it.tellemex.dornero.networking.response.iot.GetNetatmoDeviceAviableResponse;

import java.util.List;

public class NetatmoDeviceInteractor implements Response.Listener<BaseResponse>, Response.ErrorListener {
    private static String TAG = NetatmoDeviceInteractor.class.getName();

    /**
     * Set only in the constructor and called without a null check.
     */
    private NetatmoDeviceListener listener;


    public interface NetatmoDeviceListener {
        void onNetatmoDevicesLoaded(List<NetatmoDevice> netatmoDevice);
        void onNetatmoError(String error);
        void onNetatmoAssociated();
        void onSessionExpired();
    }

    public NetatmoDeviceInteractor(NetatmoDeviceListener listener) {
        this.listener = listener;
    }

    public void fetchNetatmoDevices() {
        // getString returns null when the key is absent, and that null is passed to the request
        // unchanged.
        String authToken = IoTimApplication.getSharedPrefs().getString("netatmo_user_id", null);
        GetNetatmoDeviceRequest request = new GetNetatmoDeviceRequest(authToken, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetNetatmoDeviceAviableResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void associateNetatmoDevices(List<String> selectedDevices, int netatmoId) {
        // An empty selection is rejected locally with the no-selection error; no request is built
        // and the preference is not read.
        if (selectedDevices.size() > 0) {
            String authCode = IoTimApplication.getSharedPrefs().getString("netatmo_user_id", null);
            AssociateNetatmoDevicesRequest request = new AssociateNetatmoDevicesRequest(netatmoId, authCode, selectedDevices, this, this);
            IoTimApplication.getNetworkManager().addToRequestQueue(request, AssociateNetatmoDevicesResponse.class.getName());
            Logger.logInfo(TAG, new String(request.getBody()));
        } else {
            listener.onNetatmoError(IoTimApplication.getContext().getString(R.string.error_no_selected_netatmo));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A missing connection gets the no-connection alert; all other Volley errors get the
        // generic message.
        if (error instanceof NoConnectionError) {
            listener.onNetatmoError(IoTimApplication.getContext().getString(R.string.alert_no_connection));
        } else {
            listener.onNetatmoError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    /**
     * Null data produces no callback; otherwise the device list is handed over as the data object
     * returns it.
     */
    private void handleNetatmoDevices(GetNetatmoDeviceAviableData data) {
        if (data != null){
            listener.onNetatmoDevicesLoaded(data.getNetatmoDevice());
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        handleResponse(response);
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());
        switch (response.getResult().getCode()) {
            case 0: {
                switch (response.getType()) {
                    case GET_NETATMO_DEVICES_AVIABLE: {
                        // The cast requires a reply of this type to carry
                        // GetNetatmoDeviceAviableData, otherwise ClassCastException is thrown.
                        GetNetatmoDeviceAviableData getNetatmoDeviceAviableData = (GetNetatmoDeviceAviableData) response.getData();
                        handleNetatmoDevices(getNetatmoDeviceAviableData);
                    }
                    break;
                    case ASSOCIATE_NETATMO_DEVICES: {
                        listener.onNetatmoAssociated();
                        break;
                    }




                    // Code-0 replies of any other type fire no callback.
                    default:
                        break;
                }
            }
            break;
            case 6: {
                listener.onSessionExpired();
            }
            break;
            default: {
                // Any code other than 0 and 6 shows the generic message; the server's result
                // message is not used here.
                listener.onNetatmoError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
            break;
        }
    }
}
