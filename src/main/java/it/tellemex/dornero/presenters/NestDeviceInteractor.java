/*
 * Lists the Nest cameras and thermostats available to the user and associates a chosen subset with
 * a Nest entry, reporting results through a NestDeviceListener. Both request methods queue a
 * Volley request with this object as the success and error listener. handleResponse then
 * dispatches on the result code and, for code 0, on the response type, so one instance can serve
 * both calls. Fetched cameras and thermostats are merged into a single list before delivery.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.networking.request.iot.AssociateNestDevicesRequest;
import it.tellemex.dornero.networking.request.iot.GetNestDeviceRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.AssociateNestDevicesResponse;
import it.tellemex.dornero.networking.response.iot.GetNestDeviceAviableData;
import it.tellemex.dornero.networking.response.iot.GetNestDeviceAviableResponse;

import java.util.ArrayList;
import java.util.List;

public class NestDeviceInteractor implements Response.Listener<BaseResponse>, Response.ErrorListener {
    private static String TAG = NestDeviceInteractor.class.getName();

    /**
     * Receives every callback; assigned only by the constructor.
     */
    private NestDeviceListener listener;

    public interface NestDeviceListener {
        void onNestDevicesLoaded(List<NestDevice> nestDevice);
        void onNestError(String error);
        void onNestAssociated();
        void onSessionExpired();
    }

    public NestDeviceInteractor(NestDeviceListener listener) {
        this.listener = listener;
    }

    public void fetchNestDevices() {
        GetNestDeviceRequest request = new GetNestDeviceRequest(this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetNestDeviceAviableResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void associateNestDevices(List<String> selectedDevices, int nestId) {
        // An empty selection never reaches the server; the listener gets the no-selection error
        // instead. A null list throws NullPointerException here.
        if (selectedDevices.size() > 0) {
            AssociateNestDevicesRequest request = new AssociateNestDevicesRequest(nestId, selectedDevices, this, this);
            IoTimApplication.getNetworkManager().addToRequestQueue(request, AssociateNestDevicesResponse.class.getName());
            Logger.logInfo(TAG, new String(request.getBody()));
        } else {
            listener.onNestError(IoTimApplication.getContext().getString(R.string.error_no_selected_nest));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No connection maps to the no-connection alert; any other Volley error maps to the
        // generic message.
        if (error instanceof NoConnectionError) {
            listener.onNestError(IoTimApplication.getContext().getString(R.string.alert_no_connection));
        } else {
            listener.onNestError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    /**
     * Null data means no callback. Otherwise cameras come first, then thermostats: 2 cameras and 1
     * thermostat give a 3-item list with the cameras at indexes 0 and 1.
     */
    private void handleNestDevices(GetNestDeviceAviableData data) {
        if (data != null){
            List<NestDevice> toAppend = new ArrayList<>();
            toAppend.addAll(data.getCameras());
            toAppend.addAll(data.getThermostats());
            listener.onNestDevicesLoaded(toAppend);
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
                    case GET_NEST_DEVICES_AVIABLE: {
                        // The cast assumes a reply of this type carries GetNestDeviceAviableData;
                        // any other data class would throw ClassCastException.
                        GetNestDeviceAviableData getNestDeviceAviableData = (GetNestDeviceAviableData) response.getData();
                        handleNestDevices(getNestDeviceAviableData);
                    }
                    break;
                    case ASSOCIATE_NEST_DEVICES: {
                        listener.onNestAssociated();
                        break;
                    }

                    // A code-0 reply of another type is ignored.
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
                // Codes other than 0 and 6 pass the server's own message to the listener.
                listener.onNestError(response.getResult().getMessage());
            }
            break;
        }
    }
}
