/*
 * Response for a stop-recording call: deviceData is read from the JSON "data" key and returned by
 * getData, and getType reports GET_STOP_RECORDING.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.DeviceData;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class StopRecordingResponse extends BaseResponse {
    @SerializedName("data")
    @Expose
    private DeviceData deviceData;

    @Override
    public DeviceData getData() {
        return deviceData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_STOP_RECORDING;
    }
}
