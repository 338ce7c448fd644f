/*
 * Adapts a login form view to a LoginPresenter. Field callbacks from the view go to the
 * LoginPresenter for checking, and the results update the view's login button, password toggle and
 * indicators. The LoginPresenter answers through the LoginListener callbacks, which open the main
 * fragment, return to the home screen, or show an error alert.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.presenters.LoginPresenter;
import it.tellemex.dornero.fragments.alyt.TimTagLoginView;

public class AccountPresenter implements LoginPresenter.LoginListener, SettingsView {
    private TimTagLoginView view;
    private LoginPresenter presenter;
    public AccountPresenter(TimTagLoginView view) {
        this.view = view;
        // The LoginPresenter gets this object as its listener, so its results arrive at
        // onTagAuthorized, onError and onSessionExpired below.
        presenter = new LoginPresenter(this);
    }
    @Override
    public void showTitle(String username) {
        this.presenter.checkUsername(username);
        // Button visibility is recomputed from isFormFilled after each check, so it follows the
        // current state of both fields.
        this.view.setLoginButtonVisible(this.presenter.isFormFilled());
    }

    @Override
    public void showMessage(String password) {
        boolean toggle = this.presenter.checkPassword(password);
        this.view.setPasswordToggleEnabled(toggle);
        this.view.setLoginButtonVisible(this.presenter.isFormFilled());
    }

    @Override
    public void setEditable(boolean show) {
        this.view.setUsernameIndicatorVisible(show);
    }

    @Override
    public void setBusy(boolean account) {
        this.view.setPasswordIndicatorVisible(account);
    }

    @Override
    public void updateField(String name, String account) {
        // Only the first argument is trimmed before submission, so " bob " is sent as "bob". The
        // second argument is passed unchanged.
        this.presenter.submitCredentials(name.trim(), account);
    }

    @Override
    public void onTagAuthorized() {
        this.view.openMainFragment();
    }

    @Override
    public void onError(String description) {
        // Progress is hidden first, so an error ends the busy state before the alert with its
        // single OK button appears.
        this.view.hideProgress();
        this.view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), description, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null, null, null);
    }

    @Override
    public void onSessionExpired() {
        this.view.openHomeScreen();
    }
}
