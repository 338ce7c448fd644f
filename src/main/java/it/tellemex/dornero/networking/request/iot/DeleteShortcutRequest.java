/*
 * Deletes shortcuts in bulk by sending a list of their ids, with DeleteShortcutResponse as the
 * expected type.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteShortcutResponse;

import java.util.List;

public class DeleteShortcutRequest extends BaseRequest {

    /**
     * The ids are Strings, so Gson writes a JSON array of strings, for example ["4","7"]; an empty
     * list becomes [].
     */
    @Expose @SerializedName(value = "shortcut_ids") protected List<String> shortcutIds;

    public DeleteShortcutRequest(List<String> shortcutIds, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_shortcuts.sr", DeleteShortcutResponse.class, listener, errorListener);
        this.shortcutIds = shortcutIds;
    }
}
