/*
 * Callbacks to toggle a blocking state and receive updated blocking flags with AppBlocking.
 */
package it.tellemex.dornero.streaming.callbacks;

import it.tellemex.dornero.model.AppBlocking;

public interface BlockingView {
    void setBlocking(boolean status);
    void onBlockingUpdated(boolean interaction, boolean blocked, AppBlocking appBlocking);
}
