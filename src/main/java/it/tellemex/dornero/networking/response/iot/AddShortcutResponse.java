/*
 * Response for adding a shortcut: it holds a string data payload, exposes it through getData and
 * reports ResponseType.ADD_SHORTCUT.
 */
package it.tellemex.dornero.networking.response.iot;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class AddShortcutResponse extends BaseResponse {

    String data;

    @Override
    public String getData() {
        return data;
    }

    @Override
    public ResponseType getType() {
        return ResponseType.ADD_SHORTCUT;
    }
}
