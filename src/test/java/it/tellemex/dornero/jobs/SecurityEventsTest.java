/*
 * Drives the security screen end to end under Robolectric. It appends 21 intrusion events to the
 * first kit in BackendStandIn.state, logs in, and opens the kit row from the menu. It then checks
 * the camera tile's snapshot width, the size of the event list, clip playback and a clip download.
 * Setup boots the Host and marks external storage as mounted, so the download has mounted storage
 * to write to. Each click is followed by Host.run or Host.runUntil before views are read, and the
 * assertions depend on that order of clicks and waits.
 */
package it.tellemex.dornero.jobs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.MenuDashboardActivity;
import it.tellemex.dornero.activities.SecurityActivity;
import it.tellemex.dornero.activities.VideoStreamActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14 on the security screen: the camera tile's snapshot, the event list, clip play and download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class SecurityEventsTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
    }

    @Test
    public void eventsPageByTwentyAndClipsPlayAndDownload() throws Exception {
        // The events go into the first kit's events array. With at least 21 events present, a list
        // count of exactly 20 shows that the screen loads one page of 20 rather than every event.
        JsonArray events = BackendStandIn.state.getAsJsonArray("kits").get(0).getAsJsonObject().getAsJsonArray("events");
        for (int i = 0; i < 21; i++) {
            JsonObject event = new JsonObject();
            event.addProperty("event_id", 100 + i);
            // Ages run from 3000 to 3020 minutes. The check on row 1 below still expects a seeded
            // event, so these added events must not sort ahead of it.
            event.addProperty("ago_minutes", 3000 + i);
            event.addProperty("u_name", "Soggiorno");
            event.addProperty("event_source_origin", "RF_DEVICE");
            event.addProperty("localized_description", "Movimento");
            event.addProperty("type", "INTRUSION");
            events.add(event);
        }
        MainActivity main = CamerasTest.login();
        // Menu tab, then its kit infos row
        main.findViewById(R.id.btn__menu).performClick();
        RecyclerView menu = Host.runUntil(MenuDashboardActivity.class).findViewById(R.id.menu_list_items);
        Host.run(100);
        // Position 1 of the menu list is the kit infos row. The wait before it lets the
        // RecyclerView bind its holders, because findViewHolderForAdapterPosition returns null for
        // a position that is not bound.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity security = Host.runUntil(SecurityActivity.class);
        Host.run(3000);

        // The cast fails if the tile shows anything other than a bitmap. The width of 320 is the
        // value the test expects from the loaded snapshot.
        BitmapDrawable snapshot = (BitmapDrawable) ((ImageView) security.findViewById(R.id.camImage)).getDrawable();
        assertEquals(320, snapshot.getBitmap().getWidth());

        ListView list = security.findViewById(android.R.id.list);
        assertEquals(20, list.getAdapter().getCount());
        String clip = "https://api.service.example/camera/clip/2.mp4"; // the seed's second newest event
        // getView with a null convertView builds a fresh row for position 1, so its icon can be
        // clicked even if the ListView has not laid that row out.
        list.getAdapter().getView(1, null, list).findViewById(R.id.play_icon).performClick();
        VideoStreamActivity player = Host.runUntil(VideoStreamActivity.class);
        assertEquals(clip, shadowOf((VideoView) player.findViewById(R.id.VideoView)).getVideoURIString());
        // Finishing the player leaves the security screen in place for the download step.
        player.finish();

        // The same fresh-row approach reaches the download icon. The first thing it starts is the
        // system's permission request, which is checked next.
        list.getAdapter().getView(1, null, list).findViewById(R.id.event_download_video_icon).performClick();
        // the host plays the system's permission dialog
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(security.getApplication()).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(security).getLastRequestedPermission();
        shadowOf(security.getApplication()).grantPermissions(asked.requestedPermissions);
        // Granting in the shadow application does not call the activity back. The result is
        // therefore delivered by hand with the recorded request code and one grant for each of the
        // two permissions.
        security.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.run(3000);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "evento_2.mp4");
        // Comparing the saved file's length with the bundled asset's length checks that the whole
        // body was written under the expected name.
        assertEquals(new File("src/main/assets/video_small.mp4").length(), saved.length());
        // The success text is read from the latest dialog's message view, so the download must end
        // by showing a dialog.
        assertEquals(security.getString(R.string.video_download_successfull),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
