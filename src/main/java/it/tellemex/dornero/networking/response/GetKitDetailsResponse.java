/*
 * Response for GET_KIT_DETAILS; the JSON "data" object is read into a GetKitDetailsData held in
 * getKitDetailsData and returned with its concrete type, or null if missing.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetKitDetailsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetKitDetailsData getKitDetailsData;

    public GetKitDetailsResponse() {
    }

    @Override
    public GetKitDetailsData getData() {
        return getKitDetailsData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_KIT_DETAILS;
    }
}
