/*
 * Declares the credentials callback that AlytCameraListFragment implements and passes to its list
 * adapter.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface AlytLoginView extends ActivityView {
    void submitCredentials(String username, String password, String address, String port, String secret);
}
