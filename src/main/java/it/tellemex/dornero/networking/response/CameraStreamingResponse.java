/*
 * Gson-mapped response whose JSON "data" object becomes an ImageData, reported under the
 * GET_CAMERA_STREAMING type.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ImageData;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class CameraStreamingResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private ImageData data;

    public CameraStreamingResponse() {
    }

    @Override
    public Object getData() {
        return data;
    }

    /**
     * Takes no argument despite its setter name: it replaces whatever was parsed into data with a
     * new ImageData from its no-argument constructor.
     */
    public void setData() {
        data = new ImageData();
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_CAMERA_STREAMING;
    }
}
