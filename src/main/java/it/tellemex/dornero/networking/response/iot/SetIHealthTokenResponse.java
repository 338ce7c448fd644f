/*
 * Keeps the token-setting reply's "data" value as a string and reports SET_IHEALTH_TOKEN.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class SetIHealthTokenResponse extends BaseResponse {
    /**
     * The field has no annotations, so it maps to the JSON key "data" by name; renaming it stops
     * it being filled.
     */
    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.SET_IHEALTH_TOKEN;
    }
}
