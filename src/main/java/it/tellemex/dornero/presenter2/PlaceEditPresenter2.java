/*
 * Creates a place from two strings. savePlace shows progress and calls createPlace on a
 * PlacePresenter built with this object as its callback. onPlaceCreated then hides progress,
 * attaches the place to an Intent under the key "place", sets result code 14 and finishes the
 * activity. An error leaves the screen open and shows an alert. Other PlaceView callbacks do
 * nothing here.
 */
package it.tellemex.dornero.presenter2;

import android.content.Intent;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.presenters.PlacePresenter;
import it.tellemex.dornero.presenters.PlacePresenter.PlaceView;
import it.telecomitalia.iotim.R;

import java.util.List;

public class PlaceEditPresenter2 implements PlaceView, PlaceNameListener {

    private ActivityView view;
    private PlacePresenter placesPresenter;

    public PlaceEditPresenter2(ActivityView view) {
        this.view = view;
        this.placesPresenter = new PlacePresenter(this);
    }

    @Override
    public void savePlace(String name, String _class) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        // The progress opened here is closed by onPlaceCreated, showError3 or hideDialog.
        placesPresenter.createPlace(name, _class);
    }

    @Override
    public void showError3(String error_message) {
        view.hideProgress();
        // Hides progress first, then shows the error with only the OK button, so the user stays on
        // this screen.
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), error_message, null, null,
                IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);

    }

    @Override
    public void hideDialog() {
        view.hideProgress();
        // Closes progress and sends the user back to the home screen.
        view.openHomeScreen();
    }

    @Override
    public void onPlaceEdited() {
    }

    @Override
    public void onPlaceCreated(Place place) {
        view.hideProgress();
        Intent intent = new Intent();
        // Attaching the place as an extra requires Place to be Parcelable or Serializable, as
        // Intent.putExtra needs.
        intent.putExtra("place", place);

        // Set result and finish this Activity
        view.setResult(14, intent);
        view.finish();
    }

    @Override
    public void onDeviceDeleted() {
    }

    @Override
    public void onPlacesLoaded(boolean replace, List<Place> places) {

    }


}
