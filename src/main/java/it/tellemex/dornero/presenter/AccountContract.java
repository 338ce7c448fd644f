package it.tellemex.dornero.presenter;

import android.os.Bundle;

/**
 * Drawer menu and account actions for the main screen.
 */
public interface AccountContract {

    /**
     * Setup left drawer menu contents.
     */
    void loadMenu();

    /**
     * Manage left drawer item selection.
     * @param id the identifier of selected item.
     * @param bundle bundle instance passed by view.
     */
    void onMenuItemClick(int id, Bundle bundle);

    /**
     * Request an access token to server.
     */
    void fetchProfile();

    void openAccount();

    /**
     * Force logout.
     */
    void logout();
}
