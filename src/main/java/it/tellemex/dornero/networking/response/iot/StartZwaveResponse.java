/*
 * Keeps the start reply's "data" value as a string and reports START_ZWAVE.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class StartZwaveResponse extends BaseResponse {

    /**
     * Maps to the JSON key "data" by field name and stays null when the key is absent.
     */
    String data;

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.START_ZWAVE;
    }
}
