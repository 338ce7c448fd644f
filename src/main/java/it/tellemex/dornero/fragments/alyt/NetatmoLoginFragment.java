/*
 * Runs the Netatmo OAuth login in a WebView and hands the returned authorization code to the
 * backend. onCreateView clears cookies so no earlier web session is reused, generates a random
 * state, loads the authorize page and intercepts any navigation to the redirect prefix.
 * handleRedirect checks the state and queues a SetNetatmoTokenRequest, whose reply arrives in
 * onResponse or onErrorResponse. On success the returned user id is saved in shared preferences,
 * and this fragment is replaced by NetatmoDeviceChoiceFragment for the kit id taken from the
 * activity's intent.
 */
package it.tellemex.dornero.fragments.alyt;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.SetNetatmoTokenRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.SetNetatmoTokenData;
import it.tellemex.dornero.networking.response.iot.SetNetatmoTokenResponse;
import it.telecomitalia.iotim.R;

import java.math.BigInteger;
import java.security.SecureRandom;

public class NetatmoLoginFragment extends BaseFragment implements Response.Listener, Response.ErrorListener, ActivityView {

    private WebView loginWebView;

    /**
     * A new value is made on each onCreateView, so a redirect that belongs to a page from an
     * earlier view fails the state check.
     */
    private String oauthState;

    private static String logTag = NetatmoLoginFragment.class.getName();

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse)response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_netatmo_login, container, false);

        // On API 22 and later, cookies are cleared asynchronously with no callback and then
        // flushed; older versions go through CookieSyncManager. Any exception is only printed, so
        // the login page still loads.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 22) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(getActivity());
                cookieSyncMngr.startSync();
                CookieManager cookieManager=CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loginWebView = (WebView) view.findViewById(R.id.webview_login_netatmo);
        loginWebView.getSettings().setJavaScriptEnabled(true);
        loginWebView.getSettings().setSaveFormData(false);
        loginWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        loginWebView.getSettings().setDomStorageEnabled(true);
        // The state must exist before the URL is built, because it is appended as the last query
        // parameter.
        oauthState = newOAuthState();
        String api = "https://api.netatmo.com/oauth2/authorize?client_id=YOUR_NETATMO_CLIENT_ID&redirect_uri=https://www.google.it&scope=read_thermostat%20write_thermostat&state=" + oauthState;
        loginWebView.loadUrl(api);
        // Both overloads send redirect URLs to handleRedirect: the WebResourceRequest one is used
        // on API 21 and later, and the String one on older versions. Returning false lets every
        // other page load normally inside the WebView.
        loginWebView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith("https://www.google.it")) {
                    return handleRedirect(uri);
                } else {
                    return false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("https://www.google.it")) {
                    Uri uri = Uri.parse(url);
                    return handleRedirect(uri);
                } else {
                    return false;
                }
            }
        });

        return view;
    }

    // Handles the OAuth redirect and sends the authorization code to the backend
    private boolean handleRedirect(Uri uri) {
        // The redirect is logged with its query cleared, so the code and state never reach the
        // log.
        Logger.logWarning(logTag,"Uri ="+uri.buildUpon().clearQuery().build());
        // The WebView is hidden whatever the outcome, so the redirect target is never shown.
        loginWebView.setVisibility(View.GONE);
        // The code is accepted only if the returned state matches the one generated for this page.
        // A missing query or code, or a mismatch, shows a generic error instead.
        if (uri.getQuery() != null && uri.getQueryParameter("code") != null && oauthState != null && oauthState.equals(uri.getQueryParameter("state"))) {
            String code = uri.getQueryParameter("code");
            showProgress(getString(R.string.operation_loading));
            SetNetatmoTokenRequest request = new SetNetatmoTokenRequest(code,this,this);
            IoTimApplication.getNetworkManager().addToRequestQueue(request, SetNetatmoTokenResponse.class.getName());
            Logger.logWarning(logTag,"request sent");
        } else {
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null, getString(R.string.alert_btn_ok), null);
        }

        // Always true, so the WebView never loads the redirect target itself.
        return true;
    }

    /**
     * 130 random bits written in base 32 give at most 26 characters (130 / 5), fewer when the
     * leading bits are zero.
     */
    private static String newOAuthState() {
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Hides the progress started in handleRedirect; a NoConnectionError gets its own message,
        // and every other error gets the generic one.
        hideProgress();
        if (error instanceof NoConnectionError) {
            showAlert(getString(R.string.alert_error_title),getString(R.string.alert_no_connection), null,
                    null, getString(R.string.alert_btn_ok), null);
        } else {
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null, getString(R.string.alert_btn_ok), null);
        }
    }

    /**
     * Result code 0 dispatches on the response type, and only SET_NETATMO_TOKEN is acted on; code
     * 6 opens the home screen; every other code shows the server's message.
     */
    public void handleResponse(BaseResponse response) {

        hideProgress();

        Logger.logInfo(logTag, "onResponse(): " + response.toString());
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {

                    case SET_NETATMO_TOKEN:
                        onTokenSaved(((SetNetatmoTokenResponse)response).getData());
                        break;

                }
                break;
            case 6:
                openHomeScreen();
                break;
            default:
                showAlert(getString(R.string.alert_error_title), response.getResult().getMessage(), null, null, getString(R.string.alert_btn_ok), null);
                break;
        }
    }

    /**
     * commit() writes the user id synchronously. A null data object skips the save but still moves
     * on, and a missing "kitExtra" in the intent passes -1.
     */
    private void onTokenSaved(SetNetatmoTokenData data) {
        if (data != null) {
            IoTimApplication.getSharedPrefs().edit().putString("netatmo_user_id", data.getUserId()).commit();
        }

        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_netatmo_fragment, NetatmoDeviceChoiceFragment.newInstance(null,getActivity().getIntent().getIntExtra("kitExtra",-1)),
                NetatmoDeviceChoiceFragment.class.getName());
        transaction.commit();
    }
}
