/*
 * Persists a single tutorial-shown flag in the app's private shared preferences; isTutorialShown
 * reads false until setTutorialShown has stored a value.
 */
package it.tellemex.dornero.api;

import android.content.Context;
import android.content.SharedPreferences;

import it.tellemex.dornero.IoTimApplication;

public class TutorialPrefs {
    private static final String tag = TutorialPrefs.class.getName();

    public static boolean isTutorialShown() {
        SharedPreferences prefs = IoTimApplication.getContext().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        return prefs.getBoolean("it.tellemex.dornero.tutorial_shown", false);
    }

    public static void setTutorialShown(boolean value) {
        SharedPreferences prefs = IoTimApplication.getContext().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("it.tellemex.dornero.tutorial_shown", value);
        // apply writes to disk in the background, but the new value is visible to isTutorialShown
        // at once.
        editor.apply();
    }
}
