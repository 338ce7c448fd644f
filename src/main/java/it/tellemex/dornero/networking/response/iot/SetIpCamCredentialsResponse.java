/*
 * Keeps the credentials reply's "data" value as a string; getType returns ResponseType.LOGIN.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class SetIpCamCredentialsResponse extends BaseResponse {
    /**
     * Read by Gson from the key "data" via the field name; null when that key is absent.
     */
    String data;

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.LOGIN;
    }
}
