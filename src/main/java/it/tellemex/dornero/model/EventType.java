/*
 * Categories of platform event, matched from JSON by constant name.
 */
package it.tellemex.dornero.model;

public enum EventType {
    MALFUNCTION,
    INTRUSION,
    ENV_SEC,
    STAY_ARM,
    AWAY_ARM,
    DISARM
}
