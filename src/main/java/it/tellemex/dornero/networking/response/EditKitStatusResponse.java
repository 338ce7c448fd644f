/*
 * Response for the EDIT_KIT_STATUS call with no payload: getData always returns null, so only its
 * type matters.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class EditKitStatusResponse extends BaseResponse {

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.EDIT_KIT_STATUS;
    }
}
