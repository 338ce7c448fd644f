/*
 * View for a single setting whose value is read and written as a string.
 */
package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface SettingsView extends ActivityView {
    boolean isEnabled();

    void setValue(String value);

    String getValue();
}
