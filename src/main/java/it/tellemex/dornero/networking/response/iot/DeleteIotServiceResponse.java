/*
 * Response for deleting an IoT service, returning its string data payload from getData and
 * ResponseType.DELETE_SERVICE from getType.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class DeleteIotServiceResponse extends BaseResponse {

    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.DELETE_SERVICE;
    }
}
