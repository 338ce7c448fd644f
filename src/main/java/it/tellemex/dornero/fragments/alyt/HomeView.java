/*
 * Callbacks that HomeFragment implements and hands to PlacePagerAdapter: showing or hiding the
 * delete area and grey layer, returning the delete area, and opening shortcuts, camera streams,
 * maps and devices.
 */
package it.tellemex.dornero.fragments.alyt;

import android.widget.LinearLayout;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Shortcut;

/**
 * interface per fragment di HOMEVIEW
 */

public interface HomeView extends ActivityView {
    void hideContent();

    LinearLayout getDeleteLayout();

    void showContent();

    void openShortcut(Shortcut shortcut);

    void loadShortcut(Place place, Shortcut shortcut);

    void openCameraStream(IoTDevice device);

    void openMap(IoTDevice device);

    void openDevice(IoTDevice device);

    int getCurrentMode();
}
