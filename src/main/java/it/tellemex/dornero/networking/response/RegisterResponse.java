/*
 * Response for REGISTER: the JSON "data" object is parsed into a RegisterData, which getData
 * returns with its concrete type, or null when the key is missing.
 */
package it.tellemex.dornero.networking.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class RegisterResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private RegisterData registerData;

    public RegisterResponse() {
    }

    @Override
    public RegisterData getData() {
        return registerData;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.REGISTER;
    }
}
