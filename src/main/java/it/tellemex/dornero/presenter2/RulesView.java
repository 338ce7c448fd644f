/*
 * Rule and scenario requests from a screen. RulesPresenter implements each by calling the matching
 * RuleScenarioPresenter method.
 */
package it.tellemex.dornero.presenter2;

public interface RulesView {
    void startRule(int i);

    void startScenario(int i, int id);

    void setRuleStatus(int i, int id, boolean isChecked);

    void stopRule(int i);

    void stopScenario(int i, int id);

    void setScenarioStatus(int i, int id, boolean isChecked);
}
