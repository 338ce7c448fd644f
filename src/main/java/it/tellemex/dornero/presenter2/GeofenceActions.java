package it.tellemex.dornero.presenter2;

import android.content.DialogInterface;

import it.tellemex.dornero.model.iot.Geofence;

/**
 * Implemented by GeofencePresenter. Add, remove and update start a request with progress, and the
 * rest forward straight to the view.
 */
public interface GeofenceActions {
    void addGeofence(Geofence entry);

    void showGeofence(Geofence entry);

    void hideLoading();

    void showDialog(String title, String description, String positive, DialogInterface.OnClickListener positiveListener, String negative, DialogInterface.OnClickListener negativeListener);

    void showEmptyList();

    void removeGeofence(long geofenceId);

    void showRemoved(long geofenceId);

    void updateGeofence(Geofence geofence);

    void showEditor(Geofence entry);
}
