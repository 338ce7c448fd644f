/*
 * Gson-mapped response whose JSON "data" object becomes an ImageData, reported under the
 * GET_NEXT_IMAGE type.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ImageData;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class NextImageResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private ImageData data;

    public NextImageResponse() {
    }

    @Override
    public Object getData() {
        return data;
    }

    /**
     * Despite its setter name it takes no argument: it discards any parsed image and puts a new
     * ImageData from the no-argument constructor in its place.
     */
    public void setData() {
        data = new ImageData();
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_NEXT_IMAGE;
    }
}
