/*
 * Single request from a place-editing screen: save a chosen place under a name.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.model.iot.Place;

public interface PlaceEditView {
    void savePlace(Place newPlace, String placeName);
}
