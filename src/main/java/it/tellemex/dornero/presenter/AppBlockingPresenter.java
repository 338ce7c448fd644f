/*
 * Reacts to splash and configuration events for a ServiceView: onSplashReady starts a
 * configuration fetch through a ConfigPresenter built with this presenter, a blocking update shows
 * the configuration's current version via showTitle2, and setBlocking refreshes the view.
 */
package it.tellemex.dornero.presenter;

import it.tellemex.dornero.activities.iot.ServiceView;
import it.tellemex.dornero.api.ConfigPresenter;
import it.tellemex.dornero.streaming.callbacks.BlockingView;
import it.tellemex.dornero.model.AppBlocking;

public class AppBlockingPresenter implements BlockingView, SplashListener {

    private ConfigPresenter versionManager;
    private final ServiceView view;

    public AppBlockingPresenter(ServiceView view) {
        this.view = view;
        versionManager = new ConfigPresenter(this);
    }

    @Override
    public void onSplashReady() {
        versionManager.fetchConfiguration();
    }

    @Override
    public void onBlockingUpdated(boolean blocking, boolean mandatory, final AppBlocking config) {
        // The blocking and mandatory flags play no part here, and config must be non-null.
        view.showTitle2(config.getCurrentVersion());

    }

    @Override
    public void setBlocking(boolean blocking) {
        view.refresh();
    }

}
