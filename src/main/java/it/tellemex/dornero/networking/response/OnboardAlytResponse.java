/*
 * Response for ONBOARD_ALYT with a plain String payload, returned unchanged by getData and null
 * unless set.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class OnboardAlytResponse extends BaseResponse {

    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.ONBOARD_ALYT;
    }
}
