package com.google.android.gms.gcm;

/**
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, not served by
 * any registry): only the scope for InstanceID tokens.
 */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
