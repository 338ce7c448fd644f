/*
 * Parses the same GetIotEventsData shape as GetIotEventsResponse from the JSON "data" key but
 * reports GET_REC_LIST, so the two differ only by type.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetIotRecResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetIotEventsData data;

    public GetIotRecResponse() {
    }

    @Override
    public GetIotEventsData getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_REC_LIST;
    }
}
