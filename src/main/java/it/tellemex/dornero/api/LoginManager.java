/*
 * Runs the login flows and reports their outcome to a PlaceView. Each entry point (login,
 * loginWithCsid, loginWithToken) saves the username, builds a DeviceInfo and queues a Volley
 * request. A fresh ResponseListener per request sends the reply to a handler chosen by the
 * response type. A successful LOGIN_TIM reply leads to an account-details request, and the
 * handlers update SessionStore before calling the view. The rememberMe field links the two halves:
 * the entry point sets it, and handleLoginTimResponse uses it once to decide whether to store the
 * returned csid.
 */
package it.tellemex.dornero.api;

import it.telecomitalia.iotim.R;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.iid.InstanceID;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.PlaceView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.icons.SecureStorage;
import it.tellemex.dornero.model.Contractor;
import it.tellemex.dornero.model.CredentialsFormalCheckError;
import it.tellemex.dornero.networking.request.GetAccountDetailsRequest;
import it.tellemex.dornero.networking.request.GetTcAcceptedAccDataRequest;
import it.tellemex.dornero.networking.request.GetVouchersRequest;
import it.tellemex.dornero.networking.request.LoginTimRequest;
import it.tellemex.dornero.networking.request.LoginTimWithCsidRequest;
import it.tellemex.dornero.networking.request.LoginTimWithTokenRequest;
import it.tellemex.dornero.networking.response.GetAccountDetailsData;
import it.tellemex.dornero.networking.response.GetAccountDetailsResponse;
import it.tellemex.dornero.networking.response.GetTcAcceptedDataResponse;
import it.tellemex.dornero.networking.response.GetVouchersData;
import it.tellemex.dornero.networking.response.GetVouchersResponse;
import it.tellemex.dornero.networking.response.LoginTimResponseData;
import it.tellemex.dornero.networking.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class LoginManager  {
    private static final String TAG = LoginManager.class.getName();
    private PlaceView view;

    /**
     * Set only by validateUsername and validatePassword, and combined by isFormValid, so each
     * validate method must run before the form check means anything.
     */
    private boolean usernameValid;
    private boolean passwordValid;
    /**
     * Set by the login entry points and cleared once the csid has been stored, or by showError
     * when keepCsid is false.
     */
    private boolean rememberMe;

    public LoginManager(PlaceView view) {
        this.view = view;
        usernameValid =false;
        passwordValid=false;
        rememberMe=false;
    }
    /**
     * The csid is written under the key "rememberme_csid". clearCsid removes the same key and is
     * static so that LogoutManager can call it without an instance.
     */
    private static void storeCsid(String csid) {
        SecureStorage.writeSecure("rememberme_csid",csid);
    }
    public static void clearCsid() {
        SecureStorage.removeSecure("rememberme_csid");
    }

    /**
     * Reached from a LOGIN response. The request is queued under the GetVouchersResponse class
     * name as its tag. The URL and body are logged after queueing.
     */
    private void requestVouchers(String userId) {
        Logger.logInfo(TAG, "doGetVouchersRequest()");
        ResponseListener listener = new ResponseListener();

        GetVouchersRequest req = new GetVouchersRequest(userId, listener, listener);
        IoTimApplication.getNetworkManager().addToRequestQueue(req, GetVouchersResponse.class.getName());

        Logger.logInfo(TAG, req.getUrl());
        Logger.logInfo(TAG, new String(req.getBody()));
    }


    /**
     * The flag chooses the request constructor: true builds the accepted-terms variant, while
     * false uses the listener-only constructor. handleLoginTimResponse always passes true.
     */
    public void requestAccountDetails(boolean tcAccepted) {
        Logger.logInfo(TAG, "doAccountDataRequest()");
        ResponseListener listener = new ResponseListener();

        GetAccountDetailsRequest req = tcAccepted ?
                new GetAccountDetailsRequest(true,listener, listener) :
                new GetAccountDetailsRequest(listener, listener);

        IoTimApplication.getNetworkManager().addToRequestQueue(req, GetAccountDetailsResponse.class.getName());

        Logger.logInfo(TAG, req.getUrl());
        Logger.logInfo(TAG, new String(req.getBody()));
    }

    public void requestTcAcceptedAccountData() {
        Logger.logInfo(TAG, "tcAcceptedAccountDataRequest");
        ResponseListener listener = new ResponseListener();

        GetTcAcceptedAccDataRequest req = new GetTcAcceptedAccDataRequest(listener, listener);
        IoTimApplication.getNetworkManager().addToRequestQueue(req, GetTcAcceptedDataResponse.class.getName());

        Logger.logInfo(TAG, req.getUrl());
        Logger.logInfo(TAG, new String(req.getBody()));
    }


    /**
     * The ANDROID_ID secure setting is used as the app id. When it returns null, the Google Play
     * services InstanceID id is used instead. The OS name is fixed to "Android"; brand, model and
     * OS release come from Build.
     */
    private DeviceInfo buildDeviceInfo() {
        String pushToken = SessionStore.getPushToken();

        String appId = Settings.Secure.getString(IoTimApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if(appId==null)
            appId = InstanceID.getInstance(IoTimApplication.getContext()).getId();

        String deviceBrand = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String osName = "Android";
        String osVersion = Build.VERSION.RELEASE;

        return new DeviceInfo(pushToken, appId, deviceBrand, deviceModel, osName, osVersion);
    }



    /**
     * The username is written to shared preferences and set as the session token before any reply
     * arrives, so a failed attempt still replaces the stored username. The rememberme flag is sent
     * as an int, 1 for true and 0 for false. The Firebase token falls back to "none" when none is
     * saved.
     */
    private void requestLogin(String username, String password, boolean rememberme) {
        Logger.logInfo(TAG, "doRequestGetLogin(" + username + ")");
        ResponseListener responseListener = new ResponseListener();
        int remember = rememberme ? 1 : 0;
        DeviceInfo deviceInfo = buildDeviceInfo();
        SharedPreferences settings = IoTimApplication.getSharedPrefs();
        settings.edit().putString("username", username).apply();
        SessionStore.setSessionToken(username);

        String firebaseToken = settings.getString("firebase_token", "none");

        LoginTimRequest r = new LoginTimRequest(username, password, remember, 0, firebaseToken, deviceInfo, responseListener, responseListener);
        IoTimApplication.getNetworkManager().addToRequestQueue(r, GetVouchersResponse.class.getName());

        Logger.logInfo(TAG, r.getUrl());
    }

    /**
     * No username is passed in here. The session token comes from the username saved by an earlier
     * login, or the empty string if no login ever stored one.
     */
    private void requestLoginWithCsid(String csid) {
        Logger.logInfo(TAG, "doLoginTimWithCsidRequest()");
        ResponseListener loginApiListener = new ResponseListener();

        DeviceInfo deviceInfo = buildDeviceInfo();

        SessionStore.setSessionToken(IoTimApplication.getSharedPrefs().getString("username",""));

        String firebaseToken = IoTimApplication.getSharedPrefs().getString("firebase_token", "none");
        LoginTimWithCsidRequest request = new LoginTimWithCsidRequest(csid, 0, firebaseToken, deviceInfo, loginApiListener,
                loginApiListener);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetVouchersResponse.class.getName());

        Logger.logInfo(TAG, request.getUrl());
    }

    private void requestLoginWithToken(String username, String token) {
        Logger.logInfo(TAG, "doLoginTimWithTokenRequest(" + username + ")");
        ResponseListener loginApiListener = new ResponseListener();

        DeviceInfo deviceInfo = buildDeviceInfo();

        SharedPreferences settings = IoTimApplication.getSharedPrefs();
        settings.edit().putString("username", username).apply();
        SessionStore.setSessionToken(username);

        String firebaseToken = settings.getString("firebase_token", "none");

        LoginTimWithTokenRequest request = new LoginTimWithTokenRequest(username, token, 0, firebaseToken, deviceInfo, loginApiListener, loginApiListener);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetVouchersResponse.class.getName());

        Logger.logInfo(TAG, request.getUrl());
    }

    // The stored csid is dropped unless keepCsid is set
    private void showError(String errorString, boolean keepCsid ) {
        // Resetting rememberMe here also stops a later handleLoginTimResponse from storing a new
        // csid.
        if(!keepCsid) {
            rememberMe=false;
            clearCsid();
        }
        view.showPlaceMessage(errorString);
    }

    /**
     * A null body produces the generic error message. Otherwise, the cli value becomes the FCM
     * token. The first mobile entry becomes the gateway id and the whole list becomes the hosts,
     * but only when the list is non-empty. The onboard flag is saved before the view is called.
     */
    private void handleAccountDetails(GetAccountDetailsData data) {
        if (data != null) {
            SessionStore.setFcmToken(data.getCli());
            if (data.getMobileList() != null && data.getMobileList().size() > 0) {
                SessionStore.setGatewayId(data.getMobileList().get(0));
                SessionStore.setHosts(data.getMobileList());
            }

            saveOnboardStatus();

            // When the terms are accepted, the refresh token is cleared and showPlaces is told
            // whether any places exist. For example, a null or empty places list gives false.
            // Otherwise, the view receives the terms URL together with the places.
            if (data.getTcAccepted()) {
                SessionStore.setRefreshToken(null);
                view.showPlaces((data.getPlaces() != null && data.getPlaces().size() > 0), data.getPlaces());
            } else {
                view.showPlacesFor(data.getTcUrl(), data.getPlaces());
            }

        } else {
            view.showPlaceMessage(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }


    /**
     * A null body is ignored without telling the view. An empty voucher list shows the generic
     * error. Otherwise, the first voucher supplies the refresh token (its kit code) and the user
     * id (the contractor's fiscal code, or null when there is no contractor).
     */
    private void handleVouchers(GetVouchersData data) {

        if (data != null) {
            if (data.getVouchers() != null && data.getVouchers().size() > 0) {
                SessionStore.setRefreshToken(data.getVouchers().get(0).getKit().getCode());

                Contractor contractor = data.getVouchers().get(0).getContractor();
                String userId = contractor == null ? null : contractor.getFiscal_code();
                SessionStore.setUserId(userId);
                saveOnboardStatus();
                view.showPlaces(TutorialPrefs.isTutorialShown(), null);
            } else {
                view.showPlaceMessage(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        }
    }

    /**
     * Writes 1 under the key named by the saved_onboard_status string resource. apply() saves
     * asynchronously.
     */
    private void saveOnboardStatus() {
        IoTimApplication.getSharedPrefs()
                .edit()
                .putInt(IoTimApplication.getContext().getString(R.string.saved_onboard_status), 1)
                .apply();
    }

    /**
     * The csid is stored at most once per entry-point call, because rememberMe is cleared right
     * away. If nextStep is non-null, the csid just stored is removed again and nextStep is handed
     * to the view as the error. A null nextStep continues with account details.
     */
    private void handleLoginTimResponse(LoginTimResponseData data){
        if(rememberMe) {
            rememberMe=false;
            storeCsid(data.getCsid());
        }

        String nextStep = data.getNextStep();
        if (nextStep == null) {

            requestAccountDetails(true);

        } else {
            clearCsid();
            view.showPlaceError(nextStep);
        }
    }


    /**
     * For a LOGIN response, the data is a user id string, and it is used to fetch vouchers.
     */
    private void handleLoginResponse(String userId) {
        requestVouchers(userId);
    }


    /**
     * Implements both Volley callbacks with raw types, so every successful reply is cast to
     * BaseResponse.
     */
    private class ResponseListener implements Response.Listener, Response.ErrorListener {
        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            Logger.logInfo(TAG, "onErrorResponse() " + error.getLocalizedMessage());

            // Transport failures pass keepCsid true, so a remembered csid and the rememberMe flag
            // both survive a lost connection. Only the message differs between the no-connection
            // case and other errors.
            if (error instanceof NoConnectionError) {
                showError(IoTimApplication.getContext().getString(R.string.generic_no_connection),true);
            } else {
                if (error.networkResponse != null)
                    Logger.logInfo(TAG, new String(error.networkResponse.data));
                showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message),true);
            }
        }

        public void handleResponse(BaseResponse r) {
            Logger.logInfo(TAG, "onResponse() \n" + r.toString());

            // Result code 0 is routed by response type, and types without a case are ignored. Any
            // other code shows the server's message with keepCsid false, which drops the stored
            // csid.
            switch (r.getResult().getCode()) {
                case 0:
                    switch (r.getType()) {
                        case LOGIN:
                            LoginManager.this.handleLoginResponse((String) r.getData());
                            break;

                        case LOGIN_TIM:
                            LoginManager.this.handleLoginTimResponse((LoginTimResponseData) r.getData());
                            break;

                        case GET_VOUCHERS:
                            LoginManager.this.handleVouchers((GetVouchersData) r.getData());
                            break;

                        case GET_ACCOUNT_DETAILS:
                            LoginManager.this.handleAccountDetails((GetAccountDetailsData) r.getData());
                            break;

                        case GET_ACCEPTED_TANDC:
                            // A successful terms-acceptance reply carries no data to read; it only
                            // tells the view that there are no places.
                            LoginManager.this.view.onPlacesEmpty();
                            break;
                    }
                    break;
                default:
                    LoginManager.this.showError(r.getResult().getMessage(), false);
            }
        }
    }

    public  void login(String userId, String password, boolean rememberMe) {
        this.rememberMe = rememberMe;

        if (userId.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"))
        {
            SessionStore.setUserId(userId);
            SessionStore.setSessionToken(userId);

            requestLogin(userId, password, rememberMe);
        } else {
            showError(IoTimApplication.getContext().getString(R.string.login_error_email_not_valid), true);
        }

    }

    /**
     * Forcing rememberMe means the csid in a successful reply replaces the stored one.
     */
    public void loginWithCsid(String csid) {
        rememberMe=true;
        requestLoginWithCsid(csid);
    }

    /**
     * Like loginWithCsid, this forces rememberMe so the csid in the reply is stored, and it saves
     * the username the same way requestLogin does.
     */
    public void loginWithToken(String username, String token) {
        rememberMe=true;
        requestLoginWithToken(username, token);
    }


    /**
     * Only emptiness is checked: any string of length 1 or more counts as valid.
     */
    public boolean validateUsername(String username) {
        usernameValid = username.length() != 0;
        return usernameValid;
    }

    public boolean validatePassword(String password) {
        passwordValid = password.length() != 0;
        return passwordValid;
    }

    /**
     * This is the same pattern that login applies, so the form check and the login attempt accept
     * the same addresses.
     */
    private static boolean isValidEmail(String email) {
        return  email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }
    public static void addEmailFormatErrors(List<CredentialsFormalCheckError> errors, String email) {
        if (!isValidEmail(email))
            errors.add(CredentialsFormalCheckError.NOT_VALID_EMAIL);
    }

    /**
     * Only the username's email format adds errors, so a well-formed address returns an empty
     * list.
     */
    public List<CredentialsFormalCheckError> validateCredentials(String username, String password) {
        List<CredentialsFormalCheckError> errors = new ArrayList();
        addEmailFormatErrors(errors, username);
        return errors;
        }

    public boolean isFormValid() {
        return usernameValid && passwordValid;
    }
}
