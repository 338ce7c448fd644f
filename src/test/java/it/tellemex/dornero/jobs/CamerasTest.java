/*
 * Drives the app under Robolectric from login to a kit camera's live view, checking each stage
 * through the screens and the backend state in BackendStandIn.state. The first kit's "data_level"
 * is set to 2 and then 1 before each click on the same play icon, and the dialog that follows
 * decides whether LiveStreamingActivity starts. Each step is followed by Host.run before its
 * assertions are made. The static helpers login and tap are shared: EventsTabTest logs in through
 * login. A system property is set once for the whole class and cleared after its last test.
 */
package it.tellemex.dornero.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.User;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.LiveStreamingActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 13: a kit camera's live view (data allowance, picture, sound, save picture, keep-watching prompt). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CamerasTest {

    /**
     * The host's part: Robolectric's stand-in media store refuses the "_data" column as Android 10's
     * did; the phone played here takes the path LiveFragment registers its picture under.
     */
    @BeforeClass
    public static void mediaStoreTakesPaths() {
        // Set in @BeforeClass, so it is in place before any test in this class boots the app.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    /**
     * Clears the property after the class's last test so that later test classes see Robolectric's
     * default again.
     */
    @AfterClass
    public static void restore() {
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    /**
     * Runs before each test, so every test starts from what Host.boot sets up.
     */
    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    /**
     * Returns the MainActivity that User.login leaves open, and callers then run its screens
     * directly.
     */
    static MainActivity login() throws Exception {
        return User.login(false);
    }

    /**
     * Sends a real down and up at point (5, 5), 50 apart in uptime, through dispatchTouchEvent so
     * the view's own touch handling runs, which performClick would skip.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Reads the text of the dialog's android.R.id.message view, which is the body of a standard
     * alert.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void kitCameraPlaysAfterTheDataAllowanceCheck() throws Exception {
        MainActivity main = login();
        Host.run(2000);
        // getChildAt only returns rows the list has already created, so Host.run must come first
        // to let the kit list fill.
        tap(((ListView) main.findViewById(R.id.simpleList)).getChildAt(0)); // the security kit
        Host.run(3000);
        ListView devices = main.getSupportFragmentManager().findFragmentById(R.id.container_dash).getView().findViewById(R.id.simpleList);
        // Builds a fresh row from the adapter for position 3 and keeps its icon, so both play
        // clicks below go through the listener bound to that row.
        View play = devices.getAdapter().getView(3, null, devices).findViewById(R.id.iconSensorState); // header, 2 sensors, camera

        // level 2: blocked
        BackendStandIn.state.getAsJsonArray("kits").get(0).getAsJsonObject().addProperty("data_level", 2);
        // The level is changed before the click so that the check made on this click reads the new
        // value.
        play.performClick();
        Host.run(3000);
        assertEquals(main.getString(R.string.alert_streaming_limit_ko), message(ShadowDialog.getLatestDialog()));
        assertNull(Host.started(LiveStreamingActivity.class));

        // level 1: a warning, the user continues
        BackendStandIn.state.getAsJsonArray("kits").get(0).getAsJsonObject().addProperty("data_level", 1);
        play.performClick();
        Host.run(3000);
        // Cast to the support AlertDialog so that its buttons can be reached through getButton.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_streaming_limit), message(warning));
        // A one-element array lets the lambda add to a count it could not reassign; the listener
        // is registered before the continue click so that audio written once streaming starts is
        // counted.
        final int[] sound = new int[1];
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> sound[0] += data.length);
        // The neutral button is the way forward in the level-1 warning, and pressing it starts the
        // live screen.
        warning.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LiveStreamingActivity live = Host.runUntil(LiveStreamingActivity.class);
        Host.run(4000);

        // the camera stand-in's picture (red top-left quadrant) and sound
        Bitmap picture = ((BitmapDrawable) ((ImageView) live.findViewById(R.id.test_image)).getDrawable()).getBitmap();
        // getPixel returns ARGB, so shifting right by 16 and masking with 0xFF gives the red
        // channel. With a delta of 0x10, any red from 0xD0 to 0xF0 at (10, 10) passes.
        assertEquals(0xE0, picture.getPixel(10, 10) >> 16 & 0xFF, 0x10);
        assertTrue(sound[0] > 0);

        live.findViewById(R.id.takePicture).performClick();
        Host.run(2000);
        // Exactly one file is expected, so any file already in this folder would break the count,
        // and a non-null decodeFile shows the file holds a readable image.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IoTim").listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals(live.getString(R.string.save_picture_ok), ShadowToast.getTextOfLatestToast());

        // After a further long run with no input, the keep-watching prompt is read through
        // ShadowAlertDialog, so it is a framework AlertDialog rather than the support one used
        // above.
        Host.run(60000);
        assertEquals(live.getString(R.string.streaming_message_60sec),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
