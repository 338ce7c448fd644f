/*
 * Response for GET_VENDOR_SERVICES: the JSON "data" object is read into a GetVendorServiceData,
 * which getData returns with its concrete type, or null when the key is absent.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetVendorServiceResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetVendorServiceData data;

    public GetVendorServiceResponse() {
    }

    @Override
    public GetVendorServiceData getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_VENDOR_SERVICES;
    }
}
