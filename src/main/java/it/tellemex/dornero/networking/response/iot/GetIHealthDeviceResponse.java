/*
 * Response for an iHealth device query. The JSON "data" object becomes a GetIHealthDeviceData,
 * which getData returns with that type, and getType reports GET_IHEALTH_DEVICES.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetIHealthDeviceResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    GetIHealthDeviceData data;

    @Override
    public GetIHealthDeviceData getData() {
        return data;
    }
    @Override
    public ResponseType getType() {
        return ResponseType.GET_IHEALTH_DEVICES;
    }
}
