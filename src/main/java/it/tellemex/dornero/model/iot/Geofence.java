/*
 * Gson and Serializable model of a named circular area with an address; the nested Shape holds the
 * centre and the radius. It carries data only, with a getter and a setter for each field.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A circular area drawn for a TIM tag; used as a rule condition. geofenceId is null until the
 * server has given the new geofence its id.
 */
public class Geofence implements Serializable {

    /**
     * A boxed Long, so it can stay null; unboxing it to long while it is null throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("geofence_id")
    private Long geofenceId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("shape")
    private Shape shape;

    public Long getGeofenceId() {
        return geofenceId;
    }

    public void setGeofenceId(Long geofenceId) {
        this.geofenceId = geofenceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * Centre and radius (metres) of the circle.
     */
    public static class Shape implements Serializable {

        /**
         * Shape is Serializable too, because serializing a Geofence also writes this nested
         * object; the centre's type comes from LastLocation.
         */
        @Expose
        @SerializedName("center")
        private LastLocation.Position center;
        /**
         * Whole metres only; an int field cannot hold a fractional radius.
         */
        @Expose
        @SerializedName("radius")
        private int radius;

        public LastLocation.Position getCenter() {
            return center;
        }

        public void setCenter(LastLocation.Position center) {
            this.center = center;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }
    }
}
