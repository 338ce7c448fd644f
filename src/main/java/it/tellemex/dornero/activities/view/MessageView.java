/*
 * Minimal view that shows a text message and clears its loading indicator.
 */
package it.tellemex.dornero.activities.view;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface MessageView extends ActivityView {
    public void showMessage(String message);
    public void hideLoading();
}
