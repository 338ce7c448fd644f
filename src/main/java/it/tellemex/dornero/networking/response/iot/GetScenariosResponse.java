/*
 * Response whose "data" object Gson parses into GetScenariosData; getType returns GET_SCENARIOS
 * for every instance.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetScenariosResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    GetScenariosData data;

    /**
     * Returns the payload typed as GetScenariosData, or null when the reply omitted "data".
     */
    @Override
    public GetScenariosData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_SCENARIOS;
    }
}
