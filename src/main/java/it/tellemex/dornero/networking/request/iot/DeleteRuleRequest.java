/*
 * Deletes a rule within a place by sending the place id and the rule id, with DeleteRuleResponse
 * as the expected type.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.DeleteRuleResponse;

public class DeleteRuleRequest extends BaseRequest {

    public DeleteRuleRequest(int place_id, int ruleId, Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/delete_rule.sr", DeleteRuleResponse.class, listener, errorListener);
        this.place_id = place_id;
        this.ruleId = ruleId;
    }

    /**
     * The snake_case place_id and the camelCase ruleId both map through SerializedName, so their
     * Java names do not affect the JSON keys.
     */
    @Expose @SerializedName(value = "place_id") protected int place_id;
    @Expose @SerializedName(value = "rule_id") protected int ruleId;
}
