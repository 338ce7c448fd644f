package it.tellemex.dornero.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.telecomitalia.iotim.R;

/**
 * Fetches a GCM token, stores it in SessionStore and subscribes it to every topic in
 * defaultTopics, one intent at a time on the IntentService worker thread.
 */
public class RegistrationIntentService extends IntentService {

    private static final String logTag = RegistrationIntentService.class.getName();

    private static final String[] defaultTopics = { "global" };

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super(logTag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every exception is caught, so the completion broadcast below is sent on success and on
        // failure alike, and it carries no result.
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Logger.logInfo(logTag, "GCM Registration Token: " + token);

            // The token is stored before subscribing, so a failed subscribe still leaves the token
            // stored.
            sendRegistrationToServer(token);
            persistToken(token);

            // Subscribe to topic channels
            subscribeTopics(token);

        } catch (Exception e) {
            Logger.logInfo(logTag, "Failed to complete token refreshActivity" + e.toString());
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    /**
     * Stores the GCM registration token in the session.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        SessionStore.setPushToken(token);
    }

    /**
     * Currently does nothing.
     *
     * @param token The token
     */
    private void persistToken(String token) {
    }

    /**
     * Subscribe to the GCM topics defined in defaultTopics.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        // Each name gets the /topics/ prefix, e.g. global becomes /topics/global; an IOException
        // on one topic skips the topics after it.
        for (String topic : defaultTopics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
