package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps for the support
 * library, not served): where the map looks and at which zoom.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
