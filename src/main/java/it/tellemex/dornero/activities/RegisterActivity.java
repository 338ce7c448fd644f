/*
 * Runs registration with an action taken from the intent, defaulting to "register", and forwards
 * redirect requests and intercepted URLs to a LoginPresenter2 created in initLayout.
 */
package it.tellemex.dornero.activities;

import android.os.Bundle;

import it.tellemex.dornero.activities.view.TitleView;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.presenter.AnalyticsTracker;
import it.tellemex.dornero.presenter.LoginPresenter2;
import it.webview.WebViewHelper.WebViewCallback;

import java.util.HashMap;

public class RegisterActivity extends TimSdkActivity implements WebViewCallback, TitleView {
    private static final String TAG = RegisterActivity.class.getName();

    private AnalyticsTracker presenter;

    @Override
    public void initLayout() {
        presenter = new LoginPresenter2(this);
    }

    @Override
    public String getAction() {
        // Example: an "extra_next_step" of "x" returns "x"; no extras, or no such key, fall back
        // to "register".
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String action = extras.getString("extra_next_step", null);
            Logger.logWarning(TAG, "Next step -> " + action);
            if (action != null) {
                return action;
            }
        }
        return "register";
    }

    @Override
    public boolean isRedirectNeeded() {
        // Only callers that set "extra_need_token" to true get a redirect; the default is false.
        return getIntent().getBooleanExtra("extra_need_token", false);
    }

    @Override
    public void redirect() {
        presenter.init();
    }

    @Override
    public void onUrlIntercepted(final String url, final HashMap<String, String> query) {
        Logger.logInfo(TAG, "Event " + url);
        presenter.trackEvent(url, query);
    }
}
