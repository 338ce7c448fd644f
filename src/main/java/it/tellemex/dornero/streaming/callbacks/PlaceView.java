/*
 * Callbacks for place lists: all places (optionally animated), places for one named place,
 * messages, errors, and the empty state.
 */
package it.tellemex.dornero.streaming.callbacks;

import it.tellemex.dornero.model.iot.Place;

import java.util.List;

public interface PlaceView {
    void showPlaces(boolean animated, List<Place> places);
    void showPlacesFor(String place, List<Place> targetPlaces);
    void showPlaceMessage(String message);
    void showPlaceError(String message);
    void onPlacesEmpty();
}
