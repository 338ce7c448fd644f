/*
 * View contract for managing geofences: add, replace, remove by id, show one or its active state,
 * and prompt before deleting one.
 */
package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.Geofence;

public interface GeofenceView extends ActivityView {
    public void showGeofenceAt(int position);
    public void removeGeofence(long geofenceId);
    public void showGeofence(Geofence geofence);
    public void showGeofenceState(Geofence geofence, boolean active);
    public void askDeleteGeofence(Geofence geofence);
    public void addGeofence(Geofence geofence);
    public void replaceGeofence(Geofence geofence);
}
