/*
 * Response tagged GET_EVENT_LIST whose JSON "data" object is parsed into a GetEventListData and
 * returned by getData with that concrete type, or null when absent.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetEventListResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetEventListData getEventListData;

    public GetEventListResponse() {
    }

    @Override
    public GetEventListData getData() {
        return getEventListData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_EVENT_LIST;
    }
}
