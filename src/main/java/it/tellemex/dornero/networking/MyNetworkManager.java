package it.tellemex.dornero.networking;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.IoTimApplication;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Process-wide singleton owning one Volley queue. Whichever getInstance call runs first fixes
 * timeout, retries and backoff for the whole process.
 */
public class MyNetworkManager {

    //---------TAG----------
    private static final String TAG = MyNetworkManager.class.getName();

    //---------Static fields----------
    /** Default timeout in milliseconds. */
    private static final int TIMEOUT_MS = 10000;

    /** The default number of retries. */
    private static final int MAX_NUM_RETRIES = 0;

    /** Default backoff multiplier */
    private static final float BACKOFF_MULTIPLIER = 1f;

    //---------static fields----------
    private static int timeout, maxRetries;
    private static float backoffMult;
    private static Context context;
    private static MyNetworkManager instance;

    //---------member fields----------
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /** Initializes all variables to the provided values */
    private MyNetworkManager(Context context, int timeout, int maxRetries, float backoffMult) {
        // Stored statically, and getInstance passes the application context, so no activity is
        // held here.
        MyNetworkManager.context = context;
        // Runs before the retry settings are assigned, which getRequestQueue does not read.
        requestQueue = getRequestQueue();
        MyNetworkManager.timeout = timeout;
        MyNetworkManager.maxRetries = maxRetries;
        MyNetworkManager.backoffMult = backoffMult;

        // This image cache never stores anything, so every image is fetched again.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
            }
        });
    }

    /** If a MyNetworkManager instance still doesn't exist, it creates a new one with default settings
     * @return the unique MyNetworkManager instance
     */
    public static MyNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyNetworkManager(context.getApplicationContext(), TIMEOUT_MS,
                    MAX_NUM_RETRIES, BACKOFF_MULTIPLIER);
        }
        return instance;
    }

    /** If a MyNetworkManager instance still doesn't exist, it creates a new one with the provided settings
     * @return the unique MyNetworkManager instance
     */
    public static MyNetworkManager getInstance(Context context, int timeout,
                                               int maxRetries, float backoffMultiplier) {
        // If an instance already exists, the supplied settings are ignored.
        if (instance == null) {
            // explicitly initialized with the provided parameters
            instance = new MyNetworkManager(context.getApplicationContext(), timeout,
                    maxRetries, backoffMultiplier);
        }
        return instance;
    }

    /** Returns a new request queue if it is not created yet or the already existing one otherwise */
    public RequestQueue getRequestQueue() {
        // Sets the JVM-wide default CookieHandler, backed by CustomCookieStore and accepting all
        // cookies, before the queue is built.
        if (requestQueue == null) {
            // Accept all cookies, kept in the custom cookie store
            CookieHandler.setDefault(new CookieManager(
                    new CustomCookieStore(), CookiePolicy.ACCEPT_ALL));
            // Uses the context from IoTimApplication rather than the static field.
            requestQueue = Volley.newRequestQueue(IoTimApplication.getContext(), new OkHttpStack());
        }
        return requestQueue;
    }

    public Cache getRequestCache() {
        return getRequestQueue().getCache();
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, null);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // When offline, the request never reaches the queue. Its error listener gets
        // NoConnectionError at once, on the caller's thread.
        if (ActivityUtils.isNetworkAvailable(context)) {
            if (tag != null) {
                req.setTag(tag);
            }
            // Responses are never cached. Defaults are a 10000 ms timeout, no retries and
            // multiplier 1.
            req.setShouldCache(false);
            req.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, backoffMult));
            getRequestQueue().add(req);
        } else { // if no internet connection is available
            Response.ErrorListener errorHandler = req.getErrorListener();
            if (errorHandler != null)
                errorHandler.onErrorResponse(
                        new com.android.volley.NoConnectionError());
        }
    }

    /** Adds the provided {@link Request} with the provided {@code tag} to the request queue
     * and sets its timeout to the specified one
     * @param req the <code>Request</code> to be added
     * @param tag the tag to be set
     * @param timeout the timeout of the provided <code>Request</code>
     */
    public <T> void addToRequestQueue(Request<T> req, String tag, int timeout) {
        // Only the timeout is per request here. The retry count and multiplier still come from the
        // stored settings.
        if (ActivityUtils.isNetworkAvailable(context)) {
            if (tag != null) {
                req.setTag(tag);
            }
            req.setShouldCache(false);
            req.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, backoffMult));
            getRequestQueue().add(req);
        } else { // if no internet connection is available
            Response.ErrorListener errorHandler = req.getErrorListener();
            if (errorHandler != null)
                errorHandler.onErrorResponse(
                        new com.android.volley.NoConnectionError());
        }
    }

    /**
     * Cancels only requests whose tag equals this value.
     */
    public void cancelAllRequests(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
