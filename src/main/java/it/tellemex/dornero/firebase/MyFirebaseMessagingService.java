/*
 * Handles incoming Firebase messages. A data message with a kit_id goes out as a PUSH_RECEIVED
 * local broadcast, and one without goes out as FIREBASE_RECEIVED with place and service details. A
 * data message with high severity, or a message that carries only a notification payload, also
 * becomes a system notification that opens MainActivity. The kitId field is shared state:
 * onMessageReceived sets it before calling showNotification, which reads it to decide whether the
 * tapped notification carries a kit id.
 */
package it.tellemex.dornero.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.ServiceType;
import it.telecomitalia.iotim.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getName();
    /**
     * Kit id of the message being handled. It is set from the data payload, or cleared for
     * notification-only messages, and later read by showNotification.
     */
    private String kitId;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Fallback text. A data message replaces it with its "message" entry even when that entry
        // is missing, so the body can end up null.
        String messageBody = "Nessun dato";

        // The data payload takes priority; the notification payload is used only when the data map
        // is empty.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            messageBody = remoteMessage.getData().get("message");
            String type = data.get("type");
            String severity = data.get("severity");
            String sensorId = data.get("sensor_id");
            kitId = data.get("kit_id");

            Logger.logInfo(TAG, "Severity: " + severity + " - Type: " + type);

            // A non-empty kit_id marks a kit message; anything else is treated as a place or
            // service update.
            if (kitId != null && kitId.length() > 0) {

                // Kit messages of any other type, or with no type, get no broadcast, but a high
                // severity can still raise a notification below.
                if (type != null && (type.equalsIgnoreCase("arm_disarm") || type.equalsIgnoreCase("device") || type.equalsIgnoreCase("alarm_intrusion"))) {

                    // Only device messages received while logged out pass the sensor id on; every
                    // other accepted case sends it as null.
                    if (type.equalsIgnoreCase("device")) {
                        if (!SessionStore.isLoggedIn()) {
                            if (type.equalsIgnoreCase("device")) {
                                broadcastPushReceived(type, sensorId, kitId);
                            }
                        } else {
                            broadcastPushReceived(type, null, kitId);
                        }
                    } else {
                        broadcastPushReceived(type, null, kitId);
                    }
                }
            } else {
                String category = data.get("category");
                String placeId = data.get("place_id");
                String serviceId = data.get("service_id");
                String serviceType = data.get("service_type");
                String updatedServiceTypes = data.get("updated_service_types");

                Logger.logInfo(TAG, "##service type: " + serviceType + " types: " + updatedServiceTypes);

                // A missing or non-numeric place_id makes Integer.valueOf throw
                // NumberFormatException, so the broadcast carries 0. For example, "12" gives 12
                // and "abc" gives 0.
                int intPlaceId = 0;
                try {
                    intPlaceId = Integer.valueOf(placeId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                broadcastFirebaseReceived(category, intPlaceId, serviceId, serviceType, updatedServiceTypes);
            }

            // This step runs apart from the broadcasts above, for both kinds of data message, and
            // only when the severity is "high" in any letter case.
            if(severity != null && severity.equalsIgnoreCase("high")) {
                // Invio le notifiche SOLO se l'utente ha effettuato il login
                String username = IoTimApplication.getSharedPrefs().getString("username", null);
                if(username != null && username.length() > 0)
                    showNotification(type, messageBody);
            }
        } else if (remoteMessage.getNotification() != null) {
            messageBody = remoteMessage.getNotification().getBody();
            // Cleared so the notification intent carries no kit id left over from an earlier data
            // message.
            kitId = null;
            showNotification("", messageBody);
        }
        Log.d(TAG, "MESSAGE received: " + messageBody);
    }

    /**
     * Posts a notification titled with the app name. Tapping it opens MainActivity with the
     * message type, the current kitId if there is one, and from_gcm set to true.
     */
    private void showNotification(String type, String message) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", type);
        if (kitId != null)
            intent.putExtra("kit_id", kitId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_gcm", true);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are overwritten by the newest call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ico_splash_onb)
                .setContentTitle((CharSequence) getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // From Android O a notification must belong to a channel. The channel is created on the
        // first call and reused afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create channel to show notifications.
            String channelId  = "IoTIM Notifications";
            String channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder.setChannelId(channelId);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0);
        }

        if (notificationManager != null) {
            // The current time in milliseconds is narrowed to int and used as the notification id,
            // so successive calls usually get different ids rather than replacing each other.
            notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
        }

    }

    /**
     * Sends an in-process local broadcast for kit events; service_type is always
     * ServiceType.TIMVSS, whatever the message says.
     */
    private void broadcastPushReceived(String type, String sensorId, String kitId) {
        Intent intent = new Intent("it.tellemex.dornero.PUSH_RECEIVED");
        intent.putExtra("type", type);
        intent.putExtra("sensor_id", sensorId);
        intent.putExtra("kit_id", kitId);
        intent.putExtra("service_type", ServiceType.TIMVSS);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Sends an in-process local broadcast with the place and service fields of a non-kit message;
     * missing entries pass through as null.
     */
    private void broadcastFirebaseReceived(String category, int placeId, String serviceId, String serviceType, String updatedTypes) {
        Intent intent = new Intent("it.tellemex.dornero.FIREBASE_RECEIVED");
        intent.putExtra("category", category);
        intent.putExtra("place_id", placeId);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("service_type", serviceType);
        intent.putExtra("updated_service_types", updatedTypes);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

}
