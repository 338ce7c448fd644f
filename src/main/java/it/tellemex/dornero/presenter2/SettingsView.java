/*
 * Five callbacks taking strings or booleans. AccountPresenter implements them as username and
 * password checks, indicator toggles and credential submission.
 */
package it.tellemex.dornero.presenter2;

public interface SettingsView {
    void showTitle(String message);

    void showMessage(String message);

    void setEditable(boolean message);

    void setBusy(boolean message);

    void updateField(String message1, String message2);
}
