/*
 * Response for MODIFY_PIN with no payload: getData always returns null, so only the type carries
 * meaning.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class ModifyPinResponse extends BaseResponse {

    //empty data
    @Override
    public Object getData() {
        return null;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.MODIFY_PIN;
    }
}
