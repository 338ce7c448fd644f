/*
 * Sends a request carrying a service ID, an Alyt ID, a kit name and a ServiceType, and reports the
 * outcome to a ServiceMoveListener. moveService queues the request with this object as both Volley
 * listeners. The reply reaches handleResponse, which on code 0 picks the callback by response
 * type, so a kit-rename reply is also reported here. Code 6 means an expired session, and any
 * other code forwards the server's message.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.iot.MoveServiceRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.MoveServiceResponse;

public class ServiceMoveInteractor implements Response.Listener<BaseResponse>, Response.ErrorListener{

    public static final String TAG = ServiceMoveInteractor.class.getName();
    /**
     * Target of all callbacks; assigned once in the constructor.
     */
    private ServiceMoveListener listener;

    public interface ServiceMoveListener {
        void onServiceMoved();
        void onMoveError(String error);
        void onMoveSessionExpired();
        void onKitRenamed();
    }

    public ServiceMoveInteractor(ServiceMoveListener listener) {
        this.listener = listener;
    }

    public void moveService(int serviceID, String alytID, String kitName, ServiceType service) {
        // Both listener slots get this object, so success and failure both return here.
        MoveServiceRequest request = new MoveServiceRequest(serviceID, alytID, kitName, service, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, MoveServiceResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }



    @Override
    public void onErrorResponse(VolleyError error) {
        // No connection gets its own text; other failures log the server's body if one arrived,
        // then show the generic message.
        if (error instanceof NoConnectionError) {
            listener.onMoveError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            if (error.networkResponse != null) {
                String body = new String(error.networkResponse.data);
                Logger.logInfo(TAG, "Error body: " + body);
            }
            listener.onMoveError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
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
                // MOVE_SERVICE and GET_KIT_RENAME each have a callback; any other successful type
                // fires none.
                switch (response.getType()) {
                    case MOVE_SERVICE: {
                        listener.onServiceMoved();
                    }
                    break;
                    case GET_KIT_RENAME: {
                        listener.onKitRenamed();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 6: {
                listener.onMoveSessionExpired();
                break;
            }
            default: {
                // For codes other than 0 and 6, the user sees the server-provided message.
                listener.onMoveError(response.getResult().getMessage());
                break;
            }
        }
    }
}
