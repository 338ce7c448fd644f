/*
 * Moves a service to a place, possibly under a new name, and reports the outcome to a
 * PlaceNameView. savePlace stores the requested place and name, shows progress and starts the
 * move; ServiceMoveInteractor then calls onServiceMoved, onKitRenamed, onMoveError or
 * onMoveSessionExpired. On success the screen result carries the service, plus the name when the
 * place is unchanged, and the new place becomes the current one. For this reason savePlace must
 * run before onServiceMoved.
 */
package it.tellemex.dornero.presenter2;

import android.content.Intent;
import android.widget.Toast;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.PlaceNameView;
import it.tellemex.dornero.presenters.ServiceMoveInteractor;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Service;
import it.telecomitalia.iotim.R;

public class PlaceEditPresenter implements ServiceMoveInteractor.ServiceMoveListener, PlaceEditView {
    private Service service;
    private PlaceNameView view;
    private ServiceMoveInteractor presenter;
    private Place currentPlace;
    private Place updatedPlace;
    private String placeName;
    /**
     * Once a move to another place sets this to true, nothing resets it, so later saves on the
     * same screen keep returning code 429.
     */
    private boolean changed = false;

    public PlaceEditPresenter(PlaceNameView view, Service service, Place currentPlace) {
        this.view = view;
        presenter = new ServiceMoveInteractor(this);
        this.service = service;
        this.currentPlace = currentPlace;
    }

    @Override
    public void onMoveError(String message) {
        view.hideProgress();
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                message,
                IoTimApplication.getContext().getString(R.string.alert_btn_close), null, null, null);
    }

    @Override
    public void onKitRenamed() {
        view.hideProgress();
        // A rename success only shows a toast; no screen result is set.
        Toast.makeText(IoTimApplication.getContext(), R.string.operation_success, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onServiceMoved() {
        view.hideProgress();
        Toast.makeText(IoTimApplication.getContext(), R.string.operation_success, Toast.LENGTH_LONG)
                .show();
        // Compares place ids; for example, current 3 and updated 5 mark the service as moved.
        if (updatedPlace.getPlaceId() != currentPlace.getPlaceId()) {
            changed = true;
        }
        // From here on, the updated place is the baseline for the next save.
        currentPlace = updatedPlace;
        Intent returnIntent = new Intent();
        // 429: the service moved to another place, 430: only the name changed
        if (changed) {
            returnIntent.putExtra("extra_service", service);
            view.setResult(429, returnIntent);
        } else {
            returnIntent.putExtra("extra_service", service);
            returnIntent.putExtra("extra_name", placeName);
            view.setResult(430, returnIntent);
        }
        // The view receives the new place and name whichever result code was set.
        view.onPlaceNamed(currentPlace, placeName);
    }

    @Override
    public void onMoveSessionExpired() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void savePlace(Place place, String name) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        // Kept for onServiceMoved, which needs the place and name after the interactor answers.
        updatedPlace = place;
        placeName = name;
        presenter.moveService(place.getPlaceId(), name, service.getServiceId(),
                service.getServiceType());
    }
}
