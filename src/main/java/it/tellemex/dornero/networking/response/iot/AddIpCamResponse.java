/*
 * Response carrying a plain string payload in data, returned by getData, and tagged with
 * ResponseType.GET_IPCAMTYPE1_DEVICES.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class AddIpCamResponse extends BaseResponse {

    @Override
    public String getData() {
        return data;
    }

    String data;
    @Override
    public ResponseType getType() {
        return ResponseType.GET_IPCAMTYPE1_DEVICES;
    }
}
