package it.tellemex.dornero.presenter;

import java.util.HashMap;

/**
 * Pluggable analytics backend; init is expected to be called before events are tracked.
 */
public interface AnalyticsTracker {

    /**
     * Initialize tracking component.
     */
    void init();

    /**
     * Track the given event with its parameters.
     */
    void trackEvent(String event, HashMap<String, String> bundle);
}
