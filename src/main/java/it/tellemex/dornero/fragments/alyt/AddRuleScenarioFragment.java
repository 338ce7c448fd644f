/*
 * Lets the user pick one of the host activity's rules and put it into a scenario that arrives as
 * JSON, then reopens the scenario editor with the result. onAttach reads the scenario and an
 * optional slot index from the arguments. onCreateView lists the activity's rules through the
 * inner adapter. A tap either replaces the rule at that slot or appends it, building the scenario
 * or its rule list when absent. The updated scenario is then turned back into JSON for a new
 * NewScenarioFragment.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.iot.ScenarioView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.ScenarioAction;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

public class AddRuleScenarioFragment extends BaseFragment {

    private Scenario scenario;
    /**
     * Stays NO_POSITION unless the arguments carry a slot, in which case the tapped rule replaces
     * that slot instead of being appended.
     */
    int position = NO_POSITION;
    public static String POSITION_KEY = "position";
    /**
     * A slot index equal to this value is read as "no slot", so the tapped rule is appended.
     */
    public static int NO_POSITION = 1000;

    /**
     * s is the scenario as JSON; position is the rule slot to replace, or NO_POSITION to append.
     */
    public static AddRuleScenarioFragment newInstance(String s, int position) {
        AddRuleScenarioFragment fragment = new AddRuleScenarioFragment();
        Bundle args = new Bundle();
        args.putString(RulesScenariosFragment.MOD_SCENARIO_EXTRA, s);
        args.putInt(POSITION_KEY, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments, scenario stays null and position stays NO_POSITION; the click handler
        // then builds a fresh scenario.
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey(RulesScenariosFragment.MOD_SCENARIO_EXTRA)) {
                Gson gson = new Gson();
                scenario = gson.fromJson(args.getString(RulesScenariosFragment.MOD_SCENARIO_EXTRA), Scenario.class);
            }
            if (args.containsKey(POSITION_KEY)){
                position = args.getInt(POSITION_KEY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_iot_add_rule_scenario_list, container, false);
        ListView listViewAddScenario = (ListView) view.findViewById(R.id.list_add_scenario);

        // The host must be a ScenarioView, or this cast throws; its rule list feeds both the
        // adapter and the click handler.
        ScenarioView scenarioView = (ScenarioView) getActivity();
        List<Rule> rules = scenarioView.getRules2();

        // A null or empty rule list shows the emptyRules text instead, and no click listener is
        // set.
        if (rules != null && rules.size() > 0) {
            listViewAddScenario.setAdapter(new RuleAdapter(rules));
            listViewAddScenario.setDividerHeight(1);
            listViewAddScenario.setDivider(getResources().getDrawable(R.drawable.line_divider));

            listViewAddScenario.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (scenario != null) {
                        if (scenario.getScenarioAction().getRules() != null) {
                            // The field (slot to edit) differs from the parameter (tapped row):
                            // with field 2 and row 0, rules[0] overwrites slot 2. set requires the
                            // slot to already exist in the scenario's list.
                            if (AddRuleScenarioFragment.this.position != NO_POSITION) {
                                scenario.getScenarioAction().getRules().set(AddRuleScenarioFragment.this.position, rules.get(position));
                            } else {
                                scenario.getScenarioAction().getRules().add(rules.get(position));
                            }
                        } else {
                            // A scenario with no rule list gets a new one holding just the tapped
                            // rule, whatever the slot says.
                            List<Rule> r = new ArrayList<>();
                            r.add(rules.get(position));
                            scenario.getScenarioAction().setRules(r);
                        }
                    } else {
                        // With no scenario passed in, a new one is made whose action holds only
                        // the tapped rule.
                        scenario = new Scenario();
                        scenario.setScenarioAction(new ScenarioAction());
                        List<Rule> r = new ArrayList<>();
                        r.add(rules.get(position));
                        scenario.getScenarioAction().setRules(r);
                    }
                    // Back is pressed on the host first, then the container gets an editor built
                    // from the updated scenario JSON and the activity's kit.
                    scenarioView.onBackPressed();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_new_scenario, NewScenarioFragment.newInstance(new Gson().toJson(scenario), scenarioView.getKit()), NewScenarioFragment.class.getName());
                    transaction.commit();
                }
            });

        } else {
            ((TextView) view.findViewById(R.id.emptyRules)).setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class RuleAdapter extends BaseAdapter {

        List<Rule> rules;

        RuleAdapter(List<Rule> rules) {
            this.rules = rules;
        }

        @Override
        public int getCount() {
            return rules.size();
        }

        @Override
        public Object getItem(int position) {
            return rules.get(position);
        }

        /**
         * Every row reports id 0, so rows have no distinct ids.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a missing one is inflated, and all three views
            // are reset on every call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_add_scenario, parent, false);
            }
            new Rule();
            ((TextView) convertView.findViewById(R.id.name_add_scenario)).setText(rules.get(position).getName());
            ((TextView) convertView.findViewById(R.id.descr_add_scenario)).setText(rules.get(position).getDescription());
            ((ImageView) convertView.findViewById(R.id.icon_add_scenario)).setImageResource(DeviceUi.getRuleIcon(rules.get(position).getIcon()));
            return convertView;
        }
    }
}
