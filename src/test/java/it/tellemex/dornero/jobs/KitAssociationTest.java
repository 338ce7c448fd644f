/*
 * Tests associating a kit with a place that has none, once by QR scan and once by typed code.
 * openAssociation removes the first service of the first place from the backend state, logs in
 * through KitScreens and goes through the tutorial to KitAssociationActivity. After the
 * association each test checks KitAssociatedActivity and reads the kit at index 1 of the backend's
 * "kits" again. The code test removes "joined_line" from the account before openAssociation;
 * afterwards it checks that the kit has no "cli" set.
 */
package it.tellemex.dornero.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.KitAssociatedActivity;
import it.tellemex.dornero.activities.KitAssociationActivity;
import it.tellemex.dornero.activities.KitAssociationTutorialActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import standin.backend.BackendStandIn;

import static it.tellemex.dornero.jobs.KitScreens.alertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12: the account's place gets a kit by QR or by code, with the line joined to the account or none. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class KitAssociationTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    /** The unused kit, KIT0002. */
    private static JsonObject newKit() {
        return BackendStandIn.state.getAsJsonArray("kits").get(1).getAsJsonObject();
    }

    /** An account whose place has no kit yet: its security service, the tutorial, the association screen. */
    private static KitAssociationActivity openAssociation() throws Exception {
        // Removed before login so the app loads the place already without that service.
        BackendStandIn.state.getAsJsonArray("places").get(0).getAsJsonObject().getAsJsonArray("services").remove(0);
        MainActivity main = KitScreens.login();
        KitScreens.openKit(main).getView().findViewById(R.id.addDeviceBtn).performClick();
        Host.runUntil(KitAssociationTutorialActivity.class).findViewById(R.id.kitassociation_btn_start).performClick();
        return Host.runUntil(KitAssociationActivity.class);
    }

    /**
     * Clicks the view with the given id and then runs for a fixed time, so screen changes and
     * backend replies settle before the next check.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.run(2000);
    }

    @Test
    public void byQrWithTheAccountsLine() throws Exception {
        KitAssociationActivity screen = openAssociation();
        screen.findViewById(R.id.kitassociation_btn_scan).performClick();
        // the full-screen scanner stops this screen; on older systems its result comes before it starts again
        Host.controller(screen).pause().saveInstanceState(new Bundle()).stop();
        KitScreens.scan(screen, "KIT0002");
        Host.controller(screen).restart().resume();
        Host.run(3000);
        // The number comes from the account's line, which the screen shows once the scanned kit is
        // known.
        assertEquals("0612345678", ((TextView) screen.findViewById(R.id.numberText)).getText().toString());

        click(screen, R.id.continueOperation);
        KitAssociatedActivity associated = Host.runUntil(KitAssociatedActivity.class);
        assertNotNull(KitScreens.find(associated.findViewById(R.id.kitassociated_kit_name), "Allarme Ufficio"));
        assertEquals(1, newKit().get("place_id").getAsInt());
        assertEquals("0612345678", newKit().get("cli").getAsString());
    }

    @Test
    public void byCodeWithoutALine() throws Exception {
        BackendStandIn.state.getAsJsonObject("account").remove("joined_line");
        KitAssociationActivity screen = openAssociation();
        click(screen, R.id.kitassociation_btn_manual_ins);
        KitScreens.type(screen, R.id.kitassociation_input_kitcode, "KIT0002");
        // The associate button stays invisible until the terms checkbox is ticked.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.kitassociation_btn_associate).getVisibility());
        click(screen, R.id.kitassociation_cb_tnc);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kitassociation_btn_associate).getVisibility());
        click(screen, R.id.kitassociation_btn_associate);
        // Without a joined line, a not-found alert is shown, yet continueOperation below still
        // completes the association.
        assertTrue(alertShows(screen.getString(R.string.kitassociation_cli_not_found)));

        click(screen, R.id.continueOperation);
        assertNotNull(Host.runUntil(KitAssociatedActivity.class));
        assertEquals(1, newKit().get("place_id").getAsInt());
        // Passes when "cli" is absent or holds JSON null.
        assertFalse(newKit().has("cli") && !newKit().get("cli").isJsonNull());
    }
}
