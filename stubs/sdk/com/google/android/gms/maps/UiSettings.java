package com.google.android.gms.maps;

/**
 * Stand-in for com.google.android.gms.maps.UiSettings (Google Maps for the support library, not
 * served).
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
