/*
 * Maps RulesView requests one-to-one onto a RuleScenarioPresenter built with this object as its
 * callback. Its answers are relayed to a RulesScenariosCallbacks view. Action results go to the
 * view's delete-response handlers, and loaded lists go to showRules or showScenarios.
 */
package it.tellemex.dornero.presenter2;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.fragments.alyt.RulesScenariosCallbacks;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.presenters.RuleScenarioPresenter;

import java.util.List;

public class RulesPresenter implements RuleScenarioPresenter.RuleScenarioListener, RulesView {

    private RuleScenarioPresenter helper;
    private RulesScenariosCallbacks view;


    public RulesPresenter(RulesScenariosCallbacks view) {
        this.view = view;
        this.helper = new RuleScenarioPresenter(this);
    }

    @Override
    public void setRuleStatus(int action, int r_id, boolean enabled) {
        // Arguments pass through in the same order to changeRuleStatus.
        helper.changeRuleStatus(action, r_id, enabled);
    }

    @Override
    public void startScenario(int r_id, int dev_id) {
        // Calls deleteRule with both ids; the result arrives in onRuleActionDone.
        helper.deleteRule(r_id, dev_id);
    }

    @Override
    public void startRule(int r_id) {
        // Calls getRule with the id; the list arrives in onRulesLoaded.
        helper.getRule(r_id);
    }

    @Override
    public void setScenarioStatus(int s_id, int action, boolean enabled) {
        helper.changeScenarioStatus(s_id, action, enabled);
    }

    @Override
    public void stopScenario(int s_id, int dev_id) {
        // Calls deleteScenario with both ids; the result arrives in onScenarioActionDone.
        helper.deleteScenario(s_id, dev_id);
    }

    @Override
    public void stopRule(int r_id) {
        // Calls getScenario with the id; the list arrives in onScenariosLoaded.
        helper.getScenario(r_id);
    }


    @Override
    public void onRuleActionDone(ResponseType responseType) {
        // Every rule action result, whatever its ResponseType, is passed to the view's
        // delete-response handler.
        view.onRuleDeleteResponse(responseType);
    }

    @Override
    public void onScenarioActionDone(ResponseType responseType) {
        view.onScenarioDeleteResponse(responseType);
    }

    @Override
    public void showError(String errorMessage) {
        view.hideProgress();
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                errorMessage, IoTimApplication.getContext().getString(R.string.alert_btn_close),
                null, null, null);
        // After the alert, asks the view to refresh its lists so they are redrawn following the
        // failed action.
        view.refreshLists();
    }

    @Override
    public void hideDialog() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void onRulesLoaded(List<Rule> list_rules) {
        view.showRules(list_rules);
    }

    @Override
    public void onScenariosLoaded(List<Scenario> list_scenarios) {
        view.showScenarios(list_scenarios);
    }

}
