/*
 * Logs in through KitScreens, opens the kit's device list and opens the row showing "Soggiorno" in
 * DeviceDetailsActivity. It checks the device id and the low-battery text, then renames the device
 * to "Salotto" through the rename dialog. After back, KitScreens.returnResult hands the details
 * screen's result to main, and the list must show the new name in place of the old one.
 */
package it.tellemex.dornero.jobs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.DeviceDetailsActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.fragments.alyt.SecurityFragment;

import static it.tellemex.dornero.jobs.KitScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 10: the kit's devices, a device's details, a rename that the list then shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class KitDevicesTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    @Test
    public void deviceDetailsAndRename() throws Exception {
        MainActivity main = KitScreens.login();
        SecurityFragment screen = KitScreens.openKit(main);
        // KitScreens.row finds the row by its text, so the test does not depend on the row's
        // position.
        KitScreens.row(screen.getView().findViewById(R.id.simpleList), "Soggiorno").performClick();
        DeviceDetailsActivity details = Host.runUntil(DeviceDetailsActivity.class);
        assertNotNull(find(details.findViewById(R.id.device_id), "00:1A:22:00:00:02"));
        assertNotNull(find(details.findViewById(R.id.battery_text), details.getString(R.string.battery_low)));

        details.findViewById(R.id.btn_rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(rename.getWindow().getDecorView(), "Soggiorno")).setText("Salotto");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(2000);
        assertEquals("Salotto", ((TextView) details.findViewById(R.id.device_name)).getText().toString());

        details.findViewById(R.id.btn_back_os).performClick();
        // Run after the back click so that main receives what the details screen returned, and
        // Host.run then lets the list reload.
        KitScreens.returnResult(details, main);
        Host.run(2000);
        assertNotNull(KitScreens.row(screen.getView().findViewById(R.id.simpleList), "Salotto"));
        // The old name being gone shows that the rename replaced the row's name rather than adding
        // a row.
        assertNull(KitScreens.row(screen.getView().findViewById(R.id.simpleList), "Soggiorno"));
    }
}
