/*
 * Edits the action part of a scenario: it lists the scenario's device commands and rules in two
 * horizontal lists, opens child screens to add either kind, and passes the scenario to the host
 * ScenarioView when Next is pressed. The scenario arrives in the arguments as JSON and an optional
 * kit as a Serializable. Child screens are stacked on top through fragment transactions and each
 * gets its own JSON copy of the scenario. The list adapters it creates receive this fragment as
 * ScenarioCallbacks, so they can call back into it.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.iot.ScenarioView;
import it.tellemex.dornero.adapters.DeviceScenarioAdapter;
import it.tellemex.dornero.adapters.RuleScenarioAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.ScenarioAction;
import it.telecomitalia.iotim.R;

public class NewScenarioFragment extends BaseFragment implements ScenarioCallbacks {

    private RecyclerView deviceList;
    private RecyclerView ruleList;
    /**
     * Stays null when no scenario JSON was passed; onCreateView then skips all list setup and
     * leaves the Next button as the layout declares it.
     */
    private Scenario scenario = null;
    private Button nextButton;
    private Button addDeviceButton;
    private Button addRuleButton;
    private LinearLayout buttonsLayout;
    private LinearLayout noDeviceLayout;
    private LinearLayout noRuleLayout;
    /**
     * Passed on to RuleArgs whenever the device editor is opened.
     */
    private Kit kit;


    private Boolean hasName = false;

    /**
     * Always sets a Bundle, possibly empty, so onAttach always finds arguments; each key is stored
     * only for a non-null value.
     */
    public static NewScenarioFragment newInstance(String scenario, Kit kit) {

        NewScenarioFragment newScenarioFragment = new NewScenarioFragment();
        Bundle args = new Bundle();
        if (scenario!=null){
            args.putString(RulesScenariosFragment.MOD_SCENARIO_EXTRA, scenario);
        }
        if (kit!=null){
            args.putSerializable("security", kit);
        }
        newScenarioFragment.setArguments(args);

        return newScenarioFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives a null string, for which Gson returns null, leaving scenario
            // null.
            scenario = new Gson().fromJson(bundle.getString(RulesScenariosFragment.MOD_SCENARIO_EXTRA), Scenario.class);
            kit = (Kit) getArguments().getSerializable("security");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        final View fragmentView = inflater.inflate(R.layout.fragment_new_scenario, parent, false);
        nextButton = (Button) fragmentView.findViewById(R.id.btn_next_step);
        noDeviceLayout = (LinearLayout) fragmentView.findViewById(R.id.new_scenario_no_device);
        buttonsLayout = (LinearLayout) fragmentView.findViewById(R.id.btn_bg);
        noRuleLayout = (LinearLayout) fragmentView.findViewById(R.id.new_scenario_no_rule);
        addDeviceButton = (Button) fragmentView.findViewById(R.id.add_device);
        addRuleButton = (Button) fragmentView.findViewById(R.id.add_rule);

        deviceList = (RecyclerView) fragmentView.findViewById(R.id.list_device);
        ruleList = (RecyclerView) fragmentView.findViewById(R.id.list_rule);

        final ScenarioView activity = (ScenarioView) getActivity();

        if (scenario!=null){
            // A scenario that already has a name gets Next relabelled as continue.
            if(scenario.getName()!=null) {
                hasName =true;
                nextButton.setText(getString(R.string.alert_btn_continue));
            }

            // Guarantees a non-null action so the getCommands and getRules calls below and in
            // updateVisibility do not throw.
            if (scenario.getScenarioAction() == null) {
                scenario.setScenarioAction(new ScenarioAction());
            }

            // The device list replaces the empty-state layout only when there is at least one
            // command and skipDevices is false.
            if (scenario.getScenarioAction().getCommands() != null && scenario.getScenarioAction().getCommands().size() > 0 && !skipDevices) {
                noDeviceLayout.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                deviceList.setLayoutManager(layoutManager);
                // The adapter gets the scenario's own command list plus this fragment as its
                // callbacks.
                DeviceScenarioAdapter deviceScenarioAdapter = new DeviceScenarioAdapter(scenario.getScenarioAction().getCommands(), getActivity(), this);
                deviceList.setAdapter(deviceScenarioAdapter);
            }
            if (scenario.getScenarioAction().getRules() != null && scenario.getScenarioAction().getRules().size() > 0) {
                noRuleLayout.setVisibility(View.GONE);
                ruleList.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ruleList.setLayoutManager(layoutManager);
                RuleScenarioAdapter ruleScenarioAdapter = new RuleScenarioAdapter(scenario.getScenarioAction().getRules(), getActivity(), this);
                ruleList.setAdapter(ruleScenarioAdapter);
            }
            updateVisibility();
        }


        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditor(AddRuleScenarioFragment.NO_POSITION, false);
            }
        });


        addRuleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelection(AddRuleScenarioFragment.NO_POSITION);

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showScenario(scenario);
            }
        });
        return fragmentView;
    }

    @Override
    public void openSelection(int pos) {
        // Adding rather than replacing keeps this fragment under the new one, and addToBackStack
        // lets Back remove the child and return here. The child gets a JSON snapshot, so its
        // changes do not reach this fragment's scenario object.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_new_scenario, AddRuleScenarioFragment.newInstance(new Gson().toJson(scenario), pos), AddRuleScenarioFragment.class.getName());
        transaction.addToBackStack(AddRuleScenarioFragment.class.getName());
        transaction.commit();
    }

    @Override
    public void openEditor(int pos, Boolean scenarioEditing) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Same stacking as openSelection, but opens RuleArgs and also hands over the kit and the
        // editing flag.
        transaction.add(R.id.container_new_scenario, RuleArgs.newInstance(new Gson().toJson(scenario), pos, scenarioEditing, kit), RuleArgs.class.getName());
        transaction.addToBackStack(RuleArgs.class.getName());
        transaction.commit();

    }




    @Override
    public void updateVisibility() {

        // Both controls start hidden and become visible if the scenario has at least one command
        // or at least one rule; for example, 0 commands and 2 rules shows them.
        nextButton.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);

        // Assumes a non-null scenario action, which onCreateView ensures for a non-null scenario.
        if (scenario!=null) {
            if (scenario.getScenarioAction().getCommands() != null && scenario.getScenarioAction().getCommands().size() > 0) {
                nextButton.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
            }

            if (scenario.getScenarioAction().getRules() != null && scenario.getScenarioAction().getRules().size() > 0) {
                nextButton.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When true, the device list stays hidden even if commands exist; updateVisibility does not
     * read it.
     */
    Boolean skipDevices = false;
}
