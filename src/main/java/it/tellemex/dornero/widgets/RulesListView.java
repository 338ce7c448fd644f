package it.tellemex.dornero.widgets;

import android.content.Context;

import it.tellemex.dornero.adapters.RuleListAdapter;
import it.tellemex.dornero.fragments.alyt.RulesScenariosFragment;
import it.tellemex.dornero.model.iot.Rule;

import java.util.List;

/**
 * Rules page of RulesScenariosFragment. Row actions go back to the fragment.
 */
public class RulesListView extends ListView2 {

    private RulesScenariosFragment fragment;

    public RulesListView(Context context, RulesScenariosFragment fragment, List<Rule> rules) {
        super(context);
        this.fragment = fragment;
        setRules(rules);
    }

    /**
     * A null list shows an empty page.
     */
    public void setRules(List<Rule> rules) {
        setListAdapter(new RuleListAdapter(getContext(), rules, fragment));
    }
}
