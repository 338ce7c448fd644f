/*
 * Keeps the token-setting reply's "data" value as a string and reports SET_NEST_TOKEN.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class SetNestTokenResponse extends BaseResponse {
    /**
     * Mapped by field name; a JSON number here comes back as its text, e.g. 1 becomes "1".
     */
    String data;    //String

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.SET_NEST_TOKEN;
    }
}
