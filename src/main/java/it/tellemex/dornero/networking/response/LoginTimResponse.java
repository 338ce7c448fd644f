/*
 * Response for LOGIN_TIM; Gson fills data from the JSON "data" object as a LoginTimResponseData,
 * the same payload type LoginAzzureAlytResponse uses, and getData returns it typed.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class LoginTimResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    LoginTimResponseData data;

    @Override
    public LoginTimResponseData getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.LOGIN_TIM;
    }
}
