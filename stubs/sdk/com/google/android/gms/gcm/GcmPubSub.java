package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for com.google.android.gms.gcm.GcmPubSub (play-services-gcm, not served by any
 * registry): keeps the token/topic subscriptions it is given.
 */
public class GcmPubSub {

    private static GcmPubSub instance;

    private final Set<String> subscriptions = new HashSet<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        subscriptions.add(registrationToken + " " + topic);
    }
}
