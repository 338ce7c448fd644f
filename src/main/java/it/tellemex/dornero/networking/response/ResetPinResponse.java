/*
 * Response for RESET_PIN with no payload, so getData always returns null.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class ResetPinResponse extends BaseResponse {

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.RESET_PIN;
    }
}
