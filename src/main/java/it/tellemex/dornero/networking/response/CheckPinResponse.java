/*
 * Response for the CHECK_PIN call whose JSON "data" object is read into a CheckPinData; getData
 * returns it typed as Object, so callers must cast it back.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class CheckPinResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private CheckPinData pinData;

    public CheckPinResponse() {
    }

    @Override
    public Object getData() {
        return pinData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.CHECK_PIN;
    }
}
