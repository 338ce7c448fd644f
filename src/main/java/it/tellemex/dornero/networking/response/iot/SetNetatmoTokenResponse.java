/*
 * Response whose "data" object Gson parses into SetNetatmoTokenData; getType returns
 * SET_NETATMO_TOKEN, unlike the string-only token replies.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class SetNetatmoTokenResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    SetNetatmoTokenData data;

    /**
     * Covariant override returning SetNetatmoTokenData, or null when the reply has no "data".
     */
    @Override
    public SetNetatmoTokenData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.SET_NETATMO_TOKEN;
    }
}
