/*
 * Wraps the created Place under the "place" key; getPlace returns null if the response lacks it.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.Place;

/**
 * Payload of create_place.sr: the new place.
 */
public class CreatePlaceData {

    @Expose
    @SerializedName("place")
    private Place place;

    public Place getPlace() {
        return place;
    }
}
