/*
 * Response for the CHECK_STREAM call; the JSON "data" object is parsed into a CheckStreamData held
 * in the checkPinData field and returned by getData as an Object.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class CheckStreamResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private CheckStreamData checkPinData;

    public CheckStreamResponse() {
    }

    @Override
    public Object getData() {
        return checkPinData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.CHECK_STREAM;
    }
}
