/*
 * Bridges a ConfirmationView to an AlytInteractor. Any received text starts a token deletion, and
 * the interactor's callbacks report success, failure with its message, or session expiry, which
 * sends the view home.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.presenters.AlytInteractor;

public class ConfirmationPresenter implements AlytInteractor.AlytListener, TextReceiver {

    private ConfirmationView view;
    /**
     * Built in the field initializer with this object as listener, which runs before the
     * constructor body stores the view.
     */
    private AlytInteractor model = new AlytInteractor(this);

    public ConfirmationPresenter(ConfirmationView view) {
        this.view = view;
    }

    @Override
    public void receiveText(String text) {
        // The text itself is not used; any call starts the deletion.
        model.deleteToken();
    }

    @Override
    public void onOperation(AlytInteractor.AlytOperation operation) {
        // Every completed operation is reported as success with an empty message, whatever its
        // type.
        view.showResult(true, "");
    }

    @Override
    public void onAlytError(String message) {
        view.showResult(false, message);
    }

    @Override
    public void onSessionExpired() {
        view.openHomeScreen();
    }

    public interface ConfirmationView {
        void showResult(boolean code, String message);

        void openHomeScreen();
    }
}
