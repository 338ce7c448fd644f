/*
 * Connects a GeofenceView to the GeofencePresenter of the presenters package, which shares this
 * class's simple name and so is written fully qualified. Create, edit and remove each show a
 * loading message and start the request. The inner presenter then calls back through the show and
 * hide methods here, which update the view's geofence list or show dialogs. The progress stays
 * visible until the inner presenter calls hideLoading.
 */
package it.tellemex.dornero.presenter2;

import android.content.DialogInterface;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.activities.view.GeofenceView;
import it.tellemex.dornero.model.iot.Geofence;

public class GeofencePresenter implements GeofenceActions {
    private GeofenceView view;
    private it.tellemex.dornero.presenters.GeofencePresenter presenter;

    public GeofencePresenter(GeofenceView view) {
        this.view = view;
        // The inner presenter gets this object as its callback target.
        presenter = new it.tellemex.dornero.presenters.GeofencePresenter(this);
    }

    @Override
    public void editGeofence(Geofence entry) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        presenter.editGeofence(entry);
    }

    @Override
    public void showEdited(Geofence entry) {
        view.replaceGeofence(entry);
    }

    @Override
    public void hideLoading() {
        view.hideProgress();
    }

    @Override
    public void showDialog(String title, String description, String positive, DialogInterface.OnClickListener clickListener, String negative, DialogInterface.OnClickListener negativeListener) {
        // Arguments keep their order, with the positive text and listener before the negative
        // ones.
        view.showAlert(title, description, positive,
                clickListener, negative, negativeListener);

    }

    @Override
    public void showEmptyList() {
        // The empty state is shown by passing null and false to showGeofenceState.
        view.showGeofenceState(null, false);
    }

    @Override
    public void removeGeofence(long geofenceId) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        presenter.deleteGeofence(geofenceId);
    }

    @Override
    public void showRemoved(long geofenceId) {
        // Removal from the view happens only when the inner presenter confirms it, not when the
        // request starts.
        view.removeGeofence(geofenceId);
    }

    @Override
    public void createGeofence(Geofence geofence) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        presenter.createGeofence(geofence);
    }

    @Override
    public void showCreated(Geofence entry) {
        view.addGeofence(entry);
    }
}
