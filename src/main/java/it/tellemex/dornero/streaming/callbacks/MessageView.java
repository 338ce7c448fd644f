/*
 * Callbacks signalling completion, an error message, or a retry.
 */
package it.tellemex.dornero.streaming.callbacks;

public interface MessageView {
    void onCompleted();
    void onError(String message);
    void onRetry();
}
