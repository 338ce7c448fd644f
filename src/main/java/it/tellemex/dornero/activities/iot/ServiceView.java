/*
 * Activity view for a service screen that has a title and can refresh.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface ServiceView extends ActivityView {
    void showTitle2(String name);

    void refresh();
}
