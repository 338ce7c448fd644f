/*
 * Keeps a DeviceListView's device list fresh by reloading it from a KitDetailsPresenter model on a
 * 60-second loop run by a Handler, and opens the details screen for a chosen device. The loading
 * flag records that a first result, either a list or an error alert, has arrived. After that,
 * polls no longer show progress and later load errors show no alert.
 */
package it.tellemex.dornero.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.DeviceDetailsActivity;
import it.tellemex.dornero.activities.view.DeviceListView;
import it.tellemex.dornero.api.KitDetailsPresenter;
import it.tellemex.dornero.streaming.callbacks.DeviceListLoadView;
import it.tellemex.dornero.model.Device;
import it.telecomitalia.iotim.R;

import java.util.List;

/**
 * MVP pattern Presenter for Device page Api
 */

public class DeviceListPresenter implements DeviceListLoadView, DeviceListContract {

    private KitDetailsPresenter model;
    private DeviceListView view;
    /**
     * False until the first list or error arrives; after that it stays true for the life of the
     * presenter.
     */
    private boolean loading;
    private Handler handler;
    /**
     * The runnable posts itself again before loading, so the 60000 ms cycle continues until
     * stopPolling removes it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // repeats the action every 60 seconds
            handler.postDelayed(pollRunnable, 60000);
            model.loadKitDetails();
        }
    };

    public DeviceListPresenter(DeviceListView view) {
        this.view = view;
        //initialize the model
        model = new KitDetailsPresenter(this);
        // A no-argument Handler binds to the current thread's Looper, so the presenter must be
        // built on a thread that has one, and the polls run on that thread.
        handler = new Handler();
        loading = false;
    }

    /**
     * Start periodically reload device list.
     */
    @Override
    public void startPolling() {
        if (!loading) {
            view.showProgress(null);
        }

        // post runs the first load right away; later loads come from the runnable's own reposting.
        handler.post(pollRunnable);
    }

    /**
     * Stop periodically reload device list.
     */
    @Override
    public void stopPolling() {
        // Removes every pending post of pollRunnable, which ends the cycle; a load already under
        // way is not cancelled.
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Reload device list once.
     */
    @Override
    public void refresh() {
        model.reset();
    }

    @Override
    public void onRetry() {
        view.openHomeScreen();
    }

    @Override
    public void showListMessage(String message) {
        if (!loading) {
            view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                    message,
                    IoTimApplication.getContext().getString(R.string.alert_btn_ok),
                    null,
                    null,
                    null);
            loading = true;
        }
    }

    @Override
    public void showDeviceList(List<Device> data) {
        loading = true;
        view.hideProgress();
        view.showDevices(data);
    }

    /**
     * Open details activity for selected device
     */
    @Override
    public void openDetails(Device d, List<Device> validList) {
        // The device and the full list are passed as Gson JSON strings under "device" and
        // "listDevice".
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(d);
        String list = gson.toJson(validList);
        bundle.putString("device", json);
        bundle.putString("listDevice", list);
        view.openActivity(DeviceDetailsActivity.class, 0, bundle, false);
    }
}
