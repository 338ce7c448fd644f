/*
 * Single callback through which a screen asks for its drawer to open.
 */
package it.tellemex.dornero.streaming.callbacks;

public interface NavigationView {
    void openDrawer();
}
