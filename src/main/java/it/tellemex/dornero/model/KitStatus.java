/*
 * Arm and alarm states a kit can report, matched by constant name.
 */
package it.tellemex.dornero.model;

public enum KitStatus {
    DISARM,
    AWAY_ARM,
    STAY_ARM,
    EXIT_DELAY,
    ENTER_DELAY,
    ALARM,
    UNKNOWN
}
