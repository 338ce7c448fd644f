package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.Geofence;

/**
 * Geofences are addressed by position in showGeofenceAt and by object elsewhere. showGeofenceState
 * carries the active flag separately from the geofence.
 */
public interface GeofenceView extends ActivityView {
    public void showGeofenceAt(int position);
    public void setExpiration(long expiration);
    public void showGeofence(Geofence geofence);
    public void showGeofenceState(Geofence geofence, boolean active);
    public void editGeofence(Geofence geofence);
    public void deleteGeofence(Geofence geofence);
    public void saveGeofence(Geofence geofence);
}
