/*
 * Response tagged GET_SUBSCRIPTION whose JSON "data" object is read into an OCData; unlike the
 * Object-typed getters of other responses, getData returns OCData directly, so callers need no
 * cast.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.OCData;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class CheckSubScriptionResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private OCData getAddressData;

    public CheckSubScriptionResponse() {
    }

    @Override
    public OCData getData() {
        return getAddressData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_SUBSCRIPTION;
    }
}
