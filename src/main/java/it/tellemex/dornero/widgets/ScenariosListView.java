package it.tellemex.dornero.widgets;

import android.content.Context;

import it.tellemex.dornero.adapters.ScenarioListAdapter;
import it.tellemex.dornero.fragments.alyt.RulesScenariosFragment;
import it.tellemex.dornero.model.iot.Scenario;

import java.util.List;

/**
 * Scenarios page of RulesScenariosFragment. Row actions go back to the fragment.
 */
public class ScenariosListView extends ListView2 {

    private RulesScenariosFragment fragment;

    public ScenariosListView(Context context, RulesScenariosFragment fragment, List<Scenario> scenarios) {
        super(context);
        this.fragment = fragment;
        setScenarios(scenarios);
    }

    /**
     * A null list shows an empty page.
     */
    public void setScenarios(List<Scenario> scenarios) {
        setListAdapter(new ScenarioListAdapter(getContext(), scenarios, fragment));
    }
}
