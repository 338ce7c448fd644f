/*
 * Base screen for actions carried out through a WebViewHelper page, where each subclass supplies
 * the layout setup, the action name and an optional redirect. On creation it checks connectivity:
 * offline, an alert closes the screen; online, showSdkView picks what to display from the action.
 * Web views are appended to rootLayout, and the authenticated ones carry the session token from
 * SessionStore. Web view events arrive through the WebViewCallback methods, most of which only
 * log, and a TitleView reply adds another authenticated view with that reply as its message. Both
 * the back key and the close button leave through goBack.
 */
package it.tellemex.dornero.activities;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.widget.LinearLayout;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.TitleView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.icons.NetworkChecker;
import it.webview.WebViewHelper;
import it.telecomitalia.iotim.R;

import java.util.HashMap;

public abstract class TimSdkActivity extends BaseActivity implements WebViewHelper.WebViewCallback, TitleView {

    private static final String TAG = TimSdkActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timsdk);

        ActionBar toolbar = getActionBar();

        if (toolbar != null) {
            toolbar.setHomeButtonEnabled(false);
            toolbar.setDisplayShowHomeEnabled(true);
            toolbar.setDisplayHomeAsUpEnabled(false);
        }
        // The subclass layout setup runs before any web view is added to the layout.
        initLayout();
        if (!(new NetworkChecker(getApplicationContext())).isConnected()) {
            showAlert(getString(R.string.alert_error_title),
                    getString(R.string.alert_no_connection),
                    getString(R.string.alert_btn_close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The screen ends only when the user dismisses the alert, not when it
                            // is shown.
                            TimSdkActivity.this.finish();
                        }
                    }, null, null);
        } else {
            showSdkView();
        }

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


    }


    public abstract void initLayout();

    public abstract String getAction();

    public abstract boolean isRedirectNeeded();

    public abstract void redirect();

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // The "onboarding" extra decides where leaving returns to: true goes to
        // OnBoardingActivity, false or absent goes to LoginActivity.
        boolean onboarding = getIntent().getBooleanExtra("onboarding", false);
        if (onboarding)
            openActivity(OnBoardingActivity.class, 0, null, true);
        else
            openActivity(LoginActivity.class, 0, null, true);
    }

    private void showSdkView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rootLayout);
        WebViewHelper webViewHelper = WebViewHelper.getInstance(this, this);
        webViewHelper.setTestMode(false);

        // getAction must not return null, since equals is called on its result directly.
        String action = getAction();

        // "accountConfirm" skips both the redirect check and the plain web view, and shows the
        // authenticated view with no message.
        if (action.equals("accountConfirm")) {
            showSdkMessage(null);
        } else {
            if (isRedirectNeeded()) {
                redirect();
                // Returning here means no web view is added when the subclass redirects.
                return;
            }
            layout.addView(webViewHelper.createWebView("TIM_SECURITY", action),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void showSdkMessage(String message) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rootLayout);
        WebViewHelper webViewHelper = WebViewHelper.getInstance(this, this);
        webViewHelper.setTestMode(false);
        // addView appends, so every call adds another full-size view after any earlier ones
        // instead of replacing them.
        layout.addView(webViewHelper.createAuthenticatedWebView("TIM_SECURITY",
                getAction(), SessionStore.getSessionToken(), message),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onUrlIntercepted(String event, HashMap<String, String> hashMap) {
        Logger.logInfo(TAG, "Event " + event);
    }

    @Override
    public void onAddressFound() {
        // Nothing to do
    }

    @Override
    public void onAddressMissing() {
        // Nothing to do
    }

    @Override
    public void onError(WebResourceError webResourceError) {
        Logger.logInfo(TAG, "Generic error " + webResourceError.toString());
    }

    @Override
    public void onParseError() {
        // Nothing to do
    }

    @Override
    public void onMessage(String message) {
        Logger.logInfo(TAG, "Package error " + message);
    }

    @Override
    public void showTitleText(final String response) {
        // The response becomes the message of a new authenticated web view added to the layout.
        showSdkMessage(response);
    }
}
