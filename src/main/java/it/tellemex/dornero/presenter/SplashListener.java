/*
 * Single callback telling a listener the splash screen is ready.
 */
package it.tellemex.dornero.presenter;

public interface SplashListener {
    void onSplashReady();
}
