/*
 * Service states that Gson reads from hit_service_status into OCData.status.
 */
package it.tellemex.dornero.model;

public enum OCStatus {
    ACTIVATED,
    ACTIVATING,
    DEACTIVATED,
    DEACTIVATING,
    SUSPENDED,
    MISSING_CARD_TOKEN,
    UNKNOWN
}
