/*
 * Kinds of component an event can come from, matched by constant name.
 */
package it.tellemex.dornero.model;

public enum EventSourceOrigin {
    CAMERA,
    RF_DEVICE,
    GATEWAY,
    PLATFORM,
    UNKNOWN
}
