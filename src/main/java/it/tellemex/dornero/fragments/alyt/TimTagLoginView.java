/*
 * Callbacks that a login presenter uses to show or hide the form's indicators and button, toggle
 * password visibility and move on to device choice.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface TimTagLoginView extends ActivityView {
    void setUsernameIndicatorVisible(boolean visible);

    void setPasswordIndicatorVisible(boolean visible);

    void setLoginButtonVisible(boolean visible);

    void openMainFragment();

    void setPasswordToggleEnabled(Boolean isVisible);
}
