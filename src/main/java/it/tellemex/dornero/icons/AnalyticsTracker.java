/*
 * Forwards a TrackObject's state name and context data to the Adobe Mobile Analytics action or
 * state call.
 */
package it.tellemex.dornero.icons;

import com.adobe.mobile.Analytics;

public class AnalyticsTracker {

	public static void trackAction(TrackObject t) {
		Analytics.trackAction(t.getState(), t.getContextData());
	}

	public static void trackState(TrackObject t) {
		Analytics.trackState(t.getState(), t.getContextData());		
	}
	
}
