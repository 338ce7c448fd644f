/*
 * Requests a service token and updates the user profile, and reports both outcomes to a
 * ServiceView. The manager itself listens for the token request, while updateProfile uses a
 * separate ProfileListener, so the two replies take different paths. For the token, result code 0
 * with a token shows it, code 6 signals a timeout, and any other code or a transport error shows
 * an error message. For the profile, code 0 hides the service only when no cli and no mobile
 * numbers exist; errors and other codes, except the timeout code 6, report onServiceMoved.
 */
package it.tellemex.dornero.api;

import it.telecomitalia.iotim.R;

import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.ServiceView;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.TokenData;
import it.tellemex.dornero.networking.request.GetTokenRequest;
import it.tellemex.dornero.networking.request.UpdateProfileRequest;
import it.tellemex.dornero.networking.response.GetAccountDetailsData;
import it.tellemex.dornero.networking.response.GetTokenResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class TokenManager implements Response.Listener, Response.ErrorListener {
    private static final String TAG = TokenManager.class.getName();

    private ServiceView view;

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    public TokenManager(ServiceView view) {
        this.view = view;
    }

    public void fetchToken() {


        // The manager is passed as both the success and the error listener, so its handleResponse
        // and onErrorResponse receive this request's outcome.
        GetTokenRequest req = new GetTokenRequest(this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(req, GetTokenResponse.class.getName());
    }


    private void showError(String errorString) {
        view.showServiceError(errorString);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();

        // A no-connection failure gets its own message. Every other Volley error shows the generic
        // one.
        if (error instanceof NoConnectionError) {
            showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }


    public void handleResponse(BaseResponse r) {
        Logger.logInfo(TAG, "onResponse() \n" + r.toString());

        switch (r.getResult().getCode()) {
            case 0:
                TokenData tdata = (TokenData) r.getData();
                // A code 0 reply without a body or a token is treated as a generic error rather
                // than a success.
                if(tdata!=null && tdata.getToken()!=null) {
                    view.showServiceMessage(tdata.getToken());
                } else {
                    showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
                }
                break;

            // Code 6 goes to onServiceTimeout instead of an error message, here and in
            // ProfileListener.
            case 6:
                view.onServiceTimeout();
                break;

            default:
                TokenManager.this.showError(r.getResult().getMessage());
        }
    }

    public void updateProfile() {
        ProfileListener responseListener = new ProfileListener();

        UpdateProfileRequest req = new UpdateProfileRequest(responseListener, responseListener);
        // The request is queued under the same GetTokenResponse tag that fetchToken uses.
        IoTimApplication.getNetworkManager().addToRequestQueue(req, GetTokenResponse.class.getName());
    }

    private class ProfileListener implements Response.Listener, Response.ErrorListener {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any transport error is reported as onServiceMoved, the same outcome as most
            // successful replies.
            TokenManager.this.view.onServiceMoved();
        }

        public void handleResponse(BaseResponse r) {
            Logger.logInfo(TAG, "onResponse() \n" + r.toString());

            switch (r.getResult().getCode()) {
                case 0:
                    GetAccountDetailsData data = (GetAccountDetailsData) r.getData();

                    // TextUtils.isEmpty treats null and "" alike. For example, a cli of "" with a
                    // null or empty mobile list hides the service, while a non-empty cli or a
                    // single mobile entry reports onServiceMoved.
                    if (TextUtils.isEmpty(data.getCli()) &&
                            (data.getMobileList() == null || data.getMobileList().size() <= 0))
                        TokenManager.this.view.hideService();
                    else
                        TokenManager.this.view.onServiceMoved();
                    break;

                case 6:
                    TokenManager.this.view.onServiceTimeout();
                    break;

                default:
                    TokenManager.this.view.onServiceMoved();
            }
        }
    }
}
