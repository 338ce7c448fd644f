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
        // The interactor reports back through this presenter's GeofenceActions methods.
        presenter = new it.tellemex.dornero.presenters.GeofencePresenter(this);
    }

    @Override
    public void addGeofence(Geofence entry) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        // addGeofence maps to the interactor's edit request, and updateGeofence to its create
        // request.
        presenter.editGeofence(entry);
    }

    @Override
    public void showGeofence(Geofence entry) {
        // showGeofence hands the entry to the view's saveGeofence.
        view.saveGeofence(entry);
    }

    @Override
    public void hideLoading() {
        view.hideProgress();
    }

    @Override
    public void showDialog(String title, String description, String positive, DialogInterface.OnClickListener clickListener, String negative, DialogInterface.OnClickListener negativeListener) {
        view.showAlert(title, description, positive,
                clickListener, negative, negativeListener);

    }

    @Override
    public void showEmptyList() {
        // A null geofence with false is how the empty state is shown.
        view.showGeofenceState(null, false);
    }

    @Override
    public void removeGeofence(long geofenceId) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        presenter.deleteGeofence(geofenceId);
    }

    @Override
    public void showRemoved(long geofenceId) {
        // A removal reaches the view through setExpiration with the same id.
        view.setExpiration(geofenceId);
    }

    @Override
    public void updateGeofence(Geofence geofence) {
        view.showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        presenter.createGeofence(geofence);
    }

    @Override
    public void showEditor(Geofence entry) {
        // showEditor hands the entry to the view's deleteGeofence.
        view.deleteGeofence(entry);
    }
}
