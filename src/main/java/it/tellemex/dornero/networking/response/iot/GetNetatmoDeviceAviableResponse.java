/*
 * Response whose "data" object becomes GetNetatmoDeviceAviableData, whose one list is read from
 * "thermostats"; getType returns GET_NETATMO_DEVICES_AVIABLE.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetNetatmoDeviceAviableResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    GetNetatmoDeviceAviableData data;

    /**
     * Covariant override of getData, so callers get the payload type directly; it is null when
     * "data" is absent.
     */
    @Override
    public GetNetatmoDeviceAviableData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_NETATMO_DEVICES_AVIABLE;
    }
}
