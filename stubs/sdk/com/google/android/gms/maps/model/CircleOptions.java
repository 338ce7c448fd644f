package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Maps for the support
 * library, not served).
 */
public final class CircleOptions {

    LatLng center;
    double radius;
    /**
     * Stroke colour and width start at 0 in this stub, unlike Google Maps, whose defaults are
     * black and 10 pixels.
     */
    int strokeColor;
    int fillColor;
    float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
