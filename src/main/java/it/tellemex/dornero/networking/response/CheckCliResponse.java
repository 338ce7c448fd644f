/*
 * Response for the CHECK_CLI call; Gson fills its data field from the JSON "data" object as a
 * CheckCliData, which getData hands back as a plain Object.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class CheckCliResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private CheckCliData data;

    public CheckCliResponse() {
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.CHECK_CLI;
    }
}
