/*
 * Runs a PIN change screen for a MessageView. It keeps the new and confirmation PINs that the view
 * sets, checks them locally, and sends change, reset and check requests to the api PinPresenter
 * model. That model's answers come back through the PinView callbacks. Each local check shows its
 * own alert on failure, so the view can simply stop on a false result. submitPin sends whatever is
 * stored, so both setters must run before it.
 */
package it.tellemex.dornero.presenter;

import android.app.Activity;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.MessageView;
import it.tellemex.dornero.streaming.callbacks.PinView;
import it.tellemex.dornero.networking.response.CheckPinData;
import it.telecomitalia.iotim.R;

/**
 * MVP pattern Presenter for Pin Apis
 */

public class PinPresenter implements PinView, PinContract {

    /**
     * Fully qualified because this class shares the simple name PinPresenter.
     */
    private it.tellemex.dornero.api.PinPresenter pinModel;
    private MessageView view;
    /**
     * Both are null until set, and nothing here clears them after a request.
     */
    private String newPin, confirmPin;

    public PinPresenter(MessageView view) {
        this.view = view;
        pinModel = new it.tellemex.dornero.api.PinPresenter(this);
    }

    /**
     * Check if entered pin is exactly 4 characters long and show an alert otherwise.
     */
    @Override
    public boolean isValidPin(String pin) {
        // Only the length is checked, so any 4 characters pass: "12a4" is accepted, and "123"
        // shows the too-short alert. A null pin is not allowed.
        boolean result = true;
        // check characters count
        if (pin.length() != 4) {
            result = false;
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                        IoTimApplication.getContext().getString(R.string.pin_code_short),
                        IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                    null, null, null);
        }
        return result;
    }

    /**
     * Set new pin.
     */
    @Override
    public void setNewPin(String pin) {
        this.newPin = pin;
    }

    /**
     * Set confirm pin.
     */
    @Override
    public void setConfirmPin(String pin) {
        this.confirmPin = pin;
    }

    /**
     * Check if pins match.
     * @param pin new pin.
     */
    @Override
    public boolean isPinMatching(String pin) {
        // The argument is compared with the stored confirmation PIN, not with newPin, and a null
        // on either side counts as a mismatch. Example: confirmPin 1234 and pin 1243 give false
        // and the different-PINs alert.
        boolean result;
        // check fields
        if (pin != null && confirmPin != null && pin.equals(confirmPin)) {
            result = true;
        }
        else
        {
            result = false;
        }


        if (!result) {
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                        IoTimApplication.getContext().getString(R.string.pin_code_different),
                        IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                    null, null, null);
        }
        return result;
    }

    /**
     * Submit new and confirm pin to server API.
     */
    @Override
    public void submitPin() {
        view.showProgress(IoTimApplication.getContext().getString(R.string.status_updating));
        // Both stored PINs go to the model as they are, and progress stays up until a callback
        // hides it.
        pinModel.modifyPin(newPin, confirmPin);
    }

    /**
     * Get new pin string
     */
    @Override
    public String getNewPin() {
        return newPin;
    }

    /**
     * Get confirm pin string
     */
    @Override
    public String getConfirmPin() {
        return confirmPin;
    }

    /**
     * Request a pin reset.
     */
    @Override
    public void loadPin() {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        pinModel.resetPin();
    }

    /**
     * Check if old and new pin are different.
     *
     * @param pin old pin.
     */
    @Override
    public Boolean isPinChanged(String pin) {
        // The argument is the old PIN and is compared with the stored newPin. Equal values, or a
        // null on either side, give false and the same-as-old alert. Example: old 1111 and new
        // 2222 give true.
        boolean result;
        if (pin != null && newPin != null && !pin.equals(newPin)) {
            result = true;
        }
        else
        {
            result = false;
        }

        if (!result) {
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                    IoTimApplication.getContext().getString(R.string.pin_code_different_to_old),
                    IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                    null,
                    null,
                    null);
        }
        return result;
    }

    @Override
    public void checkPin(String pin) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        pinModel.checkPin(pin);
    }

    @Override
    public void onPinAccepted() {
        view.hideProgress();
        view.setResult(Activity.RESULT_OK);
        // The stored confirmation PIN is handed to the view after RESULT_OK is set.
        view.showMessage(confirmPin);
    }

    @Override
    public void onPinChecked(CheckPinData data) {
        view.hideProgress();
        // A null response counts as a failed check, and a valid one only hides the loading view,
        // with no alert.
        if (data != null && data.isValid()) {
            view.hideLoading();
        }
        else {
            // This goes through showPinMessage, so the alert uses the Close button and progress is
            // hidden again.
            showPinMessage(IoTimApplication.getContext().getString(R.string.check_pin_failed));
        }
    }

    @Override
    public void onPinError(String message) {
        view.hideProgress();
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                message,
                IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                null,
                null,
                null);
    }

    @Override
    public void hideDialog() {
        view.openHomeScreen();
    }

    @Override
    public void onPinRequired() {
        view.hideProgress();
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                IoTimApplication.getContext().getString(R.string.reset_pin_ok),
                IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                null,
                null,
                null);
    }

    @Override
    public void showPinMessage(String message) {
        view.hideProgress();
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                message,
                IoTimApplication.getContext().getString(R.string.alert_btn_close),
                null,
                null,
                null);
    }
}
