/*
 * Builds a request that sends one Rule together with its place id to the edit_rule endpoint,
 * handing the URL, the expected EditIotRuleResponse type and both callbacks to BaseRequest.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.EditIotRuleResponse;

public class EditIotRuleRequest extends BaseRequest {

	@Expose
    @SerializedName("rule")
    protected Rule rule;

    @Expose
    @SerializedName("place_id")
    protected int placeId;

    /**
     * Edit regole
     * */
	public EditIotRuleRequest(int placeId, Rule rule, Response.Listener callback, Response.ErrorListener errorCallback) {
		super("https://api.smarthome.example/edit_rule.sr", EditIotRuleResponse.class, callback, errorCallback);

        // Unlike NewIotRuleRequest, the rule's own place id is left as the caller set it; only the
        // separate place_id field carries placeId.
        this.rule = rule;
        this.placeId = placeId;
	}

	
}
