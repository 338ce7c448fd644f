/*
 * Response whose "data" object becomes GetTimTagDeviceData, with service details plus devices;
 * getType returns GET_TIM_TAG_DEVICES.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetTimTagDeviceResponse extends BaseResponse {
    /**
     * Private, unlike the fields of the other responses. Gson sets it by reflection, so getData is
     * the only way to read it.
     */
    @Expose
    @SerializedName("data")
    private GetTimTagDeviceData data;

    @Override
    public GetTimTagDeviceData getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_TIM_TAG_DEVICES;
    }
}
