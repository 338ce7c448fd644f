/*
 * Sends three PIN operations (change, reset and check) and routes each reply to the PinView. Each
 * public method builds its own static callback holding the view, queues the request with that
 * callback as both listeners, and returns at once. In every callback, result code 0 reports
 * success in its own way, code 6 hides the dialog, and any other code or Volley error shows a
 * message. Modify errors go to onPinError; reset and check errors go to showPinMessage.
 */
package it.tellemex.dornero.api;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.PinView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.CheckPinRequest;
import it.tellemex.dornero.networking.request.ModifyPinRequest;
import it.tellemex.dornero.networking.request.ResetPinRequest;
import it.tellemex.dornero.networking.response.CheckPinData;
import it.tellemex.dornero.networking.response.CheckPinResponse;
import it.tellemex.dornero.networking.response.EditKitStatusResponse;
import it.tellemex.dornero.networking.response.ResetPinResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class PinPresenter {

    private PinView view;

    public PinPresenter(PinView view) {
        this.view = view;
    }

    /**
     * The request takes the new PIN before the old one, the reverse of this method's parameters,
     * followed by the session refresh token.
     */
    public void modifyPin(String oldPin, String newPin) {
        ModifyPinCallback callback = new ModifyPinCallback(view);
        final ModifyPinRequest modifyPinRequest = new ModifyPinRequest(
                newPin,
                oldPin,
                SessionStore.getRefreshToken(),
                callback,
                callback
        );

        // The callback reports success with onPinAccepted once the server answers with code 0.
        IoTimApplication.getNetworkManager().addToRequestQueue(modifyPinRequest, EditKitStatusResponse.class.getName());

    }

    /**
     * No PIN is sent. The session's push token and refresh token go with a fixed 0 argument.
     */
    public void resetPin() {
        ResetPinCallback callback = new ResetPinCallback(view);
        final ResetPinRequest resetPinRequest = new ResetPinRequest(
                SessionStore.getPushToken(),
                0,
                SessionStore.getRefreshToken(),
                callback,
                callback
        );

        IoTimApplication.getNetworkManager().addToRequestQueue(resetPinRequest, ResetPinResponse.class.getName());

        Logger.logInfo(PinPresenter.class.getName(), new String(resetPinRequest.getBody()));

    }

    /**
     * Sends only the PIN and the refresh token; the result reaches the view as CheckPinData
     * through onPinChecked.
     */
    public void checkPin(String pin) {
        CheckPinCallback callback = new CheckPinCallback(view);
        final CheckPinRequest checkPinRequest = new CheckPinRequest(
                pin,
                SessionStore.getRefreshToken(),
                callback,
                callback
        );

        IoTimApplication.getNetworkManager().addToRequestQueue(checkPinRequest, CheckPinResponse.class.getName());

    }


    /**
     * A static nested class, so it holds only the view passed in and no reference to the
     * presenter.
     */
    private static class ModifyPinCallback implements Response.Listener<BaseResponse>, Response.ErrorListener {

        private PinView view;

        public ModifyPinCallback(PinView view) {
            this.view = view;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            // An HTTP status of 6 hides the dialog and still falls through to the error message,
            // so both happen.
            if (error.networkResponse!=null && error.networkResponse.statusCode== 6) {
                view.hideDialog();
            }
            // Connection failures get their own message; any other Volley error shows the generic
            // one.
            if (error instanceof NoConnectionError) {
                view.onPinError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
            } else {
                view.onPinError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            Logger.logInfo(PinPresenter.class.getName(), "onResponse() \n"+response.toString());
            switch (response.getResult().getCode()){
                case 0:
                    view.onPinAccepted();
                    break;
                case 6:{
                    view.hideDialog();
                    break;
                }
                // Any other result code passes the server's message to onPinError.
                default: view.onPinError(response.getResult().getMessage());
            }
        }
    }

    /**
     * Same shape as ModifyPinCallback, but a successful reset asks the view for a PIN through
     * onPinRequired, and errors use showPinMessage.
     */
    private static class ResetPinCallback implements Response.Listener<BaseResponse>, Response.ErrorListener {

        private PinView view;

        public ResetPinCallback(PinView view) {
            this.view = view;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            // As in the other callbacks, status 6 hides the dialog and the message is still shown.
            if (error.networkResponse!=null && error.networkResponse.statusCode== 6) {
                view.hideDialog();
            }
            if (error instanceof NoConnectionError) {
                view.showPinMessage(IoTimApplication.getContext().getString(R.string.generic_no_connection));
            } else {
                view.showPinMessage(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            Logger.logInfo(PinPresenter.class.getName(), "onResponse() \n"+response.toString());
            switch (response.getResult().getCode()){
                case 0:
                    view.onPinRequired();
                    break;
                case 6:{
                    view.hideDialog();
                    break;
                }
                default: view.showPinMessage(response.getResult().getMessage());
            }
        }
    }

    /**
     * Same error handling as ResetPinCallback; only the success path differs.
     */
    private static class CheckPinCallback implements Response.Listener<BaseResponse>, Response.ErrorListener {

        private PinView view;

        public CheckPinCallback(PinView view) {
            this.view = view;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            if (error.networkResponse!=null && error.networkResponse.statusCode== 6) {
                view.hideDialog();
            }
            if (error instanceof NoConnectionError) {
                view.showPinMessage(IoTimApplication.getContext().getString(R.string.generic_no_connection));
            } else {
                view.showPinMessage(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        }

        @Override
        public void onResponse(BaseResponse response) {
            Logger.logInfo(PinPresenter.class.getName(), "onResponse() \n"+response.toString());
            switch (response.getResult().getCode()){
                case 0:
                    // The reply data is cast to CheckPinData without a type check before it is
                    // handed to the view.
                    view.onPinChecked((CheckPinData) response.getData());
                    break;
                case 6:{
                    view.hideDialog();
                    break;
                }
                // Any other result code shows the server's message through showPinMessage.
                default: view.showPinMessage(response.getResult().getMessage());
            }
        }
    }
}
