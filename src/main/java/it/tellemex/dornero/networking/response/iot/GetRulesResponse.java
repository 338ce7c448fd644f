/*
 * Response whose "data" object Gson parses into GetRulesData; getType returns GET_RULES for every
 * instance.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetRulesResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    GetRulesData data;

    /**
     * Covariant override, so callers get GetRulesData without casting; it is null if "data" is
     * missing.
     */
    @Override
    public GetRulesData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_RULES;
    }
}
