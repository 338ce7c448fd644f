/*
 * Packs a kit code and its new name into a call to the rename_kit endpoint, expecting a
 * KitRenameResponse; the constructor without codfis is used, so that inherited field stays null.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.KitRenameResponse;

public class KitRenameRequest extends BaseRequest {

    @Expose
    @SerializedName(value = "kit_code")
    protected String kit_code;
    @Expose
    @SerializedName(value = "new_name")
    protected String new_name;

    public KitRenameRequest(String kitCode, String newName, Response.Listener responseListener, Response.ErrorListener errorListener) {
        // Both values are stored exactly as given, without any check for null or empty strings.
        super("https://api.backend.example/rename_kit.sr", KitRenameResponse.class, responseListener, errorListener);
        this.kit_code = kitCode;
        this.new_name = newName;
    }
}
