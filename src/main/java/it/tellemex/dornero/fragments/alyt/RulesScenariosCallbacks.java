/*
 * Declares the operations a screen listing a kit's rules and scenarios offers on top of
 * ActivityView: opening new and edit screens, switching rule and scenario state, pinning
 * shortcuts, confirming deletions, and receiving loaded lists and delete results.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.networking.response.ResponseType;

import java.util.List;

/**
 * Callback interface for RulesScenariosFragment
 */
public interface RulesScenariosCallbacks extends ActivityView {

    public void openNewItem();

    public void addRuleShortcut(Rule rule);

    public void updateRuleStatus(Rule rule, boolean newStatus);

    public void addScenarioShortcut(Scenario scenario);

    public void updateScenarioStatus(Scenario scenario, boolean newStatus);

    public void onRuleDeleteResponse(ResponseType type);

    public void refreshLists();

    public void confirmDeleteRule(Rule rule);

    public void confirmDeleteScenario(Scenario scenario);

    public void onScenarioDeleteResponse(ResponseType type);

    public void showRules(List<Rule> result);

    public void openAddToScenario(Rule rule);

    public void openEditScenario(Scenario scenario);

    public void showScenarios(List<Scenario> result);

    public void openEditRule(Rule rule);
    
    /**
     * RulesScenariosFragment returns its activity here, which is null while the fragment is not
     * attached.
     */
    public Context getHostContext();
}
