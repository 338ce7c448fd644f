/*
 * Login response tagged LOGIN_AZZURE_ALYT that reuses LoginTimResponseData for its JSON "data"
 * object, so it yields the same csid, account type and next step as LoginTimResponse.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class LoginAzzureAlytResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    LoginTimResponseData data;

    @Override
    public LoginTimResponseData getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.LOGIN_AZZURE_ALYT;
    }
}
