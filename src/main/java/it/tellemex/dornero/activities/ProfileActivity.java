/*
 * Shows the account section, titled with the upper-cased profile label, with logout and close
 * buttons. The overrides give TimSdkActivity the fixed action "account" and a redirect request.
 * They hand both the redirect and every intercepted URL to a LoginPresenterAlt created in
 * initLayout.
 */
package it.tellemex.dornero.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.tellemex.dornero.activities.view.TitleView;
import it.tellemex.dornero.api.LogoutManager;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.presenter.LoginListener;
import it.tellemex.dornero.presenter.LoginPresenterAlt;
import it.telecomitalia.iotim.R;
import it.webview.WebViewHelper.WebViewCallback;

import java.util.HashMap;

public class ProfileActivity extends TimSdkActivity implements WebViewCallback, TitleView {

    private static final String TAG = ProfileActivity.class.getName();

    /**
     * Created in initLayout; redirect and onUrlIntercepted both use it, so they depend on
     * initLayout having run first.
     */
    private LoginListener presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.btn_profile).toUpperCase());

        findViewById(R.id.logoutBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the session through LogoutManager before going to the home screen.
                LogoutManager.logout();
                openHomeScreen();
            }
        });
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void initLayout() {
        presenter = new LoginPresenterAlt(this);
    }

    @Override
    public String getAction() {
        return "account";
    }

    @Override
    public boolean isRedirectNeeded() {
        return true;
    }

    @Override
    public void redirect() {
        presenter.onLoginStarted();
    }

    @Override
    public void onUrlIntercepted(final String url, final HashMap<String, String> query) {
        Logger.logInfo(TAG, "Event " + url);
        presenter.onLoginData(url, query);
    }
}
