/*
 * Keeps the kit reply's "data" value as a plain string and reports GET_IOT_KITS.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetKitResponse extends BaseResponse {

    /**
     * There are no Gson annotations here, so the JSON key comes from the field name "data" and
     * renaming the field breaks the mapping.
     */
    String data;    //String

    @Override
    public String getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_IOT_KITS;
    }
}
