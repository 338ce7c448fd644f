/*
 * Hands MyFirebaseMessagingService push messages built from key/value pairs and checks two paths.
 * A kit push is rebroadcast through LocalBroadcastManager under the PUSH_RECEIVED action with its
 * fields and a service type. A high-severity alarm becomes a system notification only once a
 * username is stored in the shared preferences, and that notification's intent opens MainActivity
 * for the kit.
 */
package it.tellemex.dornero.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.model.iot.ServiceType;

/** Job 15: push messages. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Arguments alternate key and value; for example, push("kit_id", "KIT01", "type",
     * "arm_disarm") puts two strings in the bundle. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static RemoteMessage push(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void kitPushIsBroadcastAsPushReceived() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        // The receiver is registered before the service runs, so the broadcast cannot be sent
        // before anyone listens.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("it.tellemex.dornero.PUSH_RECEIVED"));

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push("kit_id", "KIT01", "type", "arm_disarm", "message", "Kit inserito"));
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper must
        // be idled before received is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("arm_disarm", received.get(0).getStringExtra("type"));
        assertEquals("KIT01", received.get(0).getStringExtra("kit_id"));
        // The push carries no service_type key, so TIMVSS is the value the service itself attaches
        // to a kit push.
        assertEquals(ServiceType.TIMVSS, received.get(0).getSerializableExtra("service_type"));
    }

    @Test
    public void highSeverityIsNotifiedOnlyWithStoredUsername() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        RemoteMessage alarm = push("kit_id", "KIT01", "type", "alarm_intrusion", "severity", "high", "message", "Allarme");

        // No username is stored yet, so the same high-severity alarm must produce no notification.
        service.onMessageReceived(alarm);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // commit writes synchronously, so the username is stored before the second delivery.
        IoTimApplication.getSharedPrefs().edit().putString("username", "mario.rossi").commit();
        service.onMessageReceived(alarm);

        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The shadow of the notification's PendingIntent exposes the Intent it would launch when
        // tapped.
        Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("KIT01", opened.getStringExtra("kit_id"));
        assertTrue(opened.getBooleanExtra("from_gcm", false));
    }
}
