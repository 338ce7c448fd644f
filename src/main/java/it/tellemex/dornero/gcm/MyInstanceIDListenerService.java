/*
 * Reacts to an Instance ID token refresh by logging it and starting RegistrationIntentService,
 * which does the actual token fetch and registration away from this callback.
 */
package it.tellemex.dornero.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import it.tellemex.dornero.icons.Logger;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Fully qualified class name, used as the log tag.
     */
    private static final String logTag = MyInstanceIDListenerService.class.getName();

    /**
     * Called when the token is refreshed; starts the registration service.
     */
    @Override
    public void onTokenRefresh() {

        Logger.logInfo(logTag, "onTokenRefresh()");
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
