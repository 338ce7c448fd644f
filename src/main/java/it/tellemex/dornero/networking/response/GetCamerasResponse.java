/*
 * Response for the GET_CAMERAS call; Gson reads the JSON "data" object into a GetCamerasData,
 * which getData returns typed, or null when the payload lacks that key.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetCamerasResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetCamerasData getCamerasData;

    public GetCamerasResponse() {
    }

    @Override
    public GetCamerasData getData() {
        return getCamerasData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_CAMERAS;
    }
}
