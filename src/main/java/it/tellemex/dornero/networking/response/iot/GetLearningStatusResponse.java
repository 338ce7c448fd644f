/*
 * Wraps a reply whose "data" object Gson parses into GetAlytAviableData; getType returns
 * ResponseType.GET_ALYT_DEVICES.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetLearningStatusResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    GetAlytAviableData data;

    /**
     * Returns the parsed payload as its concrete type; the value is null if the JSON omitted
     * "data".
     */
    @Override
    public GetAlytAviableData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_ALYT_DEVICES;
    }


}
