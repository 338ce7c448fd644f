/*
 * Gson fills the rule list from the "rules" key; getRules returns that list, or null when the key
 * is absent.
 */
package it.tellemex.dornero.networking.response.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.iot.Rule;

import java.util.List;

/**
 * Payload of the rules list.
 */
public class GetRulesData {

    @Expose
    @SerializedName("rules")
    private List<Rule> rules;

    public List<Rule> getRules() {
        return rules;
    }
}
