/*
 * Response for the activation service that carries a plain String payload and tags itself with the
 * GET_ACTIVATION_SERVICE type.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class ActivationServiceResponse extends BaseResponse{

    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_ACTIVATION_SERVICE;
    }
}
