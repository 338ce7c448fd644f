/*
 * Shows a web page loaded from the URL in the intent's extra_url extra, with a back button and a
 * logout button. JavaScript, script-opened windows and cookies are all enabled for the page.
 * Logout starts either from the button or from the page navigating to the logout scheme. Both
 * paths call LogoutManager.logout and then openHomeScreen, which comes from the BaseActivity
 * hierarchy.
 */
package it.tellemex.dornero.activities.iot;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.api.LogoutManager;
import it.telecomitalia.iotim.R;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; the session is left untouched.
                finish();
            }
        });
        findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutManager.logout();
                openHomeScreen();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview1);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);

        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app, not just this one.
        cookieManager.setAcceptCookie(true);
        // The page asks for a logout by navigating to the custom scheme below
        webView.setWebViewClient(new WebViewClient() {

            // Newer platforms call this request-based overload and older ones call the String
            // overload below, so both must test the same URL for logout to work everywhere.
            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().equals("iotim://logout")) {
                    LogoutManager.logout();
                    openHomeScreen();
                    // Returning true stops the WebView from trying to load the custom scheme
                    // itself; any other URL returns false and loads in this WebView as usual.
                    return true;
                }

                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("iotim://logout")) {
                    LogoutManager.logout();
                    openHomeScreen();
                    return true;
                }

                return false;
            }
        });
        // getStringExtra returns null when the extra is absent, so the starting intent must always
        // put extra_url.
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }
}
