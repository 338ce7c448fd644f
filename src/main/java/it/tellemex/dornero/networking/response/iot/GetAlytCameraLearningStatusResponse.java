/*
 * Response wrapping a GetAlytCameraAvailableData payload taken from the JSON "data" key. getData
 * returns that payload, and getType reports ResponseType.GET_ALYT_DEVICES.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetAlytCameraLearningStatusResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    GetAlytCameraAvailableData data;

    @Override
    public GetAlytCameraAvailableData getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_ALYT_DEVICES;
    }
}
