/*
 * Activity view that is notified with a place and the name chosen for it.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.Place;

public interface PlaceNameView extends ActivityView{
    void onPlaceNamed(Place place, String name);
}
