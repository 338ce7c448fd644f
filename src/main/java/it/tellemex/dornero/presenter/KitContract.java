package it.tellemex.dornero.presenter;

/**
 * Kit operations launched from the emergency PIN screen.
 */
public interface KitContract {

    /**
     * Request a pin reset.
     */
    void loadKit();

    /**
     * Validate the pin and submit it to server API.
     * @param pin pin inserted by user.
     */
    void submitPin(String pin);

    void loadKitStatus();
}
