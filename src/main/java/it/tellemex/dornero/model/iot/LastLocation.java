/*
 * Wraps a single Position under the "position" key; Gson fills both levels, and the setters let
 * code build or edit a fix by hand.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Last GPS fix of a TIM tag.
 */
public class LastLocation implements Serializable {

    /**
     * Null when the key is absent, so check it before reading coordinates.
     */
    @Expose
    @SerializedName("position")
    private Position position;

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * A point in degrees; also the centre of a geofence.
     */
    public static class Position implements Serializable {

        /**
         * Primitive doubles: a missing coordinate reads as 0.0, not null, so a fix at 0,0 cannot
         * be told apart from one with no data.
         */
        @Expose
        @SerializedName("latitude")
        private double latitude;
        @Expose
        @SerializedName("longitude")
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
