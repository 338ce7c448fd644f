/*
 * Response for GET_VOUCHERS: Gson reads the JSON "data" object into a GetVouchersData, and getData
 * returns it with that concrete type, or null when the key is absent.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetVouchersResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetVouchersData getVouchersData;

    public GetVouchersResponse() {
    }

    @Override
    public GetVouchersData getData() {
        return getVouchersData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_VOUCHERS;
    }
}
