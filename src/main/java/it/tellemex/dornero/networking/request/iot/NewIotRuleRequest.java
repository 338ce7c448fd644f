package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.NewIotRuleResponse;

/**
 * Creates a rule, on the same endpoint as EditIotRuleRequest.
 */
public class NewIotRuleRequest extends BaseRequest {

	@Expose
    @SerializedName("rule")
    protected Rule rule;

    @Expose
    @SerializedName("place_id")
    protected int placeId;

    /**
     * Crea regola utente
     *
     * @param placeId id del luogo della regola
     * @param rule riferimento regola a nuova
     * @param callback body di ritorno
     * @param errorCallback body di errore
     */
	public NewIotRuleRequest(int placeId, Rule rule, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/edit_rule.sr", NewIotRuleResponse.class, callback, errorCallback);

        this.rule = rule;
        // Writes placeId into the caller's Rule object, so the rule's place id and the top-level
        // place_id always match. A null rule throws NullPointerException here.
        this.rule.setPlace_id(placeId);
        this.placeId = placeId;
	}
}
