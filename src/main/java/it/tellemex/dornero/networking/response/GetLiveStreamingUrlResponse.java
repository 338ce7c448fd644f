/*
 * Response for GET_LIVE_STREAMING_URL: Gson fills getLiveStreamingUrlData from the JSON "data"
 * object, and getData returns it as a GetLiveStreamingUrlData, or null when the server sent no
 * such key.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetLiveStreamingUrlResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetLiveStreamingUrlData getLiveStreamingUrlData;

    public GetLiveStreamingUrlResponse() {
    }

    @Override
    public GetLiveStreamingUrlData getData() {
        return getLiveStreamingUrlData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_LIVE_STREAMING_URL;
    }
}
