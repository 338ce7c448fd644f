/*
 * Response whose "data" object becomes GetNestDeviceAviableData, which holds the thermostat and
 * camera lists; getType returns GET_NEST_DEVICES_AVIABLE.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetNestDeviceAviableResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    GetNestDeviceAviableData data;

    /**
     * Covariant override, so callers reach both lists without casting from BaseResponse.
     */
    @Override
    public GetNestDeviceAviableData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_NEST_DEVICES_AVIABLE;
    }
}
