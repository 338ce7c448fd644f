/*
 * Turns login events into screen changes on a TitleView. trackEvent acts as the login entry point:
 * the account section logs out and goes home, and any other section logs in with the username and
 * token it carries. Both managers built in the constructor receive this presenter. The place
 * callbacks open the main, registration or terms screens, or an error dialog that returns to
 * login; the service callbacks show text, errors or the home screen.
 */
package it.tellemex.dornero.presenter;

import android.content.DialogInterface;
import android.os.Bundle;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.RegisterActivity;
import it.tellemex.dornero.activities.TermsConditionActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.view.TitleView;
import it.tellemex.dornero.api.LoginManager;
import it.tellemex.dornero.api.LogoutManager;
import it.tellemex.dornero.api.TokenManager;
import it.tellemex.dornero.streaming.callbacks.PlaceView;
import it.tellemex.dornero.streaming.callbacks.ServiceView;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.Place;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class LoginPresenter2 implements PlaceView, ServiceView, AnalyticsTracker {

    private static final String TAG = LoginPresenter2.class.getName();

    private TitleView view;
    private LoginManager loginManager;
    private TokenManager sessionManager;


    public LoginPresenter2(TitleView view) {
        this.view = view;
        loginManager = new LoginManager(this);
        sessionManager = new TokenManager(this);
    }

    @Override
    public void trackEvent(String event, HashMap<String, String> params) {
        // params must hold a section entry, since a missing one makes the equals call throw
        // NullPointerException; after logging out, onServiceTimeout is reused to open the home
        // screen.
        if (params.get("section").equals("account")){
            LogoutManager.logout();
            onServiceTimeout();
        }else{

            String username = params.get("username");
            String token = params.get("token");

            Logger.logInfo(TAG, "Username -> " + username);
            // The token value itself never reaches the log, only *** or null.
            Logger.logInfo(TAG, "Token -> " + (token != null ? "***" : "null"));

            // first_start is set false before the login call, and nothing here sets it back, even
            // if that login fails.
            IoTimApplication.getSharedPrefs().edit().putBoolean("first_start", false).apply();

            loginManager.loginWithToken(username, token);

        }

    }

    @Override
    public void init() {
        sessionManager.fetchToken();
    }

    @Override
    public void showPlaceError(String nextStep) {
        Bundle extras = new Bundle();
        extras.putString("extra_next_step", nextStep);
        extras.putBoolean("extra_need_token", true);
        view.launchActivity(RegisterActivity.class, extras);
    }

    @Override
    public void showPlaces(boolean deviceUserExists, List<Place> places) {
        Bundle extras = new Bundle();
        // A null list is simply left out, so MainActivity gets an empty bundle; a non-null list
        // must be Serializable or the cast throws ClassCastException.
        if (places != null) {
            extras.putSerializable("places", (Serializable) places);
        }
        view.launchActivity(MainActivity.class, extras);
    }

    @Override
    public void showPlaceMessage(String message) {
        DialogInterface.OnClickListener positiveAction = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing the error always returns to the login screen, with no extras.
                view.launchActivity(LoginActivity.class, null);
            }
        };

        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                message,
                IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                positiveAction,
                null,
                null);
    }

    @Override
    public void showPlacesFor(String termsCondition, List<Place> places) {
        Bundle extras = new Bundle();
        extras.putBoolean("extra_continue", true);
        extras.putString("extra_url", termsCondition);
        extras.putSerializable("places", (Serializable) places);
        view.launchActivity(TermsConditionActivity.class, extras);
    }

    @Override
    public void onPlacesEmpty() {
        Logger.logInfo(TAG, "onTcAccepted ");
    }

    @Override
    public void showServiceError(String data) {
        // Service errors reuse the place error dialog, so they also end on the login screen.
        showPlaceMessage(data);
    }

    @Override
    public void showServiceMessage(String message) {
        view.showTitleText(message);
    }

    @Override
    public void onServiceMoved() {
    }

    @Override
    public void onServiceTimeout() {
        view.openHomeScreen();
    }

    @Override
    public void hideService() {
    }


}
