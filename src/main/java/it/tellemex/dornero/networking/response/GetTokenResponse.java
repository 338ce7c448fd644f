/*
 * Response for GET_TOKEN; Gson maps the JSON "data" object to a TokenData in tokenData, but
 * getData exposes it only as Object, so callers must cast it to TokenData.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.TokenData;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetTokenResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private TokenData tokenData;

    public GetTokenResponse() {
    }

    @Override
    public Object getData() {
        return tokenData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_TOKEN;
    }
}
