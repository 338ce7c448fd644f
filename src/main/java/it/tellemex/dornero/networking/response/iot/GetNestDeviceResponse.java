/*
 * Response whose "data" object becomes GetNestDeviceData, with its details plus device list;
 * getType returns GET_NEST_DEVICES.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetNestDeviceResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    GetNestDeviceData data;

    /**
     * Returns the payload typed as GetNestDeviceData, or null if the reply carried no "data".
     */
    @Override
    public GetNestDeviceData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_NEST_DEVICES;
    }
}
