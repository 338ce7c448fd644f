/*
 * Turns a rule on or off within a place by sending the place id, rule id and boolean status to the
 * rule-status endpoint, with ChangeRuleStatusResponse as the expected type.
 */
package it.tellemex.dornero.networking.request.iot;

import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.networking.request.base.BaseRequest;
import it.tellemex.dornero.networking.response.iot.ChangeRuleStatusResponse;

public class ChangeRuleStatusRequest extends BaseRequest {

    @Expose @SerializedName(value = "place_id")protected int placeId;
    /**
     * Gson writes a JSON boolean here, true or false, not a string.
     */
    @Expose @SerializedName(value = "status") protected boolean status;
    @Expose @SerializedName(value = "rule_id") protected int ruleId;

    public ChangeRuleStatusRequest(int placeId, int ruleId, boolean status,Response.Listener listener, Response.ErrorListener errorListener) {
        super("https://api.homeservice.example/change_rule_status.sr", ChangeRuleStatusResponse.class, listener, errorListener);
        this.placeId = placeId;
        this.status = status;
        this.ruleId = ruleId;
    }
}
