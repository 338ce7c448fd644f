/*
 * Keeps the update reply's "data" value as a string and reports UPDATE_NEST.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class UpdateNestResponse extends BaseResponse {
    /**
     * Mapped by field name to "data"; a boolean there is read as "true" or "false".
     */
    String data;    //String

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.UPDATE_NEST;
    }
}
