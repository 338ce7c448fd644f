/*
 * Response for changing a device's status, returning its string data payload from getData and
 * ResponseType.CHANGE_STATUS from getType.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class ChangeDeviceStatusResponse extends BaseResponse {

    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.CHANGE_STATUS;
    }
}
