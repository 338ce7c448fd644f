/*
 * Wraps a GetIotEventsData parsed from the JSON "data" key and reports GET_EVENT_LIST, the same
 * type as GetEventListResponse, so the type alone does not tell them apart.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetIotEventsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetIotEventsData data;

    public GetIotEventsResponse() {
    }

    @Override
    public GetIotEventsData getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_EVENT_LIST;
    }
}
