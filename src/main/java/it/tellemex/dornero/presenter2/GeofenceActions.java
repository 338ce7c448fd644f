package it.tellemex.dornero.presenter2;

import android.content.DialogInterface;

import it.tellemex.dornero.model.iot.Geofence;

/**
 * Implemented by GeofencePresenter. Edit, remove and create start a request with progress, and the
 * rest forward straight to the view.
 */
public interface GeofenceActions {
    void editGeofence(Geofence entry);

    void showEdited(Geofence entry);

    void hideLoading();

    void showDialog(String title, String description, String positive, DialogInterface.OnClickListener positiveListener, String negative, DialogInterface.OnClickListener negativeListener);

    void showEmptyList();

    void removeGeofence(long geofenceId);

    void showRemoved(long geofenceId);

    void createGeofence(Geofence geofence);

    void showCreated(Geofence entry);
}
