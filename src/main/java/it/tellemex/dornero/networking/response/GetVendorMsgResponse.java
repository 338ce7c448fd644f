/*
 * Response tagged GET_SOS_SERVICES whose JSON "data" object is parsed into a nested
 * GetVendorMsgResponse of the same class, which getData returns as is.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetVendorMsgResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetVendorMsgResponse data;

    public GetVendorMsgResponse() {
    }

    @Override
    public GetVendorMsgResponse getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_SOS_SERVICES;
    }
}
