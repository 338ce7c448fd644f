/*
 * Contract for notification switches: a main notifications toggle plus sound, vibration, light and
 * auto flags, each set on its own.
 */
package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface ToggleView extends ActivityView {
    void setNotificationsEnabled(boolean enabled);

    void setSoundEnabled(boolean enabled);

    void setVibrationEnabled(boolean enabled);

    void setLightEnabled(boolean enabled);

    void setAutoEnabled(boolean enabled);

}
