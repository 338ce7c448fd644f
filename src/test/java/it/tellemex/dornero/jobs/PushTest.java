/*
 * Follows push messaging from start to end. The token that the registration service obtains is
 * saved in the shared preferences and the session store, and both tokens reach the account in
 * BackendStandIn.state at login. Data messages handed to MyFirebaseMessagingService then update
 * the open screens. The single test runs in order and each step depends on the one before: the kit
 * screen must be open before the arm push is checked, and the notification raised by the intrusion
 * push is what opens MainActivity again. Each push is built as a Bundle and given to a newly set
 * up service.
 */
package it.tellemex.dornero.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.User;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.firebase.MyFirebaseMessagingService;
import it.tellemex.dornero.fragments.alyt.SecurityFragment;
import it.tellemex.dornero.gcm.RegistrationIntentService;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15 from the start (MyFirebaseMessagingServiceTest covers the broadcast and the notification
 * rules): tokens registered and stored, a kit push reloads the kit screen, the alarm notification
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    /** The push service's part: a data message handed to the app's service. */
    private static void push(String... keyValues) {
        Bundle data = new Bundle();
        // keyValues alternates keys and values: push("a", "1", "b", "2") puts a=1 and b=2. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        // A new service instance is created and started for each message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static int armAwayColour(MainActivity main) {
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.container_dash).getView().findViewById(R.id.simpleList);
        // Builds row 0 from the adapter with a null convert view, so the colour comes from the
        // adapter's current data, not from a row already on screen.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.home_label_system_arm_away)).getCurrentTextColor();
    }

    @Test
    public void tokensAreRegisteredAndKitPushesReachTheKitScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity onboarding = Host.launch(3000);
        // the system runs the registration service the splash screen started
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
        // The registration service run above must already have saved the instance token under
        // firebase_token.
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        assertEquals(firebaseToken, IoTimApplication.getSharedPrefs().getString("firebase_token", null));
        // The separate push token in SessionStore must also be set before login.
        assertFalse(SessionStore.getPushToken().isEmpty());

        Host.behindThePin();
        onboarding.findViewById(R.id.btn_login).performClick();
        User.submit(Host.runUntil(LoginActivity.class), User.PASSWORD, true);
        MainActivity main = Host.runUntil(MainActivity.class);
        JsonObject account = BackendStandIn.state.getAsJsonObject("account");
        // Login sends both tokens: the Firebase token on the account and the session's push token
        // on its device entry.
        assertEquals(firebaseToken, account.get("firebase_token").getAsString());
        assertEquals(SessionStore.getPushToken(), account.getAsJsonObject("device").get("push_token").getAsString());

        // the kit screen reloads on an arm/disarm push
        Host.run(2000);
        // Opens the first service on the dashboard, the kit.
        CamerasTest.tap(((ListView) main.findViewById(R.id.simpleList)).getChildAt(0));
        Host.run(3000);
        int green = main.getResources().getColor(R.color.iotim_green);
        // The arm-away label is not green before the push, so the later equality shows that the
        // screen reloaded.
        assertNotEquals(green, armAwayColour(main));
        // Only the record changes here; the screen can learn of it only through the arm_disarm
        // push for KIT0001.
        BackendStandIn.state.getAsJsonArray("kits").get(0).getAsJsonObject().addProperty("status", "AWAY_ARM");
        push("kit_id", "KIT0001", "type", "arm_disarm", "message", "Allarme inserito");
        Host.run(3000);
        assertEquals(green, armAwayColour(main));

        // a service of a type this app doesn't know is removed: the places reload, the screen stays
        push("category", "SERVICE_REMOVED", "place_id", "1", "service_type", "SMARTLOCK");
        Host.run(3000);
        // The arm-away label is still green, so the push for an unknown service type did not take
        // away or reset the kit screen.
        assertEquals(green, armAwayColour(main));

        // an intrusion alarm is notified; its notification opens the app on the kit screen
        push("kit_id", "KIT0001", "type", "alarm_intrusion", "severity", "high", "message", "Intrusione rilevata");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Host.screens is cleared first, so the MainActivity found below is the one the
        // notification starts.
        Host.screens.clear();
        // Sends the content intent of the first posted notification, as a tap on it would.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Host.run(10000);
        MainActivity opened = Host.started(MainActivity.class);
        // The opened MainActivity carries the alarm_intrusion flag and shows SecurityFragment in
        // the dashboard container.
        assertTrue(opened.getIntent().getBooleanExtra("alarm_intrusion", false));
        Fragment shown = opened.getSupportFragmentManager().findFragmentById(R.id.container_dash);
        assertTrue(shown instanceof SecurityFragment);
    }
}
