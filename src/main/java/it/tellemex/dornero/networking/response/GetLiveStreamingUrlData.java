/*
 * One string under "url"; it is null when the key is absent, so check it before use.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of get_live_streaming_url.sr.
 */
public class GetLiveStreamingUrlData {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
