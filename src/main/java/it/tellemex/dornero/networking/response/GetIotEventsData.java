/*
 * Two parallel lists of IotEvent read from the JSON "events" and "videos" arrays; both share the
 * same element type, and either may be null when its key is missing.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.IotEvent;

import java.util.List;

public class GetIotEventsData {

    @Expose
    @SerializedName("events")
    private List<IotEvent> events;

    @Expose
    @SerializedName("videos")
    private List<IotEvent> videos;

    public List<IotEvent> getEvents() {
        return events;
    }

    public void setEvents(List<IotEvent> events) {
        this.events = events;
    }

    public List<IotEvent> getVideos() {
        return videos;
    }

    public void setVideos(List<IotEvent> videos) {
        this.videos = videos;
    }
}
