package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (not served by any registry): the base of the
 * kits handed to Fabric.with.
 */
public abstract class Kit {
}
