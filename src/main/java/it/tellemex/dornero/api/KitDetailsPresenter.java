/*
 * Loads the kit's device list for a DeviceListLoadView. The presenter itself is both listener of a
 * GetKitDetailsRequest built from the session's user id and refresh token. A code 0 kit-details
 * reply shows the devices, or the generic error when its data is null. Code 6 asks the view to
 * retry, and other codes and network errors show a message in the list.
 */
package it.tellemex.dornero.api;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.DeviceListLoadView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.GetKitDetailsRequest;
import it.tellemex.dornero.networking.response.GetKitDetailsData;
import it.tellemex.dornero.networking.response.GetKitDetailsResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class KitDetailsPresenter implements Response.Listener<BaseResponse>, Response.ErrorListener  {

    private DeviceListLoadView view;
    private static final String TAG = KitDetailsPresenter.class.getName();

    public KitDetailsPresenter(DeviceListLoadView view) {
        this.view = view;
    }

    public void loadKitDetails() {
        final GetKitDetailsRequest request = new GetKitDetailsRequest(
                SessionStore.getUserId(),
                SessionStore.getRefreshToken(),
                this,
                this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetKitDetailsResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    private void showError(String description) {
        view.showListMessage(description);
    }

    /**
     * A null payload is shown as a generic error, not as an empty list.
     */
    private void showDevices(GetKitDetailsData getKitDetailsData) {
        if(getKitDetailsData!=null)
            view.showDeviceList(getKitDetailsData.getDevices());
        else
            showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo(TAG, "onErrorResponse " + error);

        // An HTTP status of 6 triggers onRetry, and the error message below is still shown as
        // well.
        if (error.networkResponse !=null && error.networkResponse.statusCode == 6) {
            view.onRetry();
        }

        if (error instanceof NoConnectionError) {
            showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else
            showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));

    }

    @Override
    public void onResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse: "+ response);
        switch (response.getResult().getCode()){
            case 0:
                // Code 0 replies of any other type are ignored.
                switch (response.getType()){
                    case GET_KIT_DETAILS:
                        showDevices((GetKitDetailsData) response.getData());
                        break;
                }
                break;
            case 6:{
                view.onRetry();
                break;
            }
            // Any other result code shows the server's own message.
            default: showError(response.getResult().getMessage());
        }
    }

    public void reset() {

    }
}
