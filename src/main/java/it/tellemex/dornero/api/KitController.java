/*
 * Sends kit-detail and kit-status-edit requests through the app's network queue and routes every
 * reply or failure to a KitStatusView. The controller is its own Volley success and error
 * listener, so both requests come back into handleResponse, which switches first on the result
 * code and then on the response type. Each request reads the user id and refresh token from
 * SessionStore when it is built, and a successful details reply writes a server address back into
 * SessionStore before the view is updated.
 */
package it.tellemex.dornero.api;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.streaming.callbacks.KitStatusView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.networking.request.EditKitStatusRequest;
import it.tellemex.dornero.networking.request.GetKitDetailsRequest;
import it.tellemex.dornero.networking.response.EditKitStatusResponse;
import it.tellemex.dornero.networking.response.GetKitDetailsData;
import it.tellemex.dornero.networking.response.GetKitDetailsResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class KitController implements Response.Listener, Response.ErrorListener {

    private static final String tag = KitController.class.getName();
    private KitStatusView view;

    @Override
    public void onResponse(Object response) {
        // The cast assumes the delivered object is a BaseResponse; anything else throws
        // ClassCastException here.
        handleResponse((BaseResponse) response);
    }

    public KitController(KitStatusView view) {
        this.view = view;
    }

    public void requestKitDetails() {
        GetKitDetailsRequest request = new GetKitDetailsRequest(SessionStore.getUserId(), SessionStore.getRefreshToken(), this, this);
        // The queue tag is the response class name, so details and edit requests are tagged
        // separately.
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetKitDetailsResponse.class.getName());
        Logger.logInfo(tag, new String(request.getBody()));
    }

    public void editKitStatus(KitStatus selectedStatus, String name) {
        EditKitStatusRequest request = new EditKitStatusRequest(SessionStore.getUserId(), SessionStore.getRefreshToken(), name, selectedStatus, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, EditKitStatusResponse.class.getName());
        Logger.logInfo(tag, new String(request.getBody()));
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo(tag, "onErrorResponse " + error);
        // Only a missing connection gets its own message; timeouts, server errors and parse errors
        // all share the generic alert.
        if (error instanceof NoConnectionError) {
            view.showStatusError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            view.showStatusError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(tag, "onResponse: " + response);
        // Code 0 dispatches on the response type, code 6 only hides the dialog and shows no error,
        // and any other code shows the server's result message.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case GET_KIT_DETAILS:
                        GetKitDetailsData data = (GetKitDetailsData) response.getData();
                        // A success reply without data or kit is still reported through
                        // showStatusError, using the reply's own result message.
                        if (data != null && data.getKit() != null) {
                            // Stores the kit's 3G status value as the session server address
                            // before the view draws the status and the details.
                            SessionStore.setServerAddress(data.getKit().getStatus3g());
                            view.showKitStatus(data.getKit().getStatus());
                            view.showKitDetails(data);
                        } else {
                            view.showStatusError(response.getResult().getMessage());
                        }
                        break;

                    case EDIT_KIT_STATUS:
                        view.onStatusRefresh();
                        break;

                    default:
                        break;
                }
                break;
            case 6:
                view.hideDialog();
                break;
            default:
                view.showStatusError(response.getResult().getMessage());
        }
    }
}
