/*
 * Callbacks for a service step: hide, error, message, moved, timeout.
 */
package it.tellemex.dornero.streaming.callbacks;

public interface ServiceView {
    void hideService();
    void showServiceError(String message);
    void showServiceMessage(String message);
    void onServiceMoved();
    void onServiceTimeout();
}
