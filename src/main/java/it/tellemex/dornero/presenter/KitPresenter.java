/*
 * Backs a kit PIN screen. submitPin checks the PIN with KitStatusPresenter and sends it through
 * editKitStatus, loadKit asks the api PinPresenter for a PIN reset, and loadKitStatus asks
 * KitController for kit details. The presenter is the callback for all three models, and many of
 * those callbacks do nothing. A status refresh closes the screen with RESULT_OK, while a DISARM
 * status closes it without setting a result.
 */
package it.tellemex.dornero.presenter;

import android.app.Activity;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.SimpleView;
import it.tellemex.dornero.api.KitController;
import it.tellemex.dornero.api.KitStatusPresenter;
import it.tellemex.dornero.api.PinPresenter;
import it.tellemex.dornero.streaming.callbacks.KitStatusView;
import it.tellemex.dornero.streaming.callbacks.KitView;
import it.tellemex.dornero.streaming.callbacks.PinView;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.networking.response.CheckPinData;
import it.tellemex.dornero.networking.response.GetKitDetailsData;
import it.telecomitalia.iotim.R;

/**
 * MVP pattern Presenter for Emergency Pin Api
 */

public class KitPresenter implements PinView, KitView, KitStatusView, KitContract {


    /**
     * Each of the three models takes this presenter as its callback; pinModel is the api
     * PinPresenter, not the presenter-package class of the same name.
     */
    private PinPresenter pinModel;
    private KitStatusPresenter kitModel;
    private SimpleView view;
    private KitController statusModel;


    public KitPresenter(SimpleView view) {
        this.view = view;
        kitModel = new KitStatusPresenter(this);
        pinModel = new PinPresenter(this);
        statusModel = new KitController(this);
    }

    /**
     * Validate the pin and submit it to server API.
     * @param pin pin inserted by user.
     */
    @Override
    public void submitPin(String pin) {
        // Progress is shown before validation, so the invalid branch must hide it again before
        // showing its alert.
        view.showProgress(IoTimApplication.getContext().getString(R.string.status_updating));
        if (kitModel.isPinValid(pin)) {
            kitModel.editKitStatus(pin);
        } else {
            view.hideProgress();
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                    IoTimApplication.getContext().getString(R.string.pin_code_short),
                    IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                    null, null, null);
        }
    }

    /**
     * Request a pin reset.
     */
    @Override
    public void loadKit() {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        pinModel.resetPin();
    }


    @Override
    public void onKitRefresh() {
        // RESULT_OK is set before finish so the calling activity receives success as the result.
        view.hideProgress();
        view.setResult(Activity.RESULT_OK);
        view.finish();
    }

    @Override
    public void showKitMessage(String message) {
        view.hideProgress();
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                message,
                IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                null,
                null,
                null);
    }

    @Override
    public void onPinAccepted() {
        //do nothing
    }

    @Override
    public void onPinChecked(CheckPinData data) {
        //do nothing
    }

    @Override
    public void onPinError(String message) {
        //do nothing
    }

    @Override
    public void hideDialog() {
        view.openHomeScreen();
    }

    @Override
    public void onPinRequired() {
        // A reset request ends here, with the reset confirmation text shown under the error title.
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

    @Override
    public void showStatusError(String error) {
    }

    @Override
    public void showKitStatus(KitStatus status) {
        // Only DISARM closes the screen, and no result is set on that path.
        if (status == KitStatus.DISARM) {
            view.finish();
        }
        //otherwise do nothing
    }

    @Override
    public void showKitDetails(GetKitDetailsData data) {
        //do nothing
    }

    @Override
    public void onStatusRefresh() {
        //do nothing
    }

    /**
     * Request kit details.
     */
    @Override
    public void loadKitStatus() {
        statusModel.requestKitDetails();
    }
}
