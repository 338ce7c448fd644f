/*
 * Saves an IP camera's serial number, login and port settings on the server and reports the result
 * to an IpCamCredentialsListener. setCredentials queues the request with this object as both
 * Volley listeners. Replies reach handleResponse, where code 0 means saved, code 6 means an
 * expired session, and anything else is an error carrying the server's message. Transport failures
 * and error replies both pass through notifyError, so the listener sees the same error callback
 * either way.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.SetIpCamCredentialsRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.SetIpCamCredentialsResponse;

public class IpCamCredentialsInteractor implements Response.Listener<SetIpCamCredentialsResponse>, Response.ErrorListener{

    private final static String TAG = IpCamCredentialsInteractor.class.getName();
    private IpCamCredentialsListener listener;
    private boolean requestPending;
    private boolean requestFailed;

    public interface IpCamCredentialsListener {
        void onCredentialsSaved();
        void onCredentialsError(String error);
        void onCredentialsSessionExpired();
    }

    public IpCamCredentialsInteractor(IpCamCredentialsListener listener) {
        this.listener = listener;
        requestPending = false;
        requestFailed = false;
    }

    @Override
    public void onResponse(SetIpCamCredentialsResponse response) {
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo(TAG, "onErrorResponse() " + error.getLocalizedMessage());
        // A missing connection gets its own text; every other Volley error, including HTTP error
        // replies, gets the generic message.
        if (error instanceof NoConnectionError){
            notifyError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else{
            notifyError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse() \n" + response.toString());
        // Code 0 reports the credentials as saved without checking the response type.
        switch (response.getResult().getCode()) {
            case 0:
                listener.onCredentialsSaved();
                break;

            case 6:
            	listener.onCredentialsSessionExpired();
            	break;
            default:
            	notifyError(response.getResult().getMessage());
            	break;
        }

    }
    
    
    /**
     * Single funnel for error strings, used by both the transport-failure path and the
     * server-error path.
     */
    private void notifyError(String message) {
		listener.onCredentialsError(message);		
	}
    
    public void setCredentials(String serialNumber, String username, 
    		String password, String httpPort, String streamPort, String rtspPort){
		// The request constructor takes httpPort before username and password, so the arguments
		// are reordered here; keep them matched if either signature changes.
		SetIpCamCredentialsRequest request = new SetIpCamCredentialsRequest(serialNumber, httpPort, username, password, streamPort, rtspPort, this, this);
		IoTimApplication.getNetworkManager().addToRequestQueue(request, SetIpCamCredentialsResponse.class.getName());
		// The request body carries the camera credentials, so it is not logged
		Logger.logInfo(TAG, "Request: " + SetIpCamCredentialsRequest.class.getSimpleName());
    }
}
