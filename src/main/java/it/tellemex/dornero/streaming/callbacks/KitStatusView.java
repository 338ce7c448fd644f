/*
 * Callbacks for a kit status screen: status, GetKitDetailsData details, errors, refresh requests,
 * and closing the dialog.
 */
package it.tellemex.dornero.streaming.callbacks;

import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.networking.response.GetKitDetailsData;

public interface KitStatusView {
    void showKitStatus(KitStatus status);
    void showKitDetails(GetKitDetailsData details);
    void showStatusError(String message);
    void onStatusRefresh();
    void hideDialog();
}
