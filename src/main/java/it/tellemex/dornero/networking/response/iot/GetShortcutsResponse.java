/*
 * Response whose "data" object becomes ShortcutData, which in turn holds the "shortcuts" list;
 * getType returns GET_SHORTCUTS.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class GetShortcutsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    ShortcutData data;

    /**
     * Covariant override that yields ShortcutData directly; reading the list takes a second,
     * separate null check.
     */
    @Override
    public ShortcutData getData() {
        return data;
    }


    @Override
    public ResponseType getType() {
        return ResponseType.GET_SHORTCUTS;
    }
}
