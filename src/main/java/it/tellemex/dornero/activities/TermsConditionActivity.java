/*
 * Shows the terms and conditions page in a web view and, when the caller asks for it, lets the
 * user accept them before entering the main screen. Tapping continue with the box checked starts a
 * LoginManager request with this activity as its PlaceView. The manager's reply arrives through
 * the PlaceView callbacks. These hide the progress dialog and either open MainActivity with the
 * places or show the message and send the user back to login.
 */
package it.tellemex.dornero.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import it.tellemex.dornero.activities.base.ToolbarActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.api.LoginManager;
import it.tellemex.dornero.streaming.callbacks.PlaceView;
import it.tellemex.dornero.model.iot.Place;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

public class TermsConditionActivity extends ToolbarActivity implements PlaceView {

    private LoginManager presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termscondition);

        setupToolbar();
        setTitleView(R.id.toolbar_title);
        showTitle(getString(R.string.tc_title));

        // When "extra_continue" is true the page is a step the user must finish, so the up arrow
        // is hidden below and the accept area is shown. When it is false or absent the page is
        // read-only with back navigation.
        final boolean show = getIntent().getBooleanExtra("extra_continue", false);
        String url = getIntent().getStringExtra("extra_url");
        // Callers that pass no "extra_url" get the default terms page.
        if (url == null) {
            url = "https://www.service.example/externalTermAndCondition.html";
        }

        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayShowTitleEnabled(false);
            toolbar.setDisplayHomeAsUpEnabled(!show);
            toolbar.setDisplayShowHomeEnabled(!show);
            toolbar.setHomeAsUpIndicator(R.drawable.back_arrow);
        }


        WebView webView = (WebView) findViewById(R.id.webview1);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        // Clearing the cache before loading makes the page load again instead of coming from an
        // earlier cached copy.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);

        findViewById(R.id.acceptLayout).setVisibility(!show ? View.GONE : View.VISIBLE);

        final CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        Button continueButton = (Button) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the checkbox is unticked, only an alert with a close button is shown and
                // no request is sent.
                if (!checkBox.isChecked()) {
                    showAlert(TermsConditionActivity.this.getString(R.string.alert_error_title),
                            TermsConditionActivity.this.getString(R.string.accept_term_alert),
                            TermsConditionActivity.this.getString(R.string.alert_btn_close),
                            null, null, null);
                } else {
                    showProgress(getString(R.string.operation_loading));
                    // Each accepted tap creates a new manager, which replaces the previous one in
                    // the field.
                    presenter = new LoginManager(TermsConditionActivity.this);
                    presenter.requestTcAcceptedAccountData();
                }
            }
        });
    }

    @Override
    public void showPlaceError(String error) {
        // nothing to do
    }

    @Override
    public void showPlaces(boolean reset, List<Place> places) {
        hideProgress();
        Bundle bundle = new Bundle();
        // With null places the bundle stays empty, so MainActivity opens without a "places" entry.
        if (places != null) {
            bundle.putSerializable("places", (Serializable) places);
        }
        openActivity(MainActivity.class, 0, bundle, true);
    }

    @Override
    public void showPlaceMessage(String status) {
        hideProgress();
        showAlert(getString(R.string.alert_error_title),
                status,
                TermsConditionActivity.this.getString(R.string.alert_btn_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing the alert returns the user to the login screen.
                        openActivity(LoginActivity.class, 0, null, true);
                    }
                }, null, null);
    }

    @Override
    public void showPlacesFor(String email, List<Place> places) {

    }

    @Override
    public void onPlacesEmpty() {
        hideProgress();
        Bundle bundle = new Bundle();
        // No new places came back, so the places this activity was started with are passed on
        // unchanged; if its intent had none, the value is null.
        bundle.putSerializable("places", getIntent().getSerializableExtra("places"));
        openActivity(MainActivity.class, 0, bundle, true);
    }
}
