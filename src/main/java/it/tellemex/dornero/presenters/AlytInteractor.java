/*
 * Deletes the Alyt token over the network and translates each reply into calls on an AlytListener.
 * The instance is both the Volley success and error listener for its request. Transport failures
 * land in onErrorResponse, and parsed replies land in handleResponse. handleResponse switches on
 * the result code and, for code 0, on the response type to report DELETE or ONBOARD. Code 6
 * signals an expired session, and any other code forwards the server's message.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.DeleteAlytTokenRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.DeleteAlytResponse;

public class AlytInteractor implements Response.Listener<BaseResponse>, Response.ErrorListener{

    public static final String TAG = AlytInteractor.class.getName();
    /**
     * Set once in the constructor and used without a null check, so it must not be null.
     */
    private AlytListener listener;

    public interface AlytListener {
        void onOperation(AlytOperation operation);
        void onAlytError(String error);
        void onSessionExpired();
    }

    public enum AlytOperation{
        ONBOARD,
        DELETE
    }

    public AlytInteractor(AlytListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseResponse response) {
        handleResponse(response);
    }

    public void deleteToken() {
        // Passing this twice routes both success and failure back to this object.
        DeleteAlytTokenRequest request = new DeleteAlytTokenRequest(this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, DeleteAlytResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no connection at all, the user gets the no-connection text rather than the generic
        // error.
        if (error instanceof NoConnectionError) {
            listener.onAlytError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            // networkResponse exists only when the server actually answered; its bytes are logged,
            // decoded with the platform charset, before the generic message is shown.
            if (error.networkResponse != null) {
                String body = new String(error.networkResponse.data);
                Logger.logInfo(TAG, "onResponse(): " + body);
            }
            listener.onAlytError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());
        switch (response.getResult().getCode()) {
            case 0: {
                switch (response.getType()) {
                    case DELETE_ALYT: {
                        listener.onOperation(AlytOperation.DELETE);
                    }
                    break;
                    case ONBOARD_ALYT: {
                        listener.onOperation(AlytOperation.ONBOARD);
                    }
                    break;
                    // A code-0 reply of any other type fires no callback.
                    default:
                        break;
                }
                break;
            }
            case 6: {
                listener.onSessionExpired();
                break;
            }
            default: {
                listener.onAlytError(response.getResult().getMessage());
                break;
            }
        }

    }
}
