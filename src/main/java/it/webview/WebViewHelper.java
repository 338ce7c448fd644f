/*
 * Builds WebViews for web sections and routes their events to one registered WebViewCallback. A
 * single shared instance holds the application context, the test-mode switch and the current
 * callback. Both create methods first check the app's own package against the granted list, then
 * enable JavaScript, attach InterceptingWebViewClient and load a URL whose base depends on
 * testMode. That client reports load errors and turns links to the internal event host into
 * onUrlIntercepted calls.
 */
package it.webview;

import it.telecomitalia.iotim.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class WebViewHelper {

    private static WebViewHelper instance;
    private final Context context;
    /**
     * The last URL built by either create method; it is overwritten on every call.
     */
    private String url;
    /**
     * When true, the base comes from base_url_coll, otherwise from base_url_prod. It is read when
     * a view is created, so setTestMode must be called before the create call to take effect.
     */
    private boolean testMode;


    /**
     * Package-private; AddressResponseListener in the same package reads it directly.
     */
    WebViewCallback callback;

    private WebViewHelper(Context ctx, WebViewCallback callback) {
        this.context = ctx;
        this.callback = callback;
    }


    /**
     * The first call fixes the context (the application context); each call makes its callback
     * the one that receives the page events, so they reach the screen showing the page.
     */
    public static WebViewHelper getInstance(Context ctx, WebViewCallback callback) {

        if (instance == null) {
            instance = new WebViewHelper(ctx.getApplicationContext(), callback);
        }
        instance.callback = callback;

        return instance;
    }


    /**
     * If the package is not granted, onMessage receives the error text and an empty, unconfigured
     * WebView is still returned. Otherwise the URL is base + section + "&section=" +
     * sectionAppended + "&channel=native", with the inputs concatenated as given.
     */
    public View createWebView(String section, String sectionAppended) {

        WebView myWebView = new WebView(context);

        boolean isGranted = PackageChecker.isGrantedPackage(context, context.getPackageName());
        if (!isGranted) {
            callback.onMessage(context.getResources().getString(R.string.package_error));
        } else {

            myWebView.getSettings().setJavaScriptEnabled(true);

            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);

            myWebView.setWebViewClient(new InterceptingWebViewClient());


                if (!testMode)
                    url = context.getResources().getString(R.string.base_url_prod) + section + "&section=" + sectionAppended + "&channel=native";
                else
                    url = context.getResources().getString(R.string.base_url_coll) + section + "&section=" + sectionAppended + "&channel=native";


                myWebView.loadUrl(url);

        }

        return myWebView;
    }




    /**
     * Same flow as createWebView, with username and token appended unencoded as query parameters
     * after the channel parameter.
     */
    public View createAuthenticatedWebView(String section, String sectionAppended, String username, String token) {

        WebView myWebView = new WebView(context);

        boolean isGranted = PackageChecker.isGrantedPackage(context, context.getPackageName());
        if (!isGranted) {
            callback.onMessage(context.getResources().getString(R.string.package_error));
        } else {

            myWebView.getSettings().setJavaScriptEnabled(true);

            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);

            myWebView.setWebViewClient(new InterceptingWebViewClient());


                if (!testMode)
                    url = context.getResources().getString(R.string.base_url_prod) + section + "&section=" + sectionAppended + "&channel=native&username="+username+"&token="+token;
                else
                    url = context.getResources().getString(R.string.base_url_coll) + section + "&section=" + sectionAppended + "&channel=native&username="+username+"&token="+token;


                myWebView.loadUrl(url);

        }

        return myWebView;
    }



    public void setTestMode(boolean mode) { this.testMode = mode; }



    private class InterceptingWebViewClient extends WebViewClient {

        /**
         * This overload takes a WebResourceRequest, so it is only invoked on API 23 and later.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            callback.onError(error);
        }

        /**
         * API 24 and later deliver navigation through this overload, while older versions use the
         * String overload below; both go to handleUri.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String urlString) {
            return handleUri(Uri.parse(urlString));
        }


        // Every navigation is blocked; internal event URLs are forwarded to the callback
        private boolean handleUri(final Uri uri) {

            if ("timent.internal.event".equals(uri.getHost())) {

                // Worked case: a link to the internal event host with path /login and query
                // username=a&token=b gives pageName "login". Its map has a null section value,
                // since UrlQuerySanitizer returns null for absent parameters.
                String path = uri.getEncodedPath();
                String pageName = path == null ? "" : path.replaceFirst("^/", "");

                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(uri.toString());

                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("username", sanitizer.getValue("username"));
                parameters.put("token", sanitizer.getValue("token"));
                parameters.put("section", sanitizer.getValue("section"));

                callback.onUrlIntercepted(pageName, parameters);
                return true;
            } else {
                return true;
            }
        }


    }


    /**
     * Receiver for every helper event: onUrlIntercepted comes from handleUri, onMessage from the
     * package check, the address and parse methods from AddressResponseListener, and onError from
     * load errors.
     */
    public interface WebViewCallback {
        void onUrlIntercepted(String function, HashMap<String, String> params);
        void onMessage(String message);
        void onAddressFound();
        void onAddressMissing();
        void onParseError();
        void onError(WebResourceError webResourceError);


    }

}
