/*
 * Application subclass whose onCreate sets up crash reporting, the default font and a shared
 * network manager, and exposes the context, preferences and manager through static getters. A
 * static low-memory flag is raised by onTrimMemory once the UI is hidden, cleared by
 * clearLowMemory or onActivityStart, and read by both isLowMemory and isAlertBlocked. The object
 * getters return null until onCreate has run.
 */
package it.tellemex.dornero;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.MyNetworkManager;
import it.telecomitalia.iotim.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class IoTimApplication extends Application {

    private final static String TAG = IoTimApplication.class.getName();

    private static Context context;
    private static SharedPreferences sharedPreferences;
    private static MyNetworkManager networkManager;

    private static boolean lowMemory;


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo(TAG, "onCreate()");


        Fabric.with(this, new Crashlytics());

        // Must be stored before anything calls getContext or getInstance; getInstance casts this
        // reference, which works because the stored value is the Application itself.
        context = this;
        sharedPreferences = getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        networkManager = MyNetworkManager.getInstance(this, 30000, 0, 0.0F);


        lowMemory = false;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/TIMSans-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );


    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN and every higher level (background, moderate, complete) raise the
        // flag; the running-state levels below it, such as TRIM_MEMORY_RUNNING_CRITICAL, leave it
        // unchanged.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            lowMemory = true;
        }
    }




    public static Context getContext() {
        return context;
    }

    public static IoTimApplication getInstance() {
        return (IoTimApplication) context;
    }

    /**
     * Called by every activity's onStart: the UI is visible again, so the flag set by
     * onTrimMemory is cleared.
     */
    public static void onActivityStart() {
        clearLowMemory();
    }

    /**
     * Alerts are blocked while the UI is hidden, from onTrimMemory(TRIM_MEMORY_UI_HIDDEN) to the
     * next activity start.
     */
    public static boolean isAlertBlocked() {
        return lowMemory;
    }

    public static SharedPreferences getSharedPrefs() {
        return sharedPreferences;
    }


    public static MyNetworkManager getNetworkManager() {
        return networkManager;
    }


    public static boolean isLowMemory() {
        return lowMemory;
    }

    public static void clearLowMemory() { lowMemory = false;}


}
