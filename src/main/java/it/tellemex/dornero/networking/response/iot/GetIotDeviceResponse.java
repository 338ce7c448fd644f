/*
 * Typed result of a reply whose "data" object Gson parses into GetIotDeviceData; getType reports
 * GET_IOT_DEVICES for every instance.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetIotDeviceResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    GetIotDeviceData data;

    /**
     * Covariant override of BaseResponse.getData, so callers get GetIotDeviceData without a cast;
     * it is null when the reply has no "data" key.
     */
    @Override
    public GetIotDeviceData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_IOT_DEVICES;
    }
}
