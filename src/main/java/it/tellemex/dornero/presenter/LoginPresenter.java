/*
 * Handles the login screen for a ToggleView. LoginManager checks each field edit, and the results
 * enable or disable view controls. submitLogin validates both credentials and starts the login,
 * and the PlaceView callbacks decide where the user goes next. A successful login goes to
 * MainActivity with the places, a terms step goes to TermsConditionActivity, and a place error
 * goes to RegisterActivity with a next-step URL. The presenter keeps no form state; the model
 * reports overall validity through isFormValid.
 */
package it.tellemex.dornero.presenter;

import android.os.Bundle;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.RecoverPwdActivity;
import it.tellemex.dornero.activities.RegisterActivity;
import it.tellemex.dornero.activities.TermsConditionActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.view.ToggleView;
import it.tellemex.dornero.api.LoginManager;
import it.tellemex.dornero.streaming.callbacks.PlaceView;
import it.tellemex.dornero.model.CredentialsFormalCheckError;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.icons.Logger;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

/**
 * MVP pattern Presenter for Login Apis
 */

public class LoginPresenter implements PlaceView, LoginContract {

    private static final String LOG_TAG = LoginPresenter.class.getName();

    private LoginManager model;
    private ToggleView view;

    public LoginPresenter(ToggleView view) {
        this.view = view;
        model = new LoginManager(this);
    }

    /**
     * Maps a check error to its text: NOT_VALID_EMAIL gets the email message, and every other code
     * gets the generic credentials message.
     */
    private String errorMessageOf(CredentialsFormalCheckError errorCode) {

        int resourceId;

        //login errors
        switch (errorCode) {
            case NOT_VALID_EMAIL:
                resourceId = R.string.login_error_email_not_valid;
                break;

            default:
                resourceId = R.string.login_error_credentials_not_valid;
                break;
        }

        return IoTimApplication.getContext().getString(resourceId);
    }

    private void showErrors(List<CredentialsFormalCheckError> errors) {
        // Messages are joined in list order with nothing between them, so two errors give one
        // alert whose text is both strings back to back.
        String errorMsgs = new String();
        for (CredentialsFormalCheckError error : errors) {
            errorMsgs = errorMsgs.concat(errorMessageOf(error));
        }
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                errorMsgs,
                IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                null, null, null);
    }


    /**
     * Allow user to start a new login.
     */
    @Override
    public void resetForm() {
        // The final call sets notifications back to false, so after a reset that control ends
        // disabled while vibration, sound and light stay enabled.
        view.setNotificationsEnabled(true);
        view.setVibrationEnabled(true);
        view.setSoundEnabled(true);
        view.setLightEnabled(true);
        view.setNotificationsEnabled(false);
    }

    /**
     * Check currently inserted username validity.
     *
     * @param username inserted username.
     */
    @Override
    public void onEmailChanged(String username) {
        model.validateUsername(username);
        // The control follows the model's overall form validity, which also depends on the
        // password check in validatePassword.
        view.setNotificationsEnabled(model.isFormValid());
    }

    /**
     * Check currently inserted password validity.
     *
     * @param password inserted password.
     */
    @Override
    public void validatePassword(String password) {
        boolean valid = model.validatePassword(password);
        // The password result alone drives setAutoEnabled; overall validity then drives
        // setNotificationsEnabled, as in onEmailChanged.
        view.setAutoEnabled(valid);
        view.setNotificationsEnabled(model.isFormValid());
    }

    /**
     * Validate login form and submit data once all input fields are valid.
     */
    @Override
    public void submitLogin(String email, String pwd, boolean rem) {
        List<CredentialsFormalCheckError> validationErrors = model.validateCredentials(email, pwd);

        // The request is sent only when the error list is empty; otherwise nothing goes to the
        // server and the errors are shown.
        if (validationErrors.size()==0) {
            // first_start is cleared with apply, which writes in the background, before the login
            // request goes out.
            Logger.logInfo(LOG_TAG, "Inserted credentials are valid");
            //finally you can do the login
            view.showProgress(null);
            //set first start to false
            IoTimApplication.getSharedPrefs().edit().putBoolean("first_start", false).apply();
            // The email is lowercased and trimmed only for the request, the password is sent as
            // typed, and rem goes straight to the model.
            model.login(email.toLowerCase().trim(), pwd, rem);
        }
        else{
            Logger.logInfo(LOG_TAG, validationErrors.size() + " errors detected in inserted credentials");
            showErrors(validationErrors);
        }
    }

    /**
     * Open recover password activity.
     */
    @Override
    public void openRecoverPassword() {
        view.openActivity(RecoverPwdActivity.class, 0, null, false);
    }

    /**
     * Open create account activity.
     */
    @Override
    public void openRegister() {
        view.openActivity(RegisterActivity.class, 0, null, true);
    }

    @Override
    public void showPlaceError(String url) {
        // RegisterActivity opens with the next-step URL and extra_need_token set to true.
        Bundle bundle = new Bundle();
        bundle.putString("extra_next_step", url);
        bundle.putBoolean("extra_need_token", true);
        view.openActivity(RegisterActivity.class, 0, bundle, true);
    }

    @Override
    public void onPlacesEmpty() {
    }

    @Override
    public void showPlaces(boolean bool, List<Place> places) {
        view.hideProgress();
        Bundle bundle = new Bundle();
        // places is added only when non-null, so MainActivity may start without it; the cast needs
        // a list that is Serializable at runtime.
        if (places != null) {
            bundle.putSerializable("places", (Serializable) places);
        }
        view.openActivity(MainActivity.class, 0, bundle, true);
    }

    @Override
    public void showPlaceMessage(String text) {
        view.hideProgress();
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                text,
                IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                null,
                null,
                null);
    }

    @Override
    public void showPlacesFor(String tos, List<Place> places) {
        view.hideProgress();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_continue", true);
        bundle.putString("extra_url", tos);
        // Unlike showPlaces, places is put here even when null; the terms URL goes in extra_url
        // with extra_continue set to true.
        bundle.putSerializable("places", (Serializable) places);
        view.openActivity(TermsConditionActivity.class, 0, bundle, true);
    }

}
