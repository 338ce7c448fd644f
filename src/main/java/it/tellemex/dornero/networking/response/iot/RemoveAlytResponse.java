/*
 * Keeps the removal reply's "data" value as a string; getType returns DELETE_DEVICE.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class RemoveAlytResponse extends BaseResponse {
    /**
     * Bound to "data" through the field name only; a JSON object in that key makes Gson throw.
     */
    String data;    //String

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.DELETE_DEVICE;
    }
}
