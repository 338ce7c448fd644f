/*
 * Activity view that can set a title or show an empty state.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface DeviceListView extends ActivityView {

    void showTitle3(String string);

    void showEmpty();
}
