/*
 * Shows the trigger and action summary of an automation rule being created or edited, and opens
 * the editor screens for each part. newInstance packs the rule, device list and kit into the
 * arguments Bundle; onAttach unpacks them into fields; onCreateView then binds the views and shows
 * the trigger and action lists only when the rule has entries. Every editor receives a Gson JSON
 * snapshot of the rule, not this object, and is added on top of R.id.container_new_rule with a
 * back-stack entry. The list adapters call back through RuleEditorListener to open editors or to
 * refresh visibility.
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
import com.google.gson.reflect.TypeToken;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.iot.NewRuleActivity;
import it.tellemex.dornero.adapters.DeviceScenarioAdapter2;
import it.tellemex.dornero.adapters.ScenarioAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

public class NewRuleFragment extends BaseFragment implements RuleEditorListener {

    /**
     * Rule being built; after onAttach with arguments present it is never null, because a missing
     * argument is replaced by an empty Rule.
     */
    private Rule rule;

    private Button nextButton;
    private LinearLayout buttonBackground;
    private LinearLayout noTriggerLayout;
    private LinearLayout noActionsLayout;
    private LinearLayout addElementLayout;
    private Button addTriggerButton;
    private Button addActionButton;
    private LinearLayout thenTextLayout;

    private RecyclerView triggersList;
    private RecyclerView timeTriggersList;
    private RecyclerView eventsList;

    /**
     * Set in onCreateView when the rule already has a name; it selects the title and is passed on
     * to the next-step fragments.
     */
    private boolean editMode = false;

    /**
     * Read back from the arguments and handed unchanged to every editor fragment.
     */
    private List<? extends IoTDevice> devices;
    private Kit kit;

    /**
     * Rule and kit are stored only when non-null, so onAttach reads null for them; devices is
     * always stored.
     */
    public static NewRuleFragment newInstance(Rule rule, List<? extends IoTDevice> devices, Kit kit) {

        NewRuleFragment fragment = new NewRuleFragment();
        Bundle args = new Bundle();

        if (rule != null) {
            args.putSerializable("current_rule", rule);
        }
        // A non-null list that does not implement Serializable makes this cast throw
        // ClassCastException; an ArrayList passes.
        args.putSerializable("current_devices", (Serializable) devices);
        if (kit != null) {
            args.putSerializable("security", kit);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onCreateView dereferences rule, so the fragment must be created with arguments (through
        // newInstance); without them rule stays null.
        if (getArguments() != null) {
            new TypeToken<List<IoTDevice>>() {
            }.getType();
            // Unchecked cast: the element type of the deserialized list is not verified here.
            devices = (List<IoTDevice>) getArguments().getSerializable("current_devices");
            kit = (Kit) getArguments().getSerializable("security");
            rule = (Rule) getArguments().getSerializable("current_rule");
            if (rule == null) {
                rule = new Rule();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_new_rule, container, false);

        nextButton = (Button) v.findViewById(R.id.btn_next_step);
        buttonBackground = (LinearLayout) v.findViewById(R.id.btn_bg);
        noTriggerLayout = (LinearLayout) v.findViewById(R.id.new_rule_no_trigger);
        noActionsLayout = (LinearLayout) v.findViewById(R.id.new_rule_no_actions);
        addElementLayout = (LinearLayout) v.findViewById(R.id.add_element);
        addTriggerButton = (Button) v.findViewById(R.id.add_trigger);
        addActionButton = (Button) v.findViewById(R.id.add_action);
        triggersList = (RecyclerView) v.findViewById(R.id.list_triggers);
        timeTriggersList = (RecyclerView) v.findViewById(R.id.list_time_triggers);
        eventsList = (RecyclerView) v.findViewById(R.id.list_events);
        thenTextLayout = (LinearLayout) v.findViewById(R.id.then_text);

        NewRuleActivity newRuleActivity = (NewRuleActivity) getActivity();

        // A rule that already has a name counts as an existing rule, so the button text and the
        // title switch to their edit variants.
        if (rule.getName() != null) {
            nextButton.setText(getString(R.string.edit_rule_continue));
            editMode = true;
        }

        ((BaseActivity) getActivity()).showTitle(getString(editMode ? R.string.title_mod_rule : R.string.title_new_rule));

        // At least one if-condition or one cron counts as a trigger; for example 0 if-conditions
        // and 1 cron still shows the list. The empty-actions placeholder is revealed only once a
        // trigger exists, and the block below hides it again if actions exist.
        if ((rule.getIfConditions() != null && rule.getIfConditions().size() > 0) || (rule.getCrons() != null && rule.getCrons().size() > 0)) {
            noTriggerLayout.setVisibility(View.GONE);
            triggersList.setVisibility(View.VISIBLE);
            noActionsLayout.setVisibility(View.VISIBLE);
            thenTextLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager triggersLLayoutManager = new LinearLayoutManager(getActivity());
            triggersLLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            triggersList.setLayoutManager(triggersLLayoutManager);

            // ScenarioAdapter receives both the condition list and the cron list and is given this
            // fragment as its RuleEditorListener.
            RecyclerView.Adapter triggerAdapter = new ScenarioAdapter(rule.getIfConditions(), rule.getCrons(), getActivity(), this);
            triggersList.setAdapter(triggerAdapter);
        }

        // Both start hidden on every view creation; updateLayoutVisibility only ever hides
        // addElementLayout.
        timeTriggersList.setVisibility(View.GONE);
        addElementLayout.setVisibility(View.GONE);

        // Here the next button depends only on actions being present; updateLayoutVisibility
        // additionally requires a trigger.
        if (rule.getThenConditions() != null && rule.getThenConditions().size() > 0) {

            noActionsLayout.setVisibility(View.GONE);
            eventsList.setVisibility(View.VISIBLE);
            thenTextLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager eventsLayoutManager = new LinearLayoutManager(getActivity());
            eventsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            eventsList.setLayoutManager(eventsLayoutManager);

            RecyclerView.Adapter eventsAdapter = new DeviceScenarioAdapter2(rule.getThenConditions(), getActivity(), this);
            eventsList.setAdapter(eventsAdapter);

            nextButton.setVisibility(View.VISIBLE);
            buttonBackground.setVisibility(View.VISIBLE);
        }

        // The add-trigger button and the add-element layout share the same behaviour: a new
        // trigger in RuleChoiceFragment, not tied to any list position.
        addTriggerButton.setOnClickListener(new NewRuleFragment.AddTriggerClickListener());
        addElementLayout.setOnClickListener(new NewRuleFragment.AddTriggerClickListener());

        // Opens AddThenRuleFragment for a new action (isEditing false, RuleArgs.NO_POSITION), the
        // same screen openDeviceEditor uses for existing ones.
        addActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddThenRuleFragment ruleChoiceFragment;

                Gson gson = new Gson();
                String rule_json = gson.toJson(rule);

                ruleChoiceFragment = AddThenRuleFragment.newInstance(rule_json, devices, false, RuleArgs.NO_POSITION, kit);

                // add instead of replace keeps this fragment and its view in the container, so
                // popping the back stack removes the editor and shows this summary again.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(AddThenRuleFragment.class.getName());
                ft.add(R.id.container_new_rule, ruleChoiceFragment, AddThenRuleFragment.class.getName());
                ft.commit();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A rule without crons goes to the weekly schedule step, which receives the Rule
                // object itself rather than JSON.
                if (rule.getCrons() == null || rule.getCrons().size() <= 0) {
                    WeeklyScheduleFragment weeklyScheduleFragment = WeeklyScheduleFragment.newInstance(rule, editMode);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(WeeklyScheduleFragment.class.getName());
                    ft.add(R.id.container_new_rule, weeklyScheduleFragment, WeeklyScheduleFragment.class.getName());
                    ft.commit();
                } else {
                    // The calendar is cleared on this fragment's own rule before serializing, so
                    // it is dropped both from the JSON and from the rule kept here.
                    rule.setCalendar(null);
                    NewRuleFragment2 newRuleFragment2;
                    Gson gson = new Gson();
                    String rule_json = gson.toJson(rule);
                    newRuleFragment2 = NewRuleFragment2.newInstance(rule_json, editMode);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(NewRuleFragment2.class.getName());
                    ft.add(R.id.container_new_rule, newRuleFragment2, NewRuleFragment2.class.getName());
                    ft.commit();
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void openTriggerEditor(Boolean isEditing, int index) {
        RuleChoiceFragment ruleChoiceFragment;

        Gson gson = new Gson();
        String rule_json = gson.toJson(rule);

        ruleChoiceFragment = RuleChoiceFragment.newInstance(rule_json, devices, isEditing, index, kit);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(RuleChoiceFragment.class.getName());
        ft.add(R.id.container_new_rule, ruleChoiceFragment, RuleChoiceFragment.class.getName());
        ft.commit();
    }

    @Override
    public void openTimeTriggerEditor(int index) {
        AddIfCronFragment addIfCronFragment;

        Gson gson = new Gson();
        String rule_json = gson.toJson(rule);

        addIfCronFragment = AddIfCronFragment.newInstance(rule_json, devices, true, index, kit);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(AddIfCronFragment.class.getName());
        ft.add(R.id.container_new_rule, addIfCronFragment, AddIfCronFragment.class.getName());
        ft.commit();
    }

    @Override
    public void openActionEditor(Boolean isEditing, int index) {
        AddIfRuleFragment addIfRuleFragment;

        Gson gson = new Gson();
        String rule_json = gson.toJson(rule);

        addIfRuleFragment = AddIfRuleFragment.newInstance(rule_json, devices, isEditing, index, kit);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(AddIfRuleFragment.class.getName());
        ft.add(R.id.container_new_rule, addIfRuleFragment, AddIfRuleFragment.class.getName());
        ft.commit();
    }

    @Override
    public void openDeviceEditor(Boolean isEditing, int index) {
        AddThenRuleFragment addThenRuleFragment;

        Gson gson = new Gson();
        String rule_json = gson.toJson(rule);

        addThenRuleFragment = AddThenRuleFragment.newInstance(rule_json, devices, isEditing, index, kit);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(AddThenRuleFragment.class.getName());
        ft.add(R.id.container_new_rule, addThenRuleFragment, AddThenRuleFragment.class.getName());
        ft.commit();
    }

    @Override
    public void updateLayoutVisibility() {

        if (rule.getThenConditions() != null && rule.getThenConditions().size() > 0) {
            if ((rule.getIfConditions() != null && rule.getIfConditions().size() > 0) || (rule.getCrons() != null && rule.getCrons().size() > 0)) {
                nextButton.setVisibility(View.VISIBLE);
                buttonBackground.setVisibility(View.VISIBLE);
                addElementLayout.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.GONE);
                buttonBackground.setVisibility(View.INVISIBLE);
                if ((rule.getIfConditions() == null || rule.getIfConditions().size() <= 0) && (rule.getCrons() == null || rule.getCrons().size() <= 0)) {
                    noTriggerLayout.setVisibility(View.VISIBLE);
                    triggersList.setVisibility(View.GONE);
                    addElementLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if ((rule.getThenConditions() == null || rule.getThenConditions().size() <= 0)) {
                if ((rule.getIfConditions() != null && rule.getIfConditions().size() > 0) || (rule.getCrons() != null && rule.getCrons().size() > 0)) {
                    noActionsLayout.setVisibility(View.VISIBLE);
                    eventsList.setVisibility(View.GONE);
                    thenTextLayout.setVisibility(View.VISIBLE);
                } else {
                    noTriggerLayout.setVisibility(View.VISIBLE);
                    triggersList.setVisibility(View.GONE);
                    noActionsLayout.setVisibility(View.GONE);
                    eventsList.setVisibility(View.GONE);
                    addElementLayout.setVisibility(View.GONE);
                    thenTextLayout.setVisibility(View.GONE);
                }
            }

            nextButton.setVisibility(View.GONE);
            buttonBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Inner (non-static) class so it can read the enclosing fragment's current rule, devices and
     * kit at click time instead of at creation.
     */
    private class AddTriggerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            RuleChoiceFragment ruleChoiceFragment;

            Gson gson = new Gson();
            String rule_json = gson.toJson(rule);

            ruleChoiceFragment = RuleChoiceFragment.newInstance(rule_json, devices, false, RuleArgs.NO_POSITION, kit);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(RuleChoiceFragment.class.getName());
            ft.add(R.id.container_new_rule, ruleChoiceFragment, RuleChoiceFragment.class.getName());
            ft.commit();
        }
    }

}
