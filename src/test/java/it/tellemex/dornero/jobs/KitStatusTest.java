/*
 * Drives the security kit's screen as a user would under Robolectric, and after each action checks
 * both the views and the kit record in BackendStandIn.state. Each test logs in and opens the kit
 * screen through KitScreens, then presses buttons and calls Host.run between steps so that the
 * work each press starts can complete before the assertions. DisarmActivity is finished by the
 * app, but its result reaches MainActivity only when KitScreens.returnResult hands it over. The
 * second test rewrites the seeded kit before login, so the app loads the changed values.
 */
package it.tellemex.dornero.jobs;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.AlarmInfoActivity;
import it.tellemex.dornero.activities.AlertDisarmActivity;
import it.tellemex.dornero.activities.ChangePINActivity;
import it.tellemex.dornero.activities.DisarmActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.fragments.alyt.SecurityFragment;

import static it.tellemex.dornero.jobs.KitScreens.kit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 8: the kit's state, arm away and disarm with the PIN, the default-PIN prompt, alarm info. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class KitStatusTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the second test edits kit() after this and before login, so the
        // app reads the edited record.
        Host.boot();
    }

    /**
     * True when the label with this id is drawn in the app's green. Comparing with getColor of the
     * same resource keeps the check free of the colour's actual value.
     */
    private static boolean lit(SecurityFragment kit, int label) {
        return ((TextView) kit.getView().findViewById(label)).getCurrentTextColor()
                == kit.getResources().getColor(R.color.iotim_green);
    }

    @Test
    public void armAwayThenDisarmWithThePin() throws Exception {
        MainActivity main = KitScreens.login();
        SecurityFragment screen = KitScreens.openKit(main);
        // The seeded kit is expected to start disarmed, so the disarm label is the lit one.
        assertTrue(lit(screen, R.id.state_disarm_alarm));

        screen.getView().findViewById(R.id.home_btn_system_arm_away).performClick();
        Host.run(3000);
        // The arm request has already reached the record, while the screen still shows a countdown
        // text instead of the armed state.
        assertEquals("AWAY_ARM", kit().get("status").getAsString());
        assertNotNull(KitScreens.find(screen.getView(), "Attivazione dell'allarme tra"));
        // A minute of Host time lets the countdown end before the total-alarm label is checked.
        Host.run(60000);
        assertTrue(lit(screen, R.id.state_total_alarm));

        screen.getView().findViewById(R.id.home_btn_system_disarm).performClick();
        DisarmActivity disarm = Host.runUntil(DisarmActivity.class);
        KitScreens.type(disarm, R.id.disarm_input_pin, "1111");
        disarm.findViewById(R.id.btn_disarm).performClick();
        Host.run(2000);
        // A wrong PIN must raise the app's alert and leave the kit armed.
        assertTrue(KitScreens.alertShows("PIN errato"));
        assertEquals("AWAY_ARM", kit().get("status").getAsString());

        // The right PIN is read from the record, so this keeps working if the seeded PIN changes.
        KitScreens.type(disarm, R.id.disarm_input_pin, kit().get("pin").getAsString());
        disarm.findViewById(R.id.btn_disarm).performClick();
        Host.run(2000);
        // Success finishes DisarmActivity, but the screen shows disarmed only after its result is
        // returned to MainActivity.
        assertTrue(disarm.isFinishing());
        KitScreens.returnResult(disarm, main);
        Host.run(500);
        assertEquals("DISARM", kit().get("status").getAsString());
        assertTrue(lit(screen, R.id.state_disarm_alarm));

        screen.alarmInfoButton.performClick();
        AlarmInfoActivity info = Host.runUntil(AlarmInfoActivity.class);
        // turned: the system builds the screen and its pages again from their saved state
        AlarmInfoActivity turned = (AlarmInfoActivity) Host.controller(info).recreate().get();
        // After recreate, the title must again match the first page's label, so the pages are
        // rebuilt from saved state correctly.
        assertEquals(turned.getLabel(0), ((TextView) turned.findViewById(R.id.info_title)).getText().toString());
    }

    @Test
    public void kitWithTheDefaultPinIsSentToChangeIt() throws Exception {
        // With these three values set before login, pressing disarm opens AlertDisarmActivity
        // instead of DisarmActivity.
        kit().addProperty("pin", "0000");
        kit().addProperty("is_default_pin", true);
        kit().addProperty("status", "STAY_ARM");
        SecurityFragment screen = KitScreens.openKit(KitScreens.login());
        screen.getView().findViewById(R.id.home_btn_system_disarm).performClick();
        AlertDisarmActivity prompt = Host.runUntil(AlertDisarmActivity.class);
        prompt.findViewById(R.id.btn_change_pin).performClick();
        assertNotNull(Host.runUntil(ChangePINActivity.class));
    }
}
