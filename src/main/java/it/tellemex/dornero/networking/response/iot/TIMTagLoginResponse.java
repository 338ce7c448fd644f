/*
 * Keeps the login reply's "data" value as a string; getType returns CHECK_TIM_TAG_AUTH.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class TIMTagLoginResponse extends BaseResponse {
    /**
     * Filled by Gson from "data" via the field name; null when the reply lacks it.
     */
    String data;    //String

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.CHECK_TIM_TAG_AUTH;
    }
}
