/*
 * Runs the iHealth account authorization in a WebView and passes the returned authorization code
 * to the backend. onCreate clears WebView cookies, loads the authorization page and installs a
 * client that catches navigation to the local redirect address. handleRedirectUri takes the "code"
 * query parameter and sends a SetIHealthTokenRequest. A successful reply records an analytics
 * event and opens a success dialog activity. When that returns, the activity finishes and
 * broadcasts a device refresh; most error alerts finish the activity through their button.
 */
package it.tellemex.dornero.activities.iot;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.icons.NetworkChecker;
import it.tellemex.dornero.icons.TrackObject;
import it.tellemex.dornero.networking.request.iot.SetIHealthTokenRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.SetIHealthTokenResponse;
import it.telecomitalia.iotim.R;

import java.util.HashMap;

public class AddIHealthActivity extends BaseActivity implements Response.Listener, Response.ErrorListener {

    private static String logTag = AddIHealthActivity.class.getName();

    private WebView webView;
    private int kitType;

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ihealth);
        // -1 when the intent has no kitExtra.
        kitType = getIntent().getIntExtra("kitExtra", -1);

        ((ImageView) findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes without setResult.
                AddIHealthActivity.this.finish();
            }
        });

        // Clearing cookies first means the login page does not reuse a session from an earlier
        // visit.
        try {
            // API 22 and up remove and flush through CookieManager; older versions push the
            // removal through CookieSyncManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView = (WebView) findViewById(R.id.web_login_ihealth);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Form data is not saved, so typed credentials are not kept by the WebView.
        webView.getSettings().setSaveFormData(false);
        webView.loadUrl("https://oauthuser.ihealthlabs.eu/OpenApiV2/OAuthv2/userauthorization/?client_id=YOUR_IHEALTH_CLIENT_ID&response_type=code&redirect_uri=http%3a%2f%2flocalhost%3a3000%2fservices%2fihealth%2fadd&APIName=OpenApiBP%20OpenApiWeight");
        webView.setWebViewClient(new WebViewClient(){
            // Used from API 21. Returns true, which stops the WebView from loading, only for the
            // redirect prefix and only when handleRedirectUri sent a request.
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final Uri uri = request.getUrl();
                return uri.toString().startsWith("http://localhost:3000/services/ihealth/add") && handleRedirectUri(uri);
            }

            // Used on older APIs, with the same rule: a URL without the redirect prefix returns
            // false and loads normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                if (url.startsWith("http://localhost:3000/services/ihealth/add")) {
                    final Uri uri = Uri.parse(url);
                    result = handleRedirectUri(uri);
                }
                return result;
            }
        });

        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        // With no connection the page is hidden, and the alert's close button finishes the
        // activity.
        if (!networkChecker.isConnected()) {
            webView.setVisibility(View.GONE);
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_no_connection),
                    getString(R.string.alert_btn_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, null, null);
        }
    }

    private boolean handleRedirectUri(Uri uri) {
        boolean retVal = false;
        Logger.logWarning(logTag, "Uri =" + uri.getPath());
        // Hidden on every redirect, even when the code is missing.
        webView.setVisibility(View.GONE);
        // Only a query that carries the code parameter is sent to the backend.
        if (uri.getQuery() != null && uri.getQueryParameter("code") != null) {
            String code = uri.getQueryParameter("code");
            showProgress(getString(R.string.operation_loading));
            SetIHealthTokenRequest request = new SetIHealthTokenRequest(code, this, this);
            IoTimApplication.getNetworkManager().addToRequestQueue(request, SetIHealthTokenResponse.class.getName());
            retVal = true;
            Logger.logWarning(logTag, "iHealth token request sent");
        } else {
            // Without a code the alert has no listener, so the activity stays open with the
            // WebView hidden, and the false return lets the WebView load the redirect.
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null,
                    getString(R.string.alert_btn_ok), null);
        }
        return retVal;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideProgress();
        if (error instanceof NoConnectionError) {
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_no_connection), null, null,
                    getString(R.string.alert_btn_ok), createFinishListener());
        } else
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null,
                    getString(R.string.alert_btn_ok), createFinishListener());
    }

    private void showSuccessDialog() {
        // Records a "device added" analytics event carrying the iHealth name.
        HashMap<String, Object> data = new HashMap<>();
        data.put(getString(R.string.tracking_dev_name), getString(R.string.ihealth_name));
        AnalyticsTracker.trackAction(new TrackObject(getString(R.string.tracking_dev_added), data));

        Bundle args = new Bundle();
        args.putString("title_dialog", getString(R.string.add_ihealth_title));
        args.putString("text_dialog", getString(R.string.ihealth_onboarding_success));
        args.putString("button_dialog", getString(R.string.alert_btn_ok));
        args.putInt("image_resource", R.drawable.ico_smile);
        // Request code 0; onActivityResult checks neither codes nor data.
        launchActivityForResult(AlertIotDialogActivity.class, args, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a launched activity finishes this one, and then a refresh-devices
        // broadcast goes through LocalBroadcastManager, so only receivers in this app's process
        // get it.
        finish();
        Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void handleResponse(BaseResponse response) {
        hideProgress();
        Logger.logInfo(logTag, "onResponse(): " + response.toString());
        switch (response.getResult().getCode()) {
            case 0:
                // Within code 0 only SET_IHEALTH_TOKEN acts; other types leave the screen as it
                // is.
                switch (response.getType()) {
                    case SET_IHEALTH_TOKEN:
                        showSuccessDialog();
                        break;
                }
                break;
            case 6:
                openHomeScreen();
                break;
            // Codes 96 and 98 show the generic message instead of the server's text; both still
            // finish on OK.
            case 96:
            case 98:
                showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null,
                        getString(R.string.alert_btn_ok), createFinishListener());
                break;
            default:
                showAlert(getString(R.string.alert_error_title), response.getResult().getMessage(), null, null,
                        getString(R.string.alert_btn_ok), createFinishListener());
                break;
        }
    }

    private DialogInterface.OnClickListener createFinishListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
    }
}
