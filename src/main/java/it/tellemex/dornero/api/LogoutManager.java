/*
 * Logs the user out locally while telling the server in the background. The logout request is
 * queued first, and then the stored csid, the session and the saved favourite camera are cleared
 * without waiting for a reply. The request reads the user id from SessionStore, so it must be
 * built before clearSession runs. The listener only logs the outcome, so a failed logout does not
 * undo the local clearing.
 */
package it.tellemex.dornero.api;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.MyNetworkManager;
import it.tellemex.dornero.networking.request.LogoutRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class LogoutManager{
    private static final String TAG = LogoutManager.class.getName();


    /**
     * Builds the request immediately, while SessionStore still holds the user id. The Firebase
     * token falls back to "none".
     */
    private static void sendLogout() {
        String username = SessionStore.getUserId();

        LogoutListener logoutListener = new LogoutListener();
        String firebaseToken = IoTimApplication.getSharedPrefs().getString("firebase_token", "none");
        LogoutRequest r = new LogoutRequest(username, firebaseToken, logoutListener, logoutListener);
        // Unlike the other managers, this queues through MyNetworkManager.getInstance and passes
        // no tag.
        MyNetworkManager.getInstance(IoTimApplication.getContext()).addToRequestQueue(r);
        Logger.logInfo(TAG, new String(r.getBody()));
    }
    public static void logout() {
        sendLogout();
        LoginManager.clearCsid();
        SessionStore.clearSession();
        SharedPreferences settings = IoTimApplication.getSharedPrefs();
        settings.edit().remove("favourite_camera").apply();
    }
    /**
     * Both callbacks only log. No caller is notified of success or failure.
     */
    private static class LogoutListener implements Response.Listener, Response.ErrorListener {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.logInfo(TAG, "onErrorResponse: " + error);
        }

        public void handleResponse(BaseResponse r) {
            Logger.logInfo(TAG, "onResponse: " + r);
        }
    }
}
