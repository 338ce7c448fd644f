package it.tellemex.dornero.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import it.telecomitalia.iotim.R;
import org.robolectric.RuntimeEnvironment;

import it.tellemex.dornero.Host;
import it.tellemex.dornero.User;
import it.tellemex.dornero.activities.CustomScannerActivity;
import it.tellemex.dornero.activities.iot.HintActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.fragments.alyt.SecurityFragment;
import standin.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The user's steps to the security kit (jobs 8-12): login, the place's services, the kit's screen. */
final class KitScreens {

    private KitScreens() {
    }

    /** The seeded kit of the account's first place, as the stand-in holds it. */
    static JsonObject kit() {
        return BackendStandIn.state.getAsJsonArray("kits").get(0).getAsJsonObject();
    }

    static MainActivity login() throws Exception {
        MainActivity main = User.login(false);
        Host.run(2000);
        closeHints();
        return main;
    }

    /** Devices tab, then the kit's row (the first: TIMVSS leads the service types): the kit's screen. */
    static SecurityFragment openKit(MainActivity main) {
        main.findViewById(R.id.btn_devices).performClick();
        Host.run(3000);
        closeHints();
        android.widget.ListView services = main.findViewById(R.id.container_dash).findViewById(R.id.simpleList);
        tap(services.getChildAt(0).findViewById(R.id.scrollView));
        Host.run(2000);
        return (SecurityFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_dash);
    }

    static void closeHints() {
        while (Host.front() instanceof HintActivity) {
            Activity hint = Host.front();
            hint.findViewById(R.id.btnClose).performClick();
            Host.screens.remove(hint);
        }
    }

    /** The first shown TextView with this text (or containing it), or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list as a user would until a row shows this text; that row, or null. */
    static View row(android.widget.ListView list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            Host.run(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Whether the dialog in front (the app's alerts are support AlertDialogs) shows this text. */
    static boolean alertShows(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Types into an EditText of the activity. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The scanner the app opened reads a QR code: the user lets it use the camera, the code it
     * decodes goes back to the app as the scanner's result.
     */
    static void scan(Activity caller, String contents) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scanner = Host.runUntil(CustomScannerActivity.class);
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        scanner.finish();
        returnResult(scanner, caller);
    }

    /**
     * The system's part when an activity started for a result has finished: its result goes back
     * to the activity that started it, and the finished screen leaves the list.
     */
    static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Host.screens.remove(finished);
    }
}
