/*
 * Response for editing a device, carrying a String payload that stays null unless set, tagged
 * GET_EDIT_DEVICE.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class EditDeviceResponse extends BaseResponse {

    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_EDIT_DEVICE;
    }
}
