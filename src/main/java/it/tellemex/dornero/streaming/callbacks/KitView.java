/*
 * Callbacks for kit messages, kit refresh and dismissing a dialog.
 */
package it.tellemex.dornero.streaming.callbacks;

public interface KitView {
    void showKitMessage(String message);
    void onKitRefresh();
    void hideDialog();
}
