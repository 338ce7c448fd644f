/*
 * Response whose "data" object becomes GetNetatmoDeviceData, holding details and a device list;
 * getType returns GET_NETATMO_DEVICES.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetNetatmoDeviceResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    GetNetatmoDeviceData data;

    /**
     * Returns the payload typed as GetNetatmoDeviceData, or null when the reply lacks "data".
     */
    @Override
    public GetNetatmoDeviceData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_NETATMO_DEVICES;
    }
}
