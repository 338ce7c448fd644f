/*
 * Adds devices to the kit from the add-device screen reached through KitScreens: a camera by
 * scanned QR code across a pause and restart of the screen, a sensor, a camera by typed id, and
 * that same id again, which must bring up a refusal dialog. Each addition is checked on the
 * screen's success view and, through kit() and kitHas, in the kit's device list.
 */
package it.tellemex.dornero.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.AddSensorActivity;

import static it.tellemex.dornero.jobs.KitScreens.find;
import static it.tellemex.dornero.jobs.KitScreens.kit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 11: add a camera to the kit by QR (the scanner) and by id, and pair a sensor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class AddDeviceTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    /**
     * The run after the click lets the screen switch views before the next step looks them up.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.run(500);
    }

    /**
     * Exact, case-sensitive match on mac_zid; false when no device in the kit has that address.
     */
    private static boolean kitHas(String mac) {
        for (JsonElement d : kit().getAsJsonArray("devices")) {
            if (mac.equals(d.getAsJsonObject().get("mac_zid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The success view of the request screen, once the kit's new device is read back. */
    private static View added(AddSensorActivity screen) {
        // Waits for the request to complete, then requires the success layout; the returned
        // deviceID view is searched for the expected text.
        Host.run(3000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.successLayout).getVisibility());
        return screen.findViewById(R.id.deviceID);
    }

    @Test
    public void addCameraByQrAndByIdAndASensor() throws Exception {
        KitScreens.openKit(KitScreens.login()).getView().findViewById(R.id.addDeviceBtn).performClick();
        AddSensorActivity screen = Host.runUntil(AddSensorActivity.class);

        click(screen, R.id.layoutCam);
        screen.findViewById(R.id.qrAccess).performClick();
        KitScreens.scan(screen, "B0:C5:54:00:00:08");
        // the app is left before the request screen shows a second later, then opened again
        Host.controller(screen).pause().saveInstanceState(new Bundle()).stop();
        // The stop happens before the request screen is due, and 1500 passes while stopped; after
        // the restart the scanned camera must still be shown as added.
        Host.run(1500);
        Host.controller(screen).restart().resume();
        assertNotNull(find(added(screen), "ID B0:C5:54:00:00:08"));

        click(screen, R.id.add_new_device);
        click(screen, R.id.layoutSensor);
        View id = added(screen);
        // The sensor's id is not chosen here, so it is read from the last entry of the kit's
        // devices, where the new sensor is expected to be.
        JsonElement sensor = kit().getAsJsonArray("devices").get(kit().getAsJsonArray("devices").size() - 1);
        assertNotNull(find(id, "ID " + sensor.getAsJsonObject().get("mac_zid").getAsString()));

        click(screen, R.id.add_new_device);
        click(screen, R.id.layoutCam);
        click(screen, R.id.manualAccess);
        EditText address = screen.findViewById(R.id.camAddress);
        address.setText("B0:C5:54:00:00:09");
        // IME_ACTION_DONE on the address field submits the id with no button press.
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        added(screen);
        assertTrue(kitHas("B0:C5:54:00:00:09"));

        // the same camera again: the server's refusal reads as sent
        click(screen, R.id.add_new_device);
        click(screen, R.id.layoutCam);
        click(screen, R.id.manualAccess);
        address = screen.findViewById(R.id.camAddress);
        address.setText("B0:C5:54:00:00:09");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The second request for an address the kit already has must show the dialog text for a
        // device already in the kit.
        Host.run(3000);
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(refused.getWindow().getDecorView()).contains("Dispositivo già presente nel kit"));
    }
}
