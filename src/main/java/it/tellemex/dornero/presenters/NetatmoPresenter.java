/*
 * Sends Netatmo thermostat updates and token deletions through the shared network queue and
 * reports the outcome to a NetatmoView. It passes itself as both listeners on each request, as
 * NestPresenter does, and it reuses NestPresenter.NestAction for the success callback. The view is
 * the only field. The Netatmo user id is read from shared preferences at the moment of deletion.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.networking.request.iot.DeleteNetatmoTokenRequest;
import it.tellemex.dornero.networking.request.iot.UpdateNetatmoRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.DeletePlaceResponse;
import it.tellemex.dornero.networking.response.iot.UpdateNestResponse;

public class NetatmoPresenter implements Listener, ErrorListener {
    public static final String TAG = NetatmoPresenter.class.getName();

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    private NetatmoView view;

    public NetatmoPresenter(NetatmoView view) {
        this.view = view;
    }

    public void updateNetatmo(String chipId, String thermoId, float temperature, NetatmoDevice.Mode mode) {
        UpdateNetatmoRequest request;
        // Only manual mode carries a temperature. For any other mode, including null, the
        // constructor without a temperature is used. For example, manual with 19.5 sends 19.5,
        // while another mode with 19.5 sends no temperature.
        if (mode == NetatmoDevice.Mode.manual) {
            request = new UpdateNetatmoRequest(chipId, thermoId, mode, temperature, this, this);
        } else {
            request = new UpdateNetatmoRequest(chipId, thermoId, mode, this, this);
        }
        // Queued under the UpdateNestResponse class name, the same name the Nest updates use.
        IoTimApplication.getNetworkManager().addToRequestQueue(request, UpdateNestResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }


    /**
     * Unlike updateNetatmo, this always includes the temperature whatever the mode.
     */
    public void updateNetatmoTemperature(String chipId, String thermoId, float temperature, NetatmoDevice.Mode mode) {
        UpdateNetatmoRequest request;
        request = new UpdateNetatmoRequest(chipId, thermoId, mode, temperature, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, UpdateNestResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void deleteNetatmoToken(int id) {
        // Returns null when the key was never stored, and that null goes to the request unchanged.
        String netatmoUserId = IoTimApplication.getSharedPrefs().getString("netatmo_user_id", null);
        DeleteNetatmoTokenRequest request = new DeleteNetatmoTokenRequest(id, netatmoUserId, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, DeletePlaceResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof NoConnectionError) {
            this.view.showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            // The HTTP error body is logged only when a response actually reached the client.
            if (error.networkResponse != null) {
                Logger.logInfo(TAG, "onResponse(): " + new String(error.networkResponse.data));
            }
            this.view.showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());
        // Uses the same mapping as NestPresenter. On code 0, DELETE_PLACE and UPDATE_NEST become
        // the shared NestAction values; code 6 hides the dialog; any other code shows the server
        // message.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case DELETE_PLACE:
                        this.view.onNetatmoAction(NestPresenter.NestAction.DELETE);
                        return;
                    case UPDATE_NEST:
                        this.view.onNetatmoAction(NestPresenter.NestAction.UPDATE);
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
     * Same shape as NestView, but the success callback is named onNetatmoAction.
     */
    public interface NetatmoView {
        void onNetatmoAction(NestPresenter.NestAction action);

        void showError(String error);

        void hideDialog();
    }
}
