package it.common.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers for activities: network state, soft keyboard, starting screens.
 */
public class ActivityUtils {

    /**
     * True when an active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Lets the input method drop its hold on the view's window when the screen goes away.
     * A null view (no title view set) does nothing.
     */
    public static void release(View view, Context context) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called before the side menu opens: closes the soft keyboard of the focused field.
     */
    public static void prepareMenu(View menu, Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null)
            hideKeyboard(focus, activity);
    }

    /**
     * Starts activityClass with the given intent flags (0 for none) and extras (may be null).
     */
    public static void startActivity(Activity activity, Class activityClass, int flags, Bundle extras) {
        Intent intent = new Intent(activity, activityClass);
        intent.setFlags(flags);
        if (extras != null)
            intent.putExtras(extras);
        activity.startActivity(intent);
    }

    public static void launchActivity(Activity activity, Class activityClass, int flags, Bundle extras) {
        startActivity(activity, activityClass, flags, extras);
    }
}
