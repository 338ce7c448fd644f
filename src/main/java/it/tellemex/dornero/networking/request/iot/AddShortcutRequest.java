/*
 * Wraps one ShortcutAPI object for the shortcut-editing endpoint, passing the URL,
 * AddShortcutResponse and the Volley listeners to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.AddShortcutResponse;

public class AddShortcutRequest extends BaseRequest {

    /**
     * Gson writes the whole ShortcutAPI as a nested JSON object under the "shortcut" key.
     */
    @Expose @SerializedName(value = "shortcut") protected ShortcutAPI shortcut;

    public AddShortcutRequest(ShortcutAPI shortcut, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/edit_shortcuts.sr", AddShortcutResponse.class, listener, errorListener);
        this.shortcut = shortcut;
    }
}
