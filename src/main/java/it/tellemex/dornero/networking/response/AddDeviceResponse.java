/*
 * Response for adding a device that has no payload, so getData always returns null and only the
 * ADD_DEVICE type carries meaning.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class AddDeviceResponse extends BaseResponse {

    //empty data
    @Override
    public Object getData() {
        return null;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.ADD_DEVICE;
    }
}
