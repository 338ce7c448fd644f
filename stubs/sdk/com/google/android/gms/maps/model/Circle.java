package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for com.google.android.gms.maps.model.Circle (Google Maps for the support library, not
 * served): a circle on a map; remove() takes it off the map's list.
 */
public final class Circle {

    private final List<Circle> map;
    private final CircleOptions options;

    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        map.remove(this);
    }
}
