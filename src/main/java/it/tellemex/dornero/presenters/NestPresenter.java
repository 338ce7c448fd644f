/*
 * Sends Nest thermostat commands and token deletions through the app's network queue and turns the
 * replies into calls on a NestView. The presenter passes itself as both the success and the error
 * listener on every request. Replies come back through onResponse, which casts them and hands them
 * to handleResponse, and failures come back through onErrorResponse. Each sending method logs the
 * request body after queueing it. The only state is the view given to the constructor, which the
 * reply paths call without a null check.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.networking.request.iot.DeleteNestTokenRequest;
import it.tellemex.dornero.networking.request.iot.UpdateNestThermoRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.DeletePlaceResponse;
import it.tellemex.dornero.networking.response.iot.UpdateNestResponse;

public class NestPresenter implements Listener, ErrorListener {
    public static final String TAG = NestPresenter.class.getName();

    @Override
    public void onResponse(Object response) {
        // The cast is unchecked, so a reply object that is not a BaseResponse throws
        // ClassCastException here.
        handleResponse((BaseResponse) response);
    }

    private NestView view;

    public NestPresenter(NestView view) {
        this.view = view;
    }

    public void deleteNestToken(int id) {
        DeleteNestTokenRequest request = new DeleteNestTokenRequest(id, this, this);
        // The second argument is the DeletePlaceResponse class name. A successful reply is
        // recognised in handleResponse by the DELETE_PLACE type, which maps to NestAction.DELETE.
        IoTimApplication.getNetworkManager().addToRequestQueue(request, DeletePlaceResponse.class.getName());
        // getBody is called again here only to log the payload; new String(byte[]) decodes it with
        // the platform default charset.
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    /**
     * Always sends the temperature, whatever the mode. Java prefers this float overload over the
     * double one for float or int arguments, so updateNestThermostat(a, b, 21,
     * NestDevice.State.eco) lands here and skips the eco branch below.
     */
    public void updateNestThermostat(String chipId, String thermoId, float temperature, NestDevice.State mode) {
        UpdateNestThermoRequest request;
        request = new UpdateNestThermoRequest(chipId, thermoId, mode, temperature, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, UpdateNestResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void updateNestThermostat(String chipId, String thermoId, double temperature, NestDevice.State mode) {
        UpdateNestThermoRequest request;
        // In eco mode the constructor without a temperature is used and the value is dropped;
        // every other mode sends it. Only a double argument selects this overload.
        if (mode == NestDevice.State.eco)
            request = new UpdateNestThermoRequest(chipId, thermoId, mode, this, this);
        else
            request = new UpdateNestThermoRequest(chipId, thermoId, mode, temperature, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, UpdateNestResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // NoConnectionError gets its own message. Every other VolleyError, including HTTP error
        // statuses, falls through to the generic message.
        if (error instanceof NoConnectionError) {
            this.view.showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            // networkResponse is null when no HTTP response arrived, so the body is logged only
            // when it exists.
            if (error.networkResponse != null) {
                Logger.logInfo(TAG, "onResponse(): " + new String(error.networkResponse.data));
            }
            this.view.showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());
        // Result code 0 is dispatched by reply type, code 6 only hides the dialog, and any other
        // code shows the server's own message. A code-0 reply whose type is neither DELETE_PLACE
        // nor UPDATE_NEST returns without touching the view.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case DELETE_PLACE:
                        this.view.onNestAction(NestAction.DELETE);
                        return;
                    case UPDATE_NEST:
                        this.view.onNestAction(NestAction.UPDATE);
                        return;
                    default:
                        return;
                }
            case 6:
                this.view.hideDialog();
                return;
            default:
                this.view.showError(response.getResult().getMessage());
                return;
        }
    }

    /**
     * showError receives either a localized resource string or the raw server message text.
     */
    public interface NestView {
        void onNestAction(NestAction action);

        void showError(String error);

        void hideDialog();
    }

    /**
     * NetatmoPresenter reuses this enum to report its own outcomes.
     */
    public enum NestAction {
        DELETE,
        UPDATE
    }
}
