/*
 * Keeps the stop reply's "data" value as a string and reports STOP_ZWAVE.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class StopZwaveResponse extends BaseResponse {
    /**
     * Bound by field name to "data"; renaming the field breaks the mapping.
     */
    String data;

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.STOP_ZWAVE;
    }
}
