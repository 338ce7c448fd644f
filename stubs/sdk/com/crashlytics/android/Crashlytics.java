package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric's crash reporter, not served by any
 * registry): a kit that reports nothing.
 */
public class Crashlytics extends Kit {
}
