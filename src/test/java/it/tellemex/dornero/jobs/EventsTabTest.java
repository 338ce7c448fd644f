/*
 * Fills the first kit's "events" in the backend state with 21 more entries, logs in through
 * CamerasTest.login and tests the Events screen. On the events tab it checks the first page and
 * the next one, a service filter, and a filter change made while a page request is still pending.
 * On the recordings tab it checks picture playback, a clip's video URI, and a download that waits
 * for a permission grant. tab picks a pager child fragment by its "camera" argument, listIn finds
 * the first ListView in a view tree, and titles joins every row's title.
 */
package it.tellemex.dornero.jobs;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.CameraStreamingActivity;
import it.tellemex.dornero.activities.VideoStreamActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: the Events tab's events and recordings, paged by tick, filtered by service; play and download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class EventsTabTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
        // Marks external storage as mounted for each test, so the download at the end can write
        // into the Downloads folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
    }

    /**
     * Walks the child fragments of the pager in container_dash; with recordings true it returns
     * the view of the fragment whose "camera" argument is true. It throws an AssertionError when
     * none matches, so the test fails with a plain message.
     */
    private static View tab(MainActivity main, boolean recordings) {
        Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.container_dash);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getBoolean("camera") == recordings) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab");
    }

    /**
     * Depth-first search: a ListView is returned as is, and the loop condition stops at once for
     * views that are not groups; null means no ListView anywhere below.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds each row from the adapter with a null convertView, so rows that are off screen are
     * read too; two rows titled A and B give "A;B;".
     */
    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.event_title)).getText()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void eventsAndRecordingsPageFilterPlayAndDownload() throws Exception {
        // Entries are added before login so that the first load already sees them; each gets
        // event_id 100 to 120 and ago_minutes 3000 to 3020.
        JsonArray events = BackendStandIn.state.getAsJsonArray("kits").get(0).getAsJsonObject().getAsJsonArray("events");
        for (int i = 0; i < 21; i++) {
            JsonObject event = new JsonObject();
            event.addProperty("event_id", 100 + i);
            event.addProperty("ago_minutes", 3000 + i);
            event.addProperty("u_name", "Porta ingresso");
            event.addProperty("type", "INTRUSION");
            events.add(event);
        }
        MainActivity main = CamerasTest.login();
        Host.run(2000);
        main.findViewById(R.id.btn_event).performClick();
        Host.run(3000);

        // 2 hub and 25 kit events: 20, then the rest after the last tick once the list is scrolled to its end
        ListView list = tab(main, false).findViewById(R.id.eventListView);
        assertEquals(20, list.getAdapter().getCount());
        // Index 19 is the last of the 20 loaded rows. A ListView applies a selection only when it
        // lays out, so the decor view is then measured and laid out at a fixed 480 by 800.
        list.setSelection(19);
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Host.run(2000);
        // 27 is the first 20 plus the 7 rows of the next page.
        assertEquals(27, list.getAdapter().getCount());

        // filtered by the security kit: its events only
        tab(main, false).findViewById(R.id.eventFilterDev).performClick();
        // The filter control opens a popup window; its content is searched for the list of
        // services.
        ListView services = listIn(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView());
        // Clicks position 1 with no row view and id 0, so only the list's item-click listener
        // runs.
        services.performItemClick(null, 1, 0); // row 0: every service; then TIMVSS
        Host.run(2000);
        // The row order is checked as well as the filter: the string must start with these two
        // titles.
        assertTrue(titles(list).startsWith("Allarme Casa;Soggiorno;"));
        assertTrue(!titles(list).contains("Finestra cucina"));

        // every service again while the filtered list's next page is on its way: that page is dropped
        list.setSelection(19);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        tab(main, false).findViewById(R.id.eventFilterDev).performClick();
        listIn(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        Host.run(2000);
        // 20, rather than 20 plus the late page, shows that the page which arrived after the
        // change was not added.
        assertEquals(20, list.getAdapter().getCount());

        // recordings: the Alyt camera's steps through the stand-in's pictures, the kit's clip plays and downloads
        ListView recordings = tab(main, true).findViewById(R.id.eventListView);
        assertEquals("Telecamera giardino;Soggiorno;", titles(recordings));
        recordings.getAdapter().getView(0, null, recordings).findViewById(R.id.playIcon).performClick();
        CameraStreamingActivity pictures = Host.runUntil(CameraStreamingActivity.class);
        Host.run(1000);
        assertNotNull(((ImageView) pictures.findViewById(R.id.image_view)).getDrawable());
        // The activity is expected to end on its own after this longer run.
        Host.run(15000);
        assertTrue(pictures.isFinishing()); // after the recording's last picture

        recordings.getAdapter().getView(1, null, recordings).findViewById(R.id.playIcon).performClick();
        VideoStreamActivity player = Host.runUntil(VideoStreamActivity.class);
        // The clip's address is read from the VideoView's shadow, which records the URI it was
        // given.
        assertEquals("https://api.service.example/camera/clip/2.mp4",
                shadowOf((VideoView) player.findViewById(R.id.VideoView)).getVideoURIString());
        // Closing the player returns control to main before the download click.
        player.finish();

        recordings.getAdapter().getView(1, null, recordings).findViewById(R.id.downloadIcon).performClick();
        // the host plays the system's permission dialog
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main.getApplication()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // grantPermissions makes later permission checks pass, and the result callback is then
        // called on main by hand with grant codes.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.run(3000);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "evento_2.mp4");
        // The size of the saved file is compared in bytes with the asset file, which is read from
        // a path relative to the working directory.
        assertEquals(new File("src/main/assets/video_small.mp4").length(), saved.length());
    }
}
