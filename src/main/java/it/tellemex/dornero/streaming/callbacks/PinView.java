/*
 * Callbacks for PIN checks: result data, acceptance, requirement, errors, messages and dialog
 * dismissal.
 */
package it.tellemex.dornero.streaming.callbacks;

import it.tellemex.dornero.networking.response.CheckPinData;

public interface PinView {
    void onPinChecked(CheckPinData data);
    void onPinAccepted();
    void onPinRequired();
    void onPinError(String message);
    void showPinMessage(String message);
    void hideDialog();
}
