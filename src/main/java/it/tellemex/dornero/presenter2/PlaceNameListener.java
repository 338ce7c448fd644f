/*
 * Single callback with two strings, which PlaceEditPresenter2 forwards to createPlace.
 */
package it.tellemex.dornero.presenter2;

public interface PlaceNameListener {
    void savePlace(String place_code, String description);
}
