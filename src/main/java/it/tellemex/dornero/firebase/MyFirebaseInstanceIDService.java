/*
 * Stores each refreshed Firebase registration token under the "firebase_token" shared-preference
 * key; a null token leaves any previously stored value in place.
 */
package it.tellemex.dornero.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import it.tellemex.dornero.IoTimApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String recent_token = FirebaseInstanceId.getInstance().getToken();

        if (recent_token != null)
            IoTimApplication.getSharedPrefs().edit().putString("firebase_token", recent_token).commit();
    }
}
