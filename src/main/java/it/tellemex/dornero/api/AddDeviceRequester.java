/*
 * Sends an add-device request with a kit id and activation code, plus the refresh token and
 * activation code from SessionStore. It then maps the answer onto a MessageView. Result code 0
 * reports completion, 6 asks for a retry, and any other code passes the server's message on as an
 * error. Transport failures become a localised no-connection or generic error string. One instance
 * acts as both success and error listener for its requests.
 */
package it.tellemex.dornero.api;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.MessageView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.AddDeviceRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class AddDeviceRequester implements Response.Listener, Response.ErrorListener {

    private static final String TAG = AddDeviceRequester.class.getName();
    private MessageView callback;

    @Override
    public void onResponse(Object response) {
        // The cast assumes every successful delivery is a BaseResponse; any other type throws
        // ClassCastException here.
        handleResponse((BaseResponse) response);
    }

    public AddDeviceRequester(MessageView callback) {
        this.callback = callback;
    }

    public void addDevice(String kitId, String activationCode) {
        AddDeviceRequest request = new AddDeviceRequest(kitId, activationCode, SessionStore.getRefreshToken(),
                SessionStore.getActivationCode(), this, this);
        // The request is tagged with AddDeviceRequest's class name in the shared queue.
        IoTimApplication.getNetworkManager().addToRequestQueue(request, AddDeviceRequest.class.getName(), 90000);

        Logger.logInfo(TAG, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // Only NoConnectionError gets the no-connection text; timeouts, server and parse errors
        // all fall to the generic message.
        if (error instanceof NoConnectionError) {
            callback.onError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            callback.onError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "AddDevice onResponse: " + response);
        // getResult must not be null, or this switch throws before any callback is reached.
        switch (response.getResult().getCode()) {
            case 6:
                callback.onRetry();
                break;

            case 0:
                callback.onCompleted();
                break;
            default:
                callback.onError(response.getResult().getMessage());
        }
    }


}
