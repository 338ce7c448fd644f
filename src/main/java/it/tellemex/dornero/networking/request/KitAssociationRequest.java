/*
 * Builds the kit association call to the associate_kit endpoint, carrying the kit code, terms
 * flag, cli and an optional place id, with GetKitDetailsResponse as the reply type. It uses the
 * base constructor without codfis, so the inherited codfis stays null.
 */
package it.tellemex.dornero.networking.request;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.GetKitDetailsResponse;

public class KitAssociationRequest extends BaseRequest {

    @Expose
    @SerializedName(value = "kit_code")
    protected String kit_code;

    @Expose
    @SerializedName(value = "terms_and_coditions")
    protected Boolean tnc_accepted;

    @Expose
    @SerializedName(value = "cli")
    protected String cli;

    /**
     * Boxed Integer that stays null unless the constructor receives a non-negative place id.
     */
    @Expose
    @SerializedName(value = "place_id")
    protected Integer place_id;

    public KitAssociationRequest(String code, String cli, int place_id, Boolean tnc_accepted, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super("https://api.backend.example/associate_kit.sr", GetKitDetailsResponse.class, responseListener, errorListener);
        this.kit_code = code;
        this.tnc_accepted = tnc_accepted;
        this.cli = cli;
        // Only non-negative values are stored: 0 or 5 set the field, while -1 leaves it null.
        if(place_id >= 0)
            this.place_id = place_id;
    }
}
