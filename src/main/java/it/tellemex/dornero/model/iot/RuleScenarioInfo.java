/*
 * Pairs a Rule with a Scenario in one Serializable holder; both start null and each setter
 * replaces one.
 */
package it.tellemex.dornero.model.iot;

import java.io.Serializable;

public class RuleScenarioInfo implements Serializable {

	private Rule rule;
	
	private Scenario scenario;
	
	public Rule getRule() {
		return rule;
	}
	
	public void setRule(Rule rule) {
		this.rule = rule;
	}
	
	public Scenario getScenario() {
		return scenario;
	}
	
	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}
	
}
