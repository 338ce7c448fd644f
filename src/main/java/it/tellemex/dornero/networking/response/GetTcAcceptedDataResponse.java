/*
 * Response tagged GET_ACCEPTED_TANDC whose JSON "data" object is read into another
 * GetTcAcceptedDataResponse, so getData returns an instance of this same class nested one level
 * down.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetTcAcceptedDataResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetTcAcceptedDataResponse data;

    public GetTcAcceptedDataResponse() {
    }

    @Override
    public GetTcAcceptedDataResponse getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_ACCEPTED_TANDC;
    }
}
