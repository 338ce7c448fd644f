/*
 * Response for a start-recording call: the JSON "data" key fills deviceData, getData returns it as
 * a DeviceData, and getType reports GET_START_RECORDING.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.DeviceData;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class StartRecordingResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private DeviceData deviceData;

    @Override
    public DeviceData getData() {
        return deviceData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_START_RECORDING;
    }
}
