/*
 * Loads a fixed FAQ page into a WebView with JavaScript and DOM storage enabled, under a toolbar
 * whose up icon is replaced by a back arrow.
 */
package it.tellemex.dornero.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.tellemex.dornero.activities.base.ToolbarActivity;
import it.telecomitalia.iotim.R;

/**
 * Shows the FAQ page in a WebView, the way TermsConditionActivity shows the terms page. The
 * toolbar's up button closes the screen.
 */
public class FaqActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        setupToolbar();
        setTitleView(R.id.toolbar_title);
        showTitle(getString(R.string.faq_title));

        ActionBar toolbar = getSupportActionBar();
        // getSupportActionBar returns null when no action bar is installed, and in that case the
        // default up icon stays.
        if (toolbar != null) {
            toolbar.setHomeAsUpIndicator(R.drawable.back_arrow);
        }

        WebView webView = (WebView) findViewById(R.id.webview1);
        webView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links followed inside the page load in this view instead of
        // opening an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://www.service.example/externalFaq.html");
    }
}
