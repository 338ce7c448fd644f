/*
 * Bundles a scenario's command list, rule list and free-text description for Gson, with plain
 * getters and setters that store and return the given references.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What a scenario does (its positive_action): the device commands it sends and the rules it
 * switches.
 */
public class ScenarioAction implements Serializable {

    /**
     * Either list may be null when its key is absent, so check before iterating.
     */
    @Expose
    @SerializedName("commands")
    private List<DeviceCommand> commands;
    @Expose
    @SerializedName("rules")
    private List<Rule> rules;
    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Returns the stored list, so changes made through it change this action.
     */
    public List<DeviceCommand> getCommands() {
        return commands;
    }

    public void setCommands(List<DeviceCommand> commands) {
        this.commands = commands;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
