/*
 * Single callback telling a listener the version check has finished.
 */
package it.tellemex.dornero.presenter;

public interface VersionListener {

    void onVersionChecked();
}
