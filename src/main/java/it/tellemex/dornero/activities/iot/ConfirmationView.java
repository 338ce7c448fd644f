/*
 * Activity view that exposes separate confirm and cancel actions.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface ConfirmationView extends ActivityView {

    void onConfirm();

    void onCancel();
}
