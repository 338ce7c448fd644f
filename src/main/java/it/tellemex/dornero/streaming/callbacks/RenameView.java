/*
 * Callbacks for a rename step: error, success, and hiding the rename UI.
 */
package it.tellemex.dornero.streaming.callbacks;

public interface RenameView {
    void showRenameError(String message);
    void onRenamed();
    void hideRename();
}
