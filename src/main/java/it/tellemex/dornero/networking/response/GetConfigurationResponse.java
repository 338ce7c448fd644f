/*
 * Response for GET_CONFIGURATION that nests one level further: the JSON "data" object becomes a
 * GetConfigurationData whose own "conf" key holds the ConfObject, so callers reach it through
 * getData().getConf().
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetConfigurationResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private GetConfigurationData getConfigData;

    public GetConfigurationResponse() {
    }

    @Override
    public GetConfigurationData getData() {
        return getConfigData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_CONFIGURATION;
    }
}
