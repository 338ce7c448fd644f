/*
 * Response for associating Nest devices, exposing its string data payload through getData and
 * reporting ResponseType.ASSOCIATE_NEST_DEVICES from getType.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class AssociateNestDevicesResponse extends BaseResponse {
    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.ASSOCIATE_NEST_DEVICES;
    }
}
