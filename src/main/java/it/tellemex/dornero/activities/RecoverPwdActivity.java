/*
 * Hosts the password recovery flow with the fixed action "recoveryPass" and no redirect, and
 * closes when the intercepted URL is exactly "close".
 */
package it.tellemex.dornero.activities;

import it.tellemex.dornero.activities.view.TitleView;
import it.webview.WebViewHelper.WebViewCallback;

import java.util.HashMap;

public class RecoverPwdActivity extends TimSdkActivity implements WebViewCallback, TitleView {

    private static final String TAG = RecoverPwdActivity.class.getName();

    @Override
    public void initLayout() {

    }

    @Override
    public String getAction() {
        return "recoveryPass";
    }

    @Override
    public boolean isRedirectNeeded() {
        return false;
    }

    @Override
    public void redirect() {

    }

    @Override
    public void onUrlIntercepted(final String url, final HashMap<String, String> query) {
        // A null URL or any other value is ignored.
        if (url != null && url.equals("close")) {
            finish();
        }
    }
}
