/*
 * Runs the startup sequence on a SettingsView. onVersionChecked starts a configuration fetch; the
 * blocking callbacks either show an update dialog or move on to checkRememberMe, which logs in
 * with a saved csid or opens onboarding after a delay. The place callbacks choose the main,
 * registration or terms screen, and a place message dialog falls back to onboarding. The view also
 * carries a value that is written with the store URL and read as a kit id when opening the main
 * screen.
 */
package it.tellemex.dornero.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.OnBoardingActivity;
import it.tellemex.dornero.activities.RegisterActivity;
import it.tellemex.dornero.activities.TermsConditionActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.view.SettingsView;
import it.tellemex.dornero.api.ConfigPresenter;
import it.tellemex.dornero.api.LoginManager;
import it.tellemex.dornero.streaming.callbacks.BlockingView;
import it.tellemex.dornero.streaming.callbacks.PlaceView;
import it.tellemex.dornero.icons.SecureStorage;
import it.tellemex.dornero.model.AppBlocking;
import it.tellemex.dornero.model.iot.Place;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

public class SplashPresenter implements BlockingView, PlaceView, VersionListener {

    private SettingsView view;
    private ConfigPresenter versionManager;
    private LoginManager loginManager;
    /**
     * versionChecked starts true, so the blocking callbacks go on to checkRememberMe even if
     * onVersionChecked has not run yet.
     */
    private boolean versionChecked, loginDone;

    public SplashPresenter(SettingsView view) {
        this.view = view;
        versionManager = new ConfigPresenter(this);
        loginManager = new LoginManager(this);
        versionChecked = true;
        loginDone = false;
    }

    /**
     * With needPlaces false, onboarding opens after 2000 ms via a Handler bound to the calling
     * thread's looper; with true, the main screen opens at once.
     */
    private void openNextScreen(boolean needPlaces, boolean needTOS, List<Place> places) {
        if (!needPlaces) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.openActivity(OnBoardingActivity.class, 0, null, true);
                }
            }, 2000L);

        } else {
            Bundle extras = new Bundle();
            if (places != null) {
                extras.putSerializable("places", (Serializable) places);
            }
            String alarmValue = view.getValue();
            // Both conditions are needed: an enabled view holding "K7" adds alarm_intrusion=true,
            // from_gcm=true and kit_id="K7", while a null value or a disabled view adds no alarm
            // extras.
            if (view.isEnabled() && alarmValue != null) {
                extras.putBoolean("alarm_intrusion", true);
                extras.putBoolean("from_gcm", true);
                extras.putString("kit_id", alarmValue);
            }
            view.openActivity(MainActivity.class, 0, extras, true);
        }
    }


    private void checkRememberMe() {
        // A csid saved under rememberme_csid goes to loginWithCsid on the LoginManager built with
        // this presenter; with none stored, onboarding opens without places.
        String csid = SecureStorage.readSecure("rememberme_csid");

        if (csid != null) {
            loginManager.loginWithCsid(csid);
        } else {
            openNextScreen(false, false, (List<Place>) null);
        }
    }

    @Override
    public void onVersionChecked() {
        versionChecked = true;
        versionManager.fetchConfiguration();
    }

    @Override
    public void onBlockingUpdated(boolean blocking, boolean mandatory, final AppBlocking config) {

        // Either flag triggers the dialog and mandatory wins: blocking=true with mandatory=false
        // picks the optional message and the cancel and update labels, while mandatory=true picks
        // the mandatory ones.
        if (mandatory || blocking) {

            String alertMessage = mandatory ? config.getMandatoryAlertMessage() : config.getOptionalAlertMessage();
            String negativeButton = mandatory ? config.getMandatoryCloseBtn() : config.getOptionalCancelBtn();
            String positiveButton = mandatory ? config.getMandatoryUpdateBtn() : config.getOptionalAlertUpdateBtn();

            DialogInterface.OnClickListener positiveAction, negativeAction;

            negativeAction = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkRememberMe();
                }
            };

            positiveAction = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.finish();
                }
            };

            // an optional update can be dismissed and startup goes on
            if (!mandatory) {
                positiveAction = negativeAction;
            }

            // The button labelled with the close or cancel text runs positiveAction, so for a
            // mandatory update it ends the screen instead of continuing startup.
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                    alertMessage,
                    negativeButton,
                    positiveAction,
                    positiveButton,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The store URL is written to the view before the screen finishes, for
                            // mandatory and optional updates alike.
                            setSettingValue(config.getStoreUrl());
                            view.finish();
                        }
                    });
        } else {
            loginDone = true;
            if (versionChecked) {
                checkRememberMe();
            }
        }
    }

    private void setSettingValue(String value) {
        view.setValue(value);
    }

    @Override
    public void setBlocking(boolean blocking) {
        // The blocking argument is not consulted; the next step matches the non-blocking branch of
        // onBlockingUpdated.
        loginDone = true;
        if (versionChecked) {
            checkRememberMe();
        }
    }


    @Override
    public void showPlaceError(String nextStep) {
        Bundle extras = new Bundle();
        extras.putString("extra_next_step", nextStep);
        extras.putBoolean("extra_need_token", true);
        view.openActivity(RegisterActivity.class, 0, extras, true);
    }

    @Override
    public void showPlaces(final boolean deviceUserExists, List<Place> places) {
        // Always takes the main-screen path; deviceUserExists is passed in openNextScreen's
        // needTOS slot.
        openNextScreen(true, deviceUserExists, places);
    }

    @Override
    public void showPlaceMessage(String message) {
        // The dialog offers only a close button, whose listener opens onboarding with no places.
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                message,
                IoTimApplication.getContext().getString(R.string.alert_btn_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNextScreen(false, false, (List<Place>) null);
                    }
                },
                null, null);
    }

    @Override
    public void showPlacesFor(String termsCondition, List<Place> places) {
        Bundle extras = new Bundle();
        extras.putBoolean("extra_continue", true);
        extras.putString("extra_url", termsCondition);
        extras.putSerializable("places", (Serializable) places);
        view.openActivity(TermsConditionActivity.class, 0, extras, true);
    }

    @Override
    public void onPlacesEmpty() {
    }
}
