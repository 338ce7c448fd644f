/*
 * Gson fills the event list from the "events" key; the getter returns the stored list, or null
 * when the key is missing.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.Event;

import java.util.List;

/**
 * Payload of get_events.sr.
 */
public class GetEventListData {

    @Expose
    @SerializedName("events")
    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
