package com.google.android.gms.maps;

/**
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps for the support
 * library, not served).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
