/*
 * Response tagged GET_ACCOUNT_DETAILS whose JSON "data" object becomes a GetAccountDetailsData;
 * getData returns it with its concrete type, or null if the key was missing.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetAccountDetailsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetAccountDetailsData data;

    public GetAccountDetailsResponse() {
    }

    @Override
    public GetAccountDetailsData getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_ACCOUNT_DETAILS;
    }
}
