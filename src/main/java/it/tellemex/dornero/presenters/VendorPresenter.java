/*
 * Fetches vendor services, vendor tokens and the message-service status from the server for a
 * VendorListener. Each request method queues one request and logs its body, and success replies go
 * to handleResponse by code and type. getMessageService differs in two ways. Its own error
 * listener turns transport failures into a true or false status instead of an error message. A
 * failed result code on a GET_SOS_SERVICES reply also reports false.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.TokenData;
import it.tellemex.dornero.model.iot.VendorService;
import it.tellemex.dornero.networking.request.GetVendorTokenRequest;
import it.tellemex.dornero.networking.request.iot.GetMessageServiceRequest;
import it.tellemex.dornero.networking.request.iot.GetVendorServiceRequest;
import it.tellemex.dornero.networking.response.GetTokenResponse;
import it.tellemex.dornero.networking.response.GetVendorServiceData;
import it.tellemex.dornero.networking.response.GetVendorServiceResponse;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class VendorPresenter implements Listener, ErrorListener {
    private static final String TAG = VendorPresenter.class.getName();

    private VendorListener listener;

    public VendorPresenter(VendorListener listener) {
        this.listener = listener;
    }

    public void getMessageService() {
        // Errors for this request bypass onErrorResponse. A NoConnectionError reports true and any
        // other VolleyError reports false, with no error text shown.
        GetMessageServiceRequest request = new GetMessageServiceRequest(this,
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            listener.onMessageServiceChecked(true);
                        } else
                            listener.onMessageServiceChecked(false);
                    }
                });
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetMessageServiceRequest.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void getVendorServices() {
        GetVendorServiceRequest request = new GetVendorServiceRequest(this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetVendorServiceResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    /**
     * Only the service type and id of the given VendorService are sent, and the argument must not
     * be null.
     */
    public void getVendorToken(VendorService vendorService) {
        GetVendorTokenRequest request = new GetVendorTokenRequest(vendorService.getServiceType(), vendorService.getServiceId(), this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetTokenResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Used by getVendorServices and getVendorToken. A missing connection gets its own message,
        // and other errors get the generic one.
        if (error instanceof NoConnectionError) {
            listener.showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            listener.showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    @Override
    public void onResponse(Object jsonObject) {
        handleResponse((BaseResponse) jsonObject);
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());

        // Code 0 dispatches by type, and code 6 only hides the dialog. Other codes show the server
        // message, except for GET_SOS_SERVICES replies.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case GET_VENDOR_SERVICES:
                        // No data becomes an empty service list rather than null.
                        if (response.getData() == null) {
                            listener.onVendorServicesLoaded(new ArrayList<VendorService>());
                        } else {
                            listener.onVendorServicesLoaded(((GetVendorServiceData) response.getData()).getServices());
                        }
                        break;
                    case GET_TOKEN:
                        // A GET_TOKEN success must carry TokenData, and only its token string
                        // reaches the listener.
                        listener.onTokenLoaded(((TokenData)response.getData()).getToken());
                        break;
                    case GET_SOS_SERVICES:
                        // Success here only signals availability. The listener receives no data,
                        // and no onMessageServiceChecked call is made.
                        listener.onSosServicesLoaded();
                        break;
                }
                break;
            case 6:
                listener.hideDialog();
                break;
            default:
                // A failed SOS check is reported as an unavailable message service instead of an
                // error, so the user sees no server message for it.
                if (ResponseType.GET_SOS_SERVICES == response.getType())
                    listener.onMessageServiceChecked(false);
                else
                    listener.showError(response.getResult().getMessage());
        }
    }

    /**
     * onMessageServiceChecked takes a boxed Boolean, but every call in this class passes a literal
     * true or false.
     */
    public interface VendorListener {
        void showError(String message);

        void onVendorServicesLoaded(List<VendorService> services);

        void onTokenLoaded(String token);

        void hideDialog();

        void onSosServicesLoaded();

        void onMessageServiceChecked(Boolean messageService);
    }
}
