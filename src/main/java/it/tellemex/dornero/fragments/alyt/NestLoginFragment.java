/*
 * Signs the user in to Nest through an OAuth2 page in a WebView and sends the resulting code to
 * the backend. Cookies are cleared before the page loads, so no earlier session is reused. A
 * redirect to localhost is intercepted, and the code in its query is sent as a SetNestTokenRequest
 * on the Volley queue. The response comes back through onResponse and onTokenResponse. On success,
 * this fragment's container is replaced with the device choice screen.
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
import it.tellemex.dornero.networking.request.iot.SetNestTokenRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.SetNestTokenResponse;
import it.telecomitalia.iotim.R;

public class NestLoginFragment extends BaseFragment implements Response.Listener, Response.ErrorListener, ActivityView {

    private static String TAG3 = NestLoginFragment.class.getName();
    private WebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_nest_login, container, false);

        // Uses the asynchronous cookie API with flush on API 22 and later, and the older
        // CookieSyncManager calls below that; any failure is only printed, so the login page still
        // loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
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
        }catch (Exception e){
            e.printStackTrace();
        }

        webView = (WebView) rootView.findViewById(R.id.webview_login_nest);
        webView.getSettings().setJavaScriptEnabled(true);
        // Form data is not saved, so typed credentials are not kept by the WebView.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl("https://home.nest.com/login/oauth2?client_id=YOUR_NEST_CLIENT_ID&state=STATE");
        // Both shouldOverrideUrlLoading overloads are provided so that newer and older platform
        // versions intercept the localhost redirect. Every other URL returns false and loads
        // normally in the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                if (url.toString().startsWith("http://localhost")) {
                    return handleRedirect(url);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                if (url.startsWith("http://localhost")) {
                    handled = handleRedirect(Uri.parse(url));
                }
                return handled;
            }


        });


        return rootView;
    }
    private boolean handleRedirect(Uri uri) {
        // The logged URI has its query cleared, so the authorization code never reaches the log.
        Logger.logWarning(TAG3, "Uri =" + uri.buildUpon().clearQuery().build());
        // The WebView is hidden on every redirect, and the method always returns true so the
        // WebView never tries to load the localhost address.
        webView.setVisibility(View.GONE);
        if(uri.getQuery()!=null && uri.getQueryParameter("code")!=null){
            // Only a query that carries the code parameter is sent to the backend.
            String code = uri.getQueryParameter("code");
            showProgress(getString(R.string.operation_loading));
            SetNestTokenRequest request = new SetNestTokenRequest(code, this, this);
            IoTimApplication.getNetworkManager().addToRequestQueue(request, SetNestTokenResponse.class.getName());

        }else{
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null, getString(R.string.alert_btn_ok), null);
        }
        // Returning true here, we let the application
        // handle the intercepted redirect.
        return true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideProgress();
        if (error instanceof NoConnectionError)
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_no_connection), null, null, getString(R.string.alert_btn_ok), null);
        else
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null, getString(R.string.alert_btn_ok), null);
    }

    @Override
    public void onResponse(Object obj) {
        // Assumes the queue delivers a BaseResponse; any other type fails the cast.
        onTokenResponse((BaseResponse)obj);
    }


    /**
     * Result code 0 opens the device choice screen only when the response type is SET_NEST_TOKEN,
     * and code 6 opens the home screen. Any other code shows the server's message in an alert.
     */
    public void onTokenResponse(BaseResponse response) {
        hideProgress();
        Logger.logInfo(TAG3, "onResponse(): " + response.toString());
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case SET_NEST_TOKEN:
                        showNestHome();
                        break;
                    default:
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

    private void showNestHome() {
        // The place id comes from the host activity's intent, defaulting to -1 when it is missing,
        // and the first argument of newInstance is passed as null.
        android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_nest_fragment, NestDeviceChoiceFragment.newInstance(null,getActivity().getIntent().getIntExtra("kitExtra",-1)), NestDeviceChoiceFragment.class.getName());
        fragmentTransaction.commit();
    }

}
