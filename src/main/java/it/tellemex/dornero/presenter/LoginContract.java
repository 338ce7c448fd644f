package it.tellemex.dornero.presenter;

/**
 * Login form contract: per-field validation while typing and a full check on submit.
 */
public interface LoginContract {

    /**
     * Allow user to start a new login.
     */
    void resetForm();

    /**
     * Check currently inserted username validity.
     * @param text inserted username.
     */
    void onEmailChanged(String text);

    /**
     * Check currently inserted password validity.
     * @param text inserted password.
     */
    void validatePassword(String text);

    /**
     * Validate login form and submit data once all input fields are valid.
     */
    void submitLogin(String email, String pwd, boolean rem);

    /**
     * Open recover password activity.
     */
    void openRecoverPassword();

    /**
     * Open create account activity.
     */
    void openRegister();
}
