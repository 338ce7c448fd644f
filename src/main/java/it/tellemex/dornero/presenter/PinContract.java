package it.tellemex.dornero.presenter;

/**
 * Contract for the PIN screens. The check methods show their own alert when they fail, so callers
 * only need to act on the returned result.
 */
public interface PinContract {
    /**
     * Submit new and confirm pin to server API.
     */
    void submitPin();

    /**
     * Request a pin reset.
     */
    void loadPin();

    /**
     * Check if old and new pin are different.
     *
     * @param oldPass old pin.
     */
    Boolean isPinChanged(String oldPass);

    /**
     * Check if entered pin is exactly 4 characters long and show an alert otherwise.
     */
    boolean isValidPin(String pin);

    /**
     * Set new pin.
     */
    void setNewPin(String pin);

    /**
     * Set confirm pin.
     */
    void setConfirmPin(String pin);

    /**
     * Check if pins match.
     * @param pass new pin.
     */
    boolean isPinMatching(String pass);

    /**
     * Get new pin string
     */
    String getNewPin();

    /**
     * Get confirm pin string
     */
    String getConfirmPin();

    /**
     * Check if access pin is correct.
     */
    void checkPin(String pin);
}
