/*
 * Walks ChangePINActivity, opened from the kit screen, through a full PIN change and then a reset.
 * After each button it checks the app's alert and the kit's pin in BackendStandIn.state. The order
 * matters: the old PIN must pass its check before the new-PIN fields appear, the mismatch must
 * leave the saved PIN alone, and the reset comes after the change so its result is the default.
 */
package it.tellemex.dornero.jobs;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.ChangePINActivity;

import static it.tellemex.dornero.jobs.KitScreens.alertShows;
import static it.tellemex.dornero.jobs.KitScreens.kit;
import static it.tellemex.dornero.jobs.KitScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: change the kit's PIN (the current one checked first), the app's messages, reset. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class PinTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    private static void click(ChangePINActivity screen, int id) {
        // Each press is followed by Host.run(2000) so the alert or request it starts is in place
        // before the next assertion.
        screen.findViewById(id).performClick();
        Host.run(2000);
    }

    @Test
    public void changeThePinThenResetIt() throws Exception {
        KitScreens.openKit(KitScreens.login()).getView().findViewById(R.id.changePinLayout).performClick();
        ChangePINActivity screen = Host.runUntil(ChangePINActivity.class);

        // With the old PIN field empty, the check is refused as too short before any PIN is
        // compared.
        click(screen, R.id.btn_check_pin);
        assertTrue(alertShows(screen.getString(R.string.pin_code_short)));
        type(screen, R.id.pin_input_old, "1111");
        click(screen, R.id.btn_check_pin);
        assertTrue(alertShows(screen.getString(R.string.check_pin_failed)));
        // 2468 is expected to be the seeded kit's PIN; the new-PIN section is visible only after
        // it passes.
        type(screen, R.id.pin_input_old, "2468");
        click(screen, R.id.btn_check_pin);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pin_change_layout).getVisibility());

        type(screen, R.id.pin_input_new, "1357");
        type(screen, R.id.pin_input_confirm, "1358");
        click(screen, R.id.btn_change_pin);
        assertTrue(alertShows(screen.getString(R.string.pin_code_different)));
        // A confirmation that differs from the new PIN is refused, so the stored PIN is still
        // 2468.
        assertEquals("2468", kit().get("pin").getAsString());
        type(screen, R.id.pin_input_confirm, "1357");
        click(screen, R.id.btn_change_pin);
        assertTrue(alertShows(screen.getString(R.string.change_pin_success)));
        assertEquals("1357", kit().get("pin").getAsString());

        click(screen, R.id.pin_forgot);
        assertTrue(alertShows(screen.getString(R.string.reset_pin_ok)));
        // Forgetting the PIN sets it to 0000 and flags it as the default, the same state
        // KitStatusTest seeds to get the change-PIN prompt.
        assertEquals("0000", kit().get("pin").getAsString());
        assertTrue(kit().get("is_default_pin").getAsBoolean());
    }
}
