package it.tellemex.dornero.activities.view;

import android.support.v4.app.Fragment;

/**
 * Child activity knows how to handle the fragment
 */
public interface FragmentHost {
    /**
     * Not an ActivityView. The caller chooses the fragment tag.
     */
    void showFragment(Fragment fragment, String fragmentTag);

    void showMessage(String message);

    void hideLoading();
}
