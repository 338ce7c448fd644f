/*
 * Response for renaming a kit, holding a String payload returned as is and tagged GET_KIT_RENAME.
 */
package it.tellemex.dornero.networking.response;

import it.tellemex.dornero.networking.response.base.BaseResponse;

public class KitRenameResponse extends BaseResponse {

    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.GET_KIT_RENAME;
    }
}
