/*
 * Hosts the screen for creating or editing a scenario. onCreate rebuilds a Scenario from the JSON
 * extra when editing and reads the kit and the rule list. It also merges an optional starting
 * device command and an optional rule into the scenario's action, then serializes the result into
 * scenarioJson. That JSON and the kit go to a RuleArgs fragment when a device or kit was given,
 * otherwise to a NewScenarioFragment. As the ScenarioView it serves devices, rules and the kit to
 * its fragments, stamps the kit number on scenarios before ScenarioPresenter saves them, and
 * pushes the form fragment on the back stack.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.base.ToolbarActivity;
import it.tellemex.dornero.fragments.alyt.AddRuleScenarioFragment;
import it.tellemex.dornero.fragments.alyt.NewScenarioFragment;
import it.tellemex.dornero.fragments.alyt.RuleArgs;
import it.tellemex.dornero.fragments.alyt.RulesScenariosFragment;
import it.tellemex.dornero.fragments.alyt.ScenarioFormFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.ScenarioAction;
import it.tellemex.dornero.presenters.ScenarioPresenter;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

public class NewScenarioActivity extends ToolbarActivity implements ScenarioView {
    private ScenarioPresenter presenter;
    private Kit kit;
    /**
     * Page of the flow; it decides what the home button does in onOptionsItemSelected.
     */
    private int step = 1;
    private List<? extends IoTDevice> devices;
    private List<Rule> rules;

    /**
     * JSON given to the first fragment; it is non-null when editing and also whenever a device or
     * rule extra was merged in onCreate.
     */
    String scenarioJson = null;
    /**
     * Set in onCreate when a device or kit command was prefilled; it selects the RuleArgs fragment
     * in onDevicesLoaded.
     */
    Boolean fromDevice = false;
    Boolean editMode = false;

    /**
     * Uses replace without a back-stack entry, so this first page sits at the bottom and back
     * closes the activity from it.
     */
    public void onDevicesLoaded(List<? extends IoTDevice> mDevices) {
        devices = mDevices;

        if (fromDevice) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_new_scenario, RuleArgs.newInstance(scenarioJson, AddRuleScenarioFragment.NO_POSITION, true, kit), RuleArgs.class.getName());
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_new_scenario, NewScenarioFragment.newInstance(scenarioJson, kit), NewScenarioFragment.class.getName());
            transaction.commit();
        }


    }

    @Override
    public List<? extends IoTDevice> getDevices() {
        return devices;
    }


    @Override
    public List<Rule> getRules2() {
        return rules;
    }

    @Override
    public void hideLoading() {
        // Step 3 makes the home button hide the action button before going back.
        setStep(3);
        showTitle(getString(R.string.title_new_scenario));
        setActionButtonDrawable(R.id.toolbar_button, getResources().getDrawable(R.drawable.close));
    }

    @Override
    public void onScenarioSaved(Scenario scenario, Boolean isNewScenario) {
        // The kit number defaults to -1 without "kitExtra" and is written into the scenario's
        // place id before saving.
        int selectedKit = getIntent().getIntExtra("kitExtra", -1);
        scenario.setPlace_id(selectedKit);
        presenter.saveScenario(scenario, isNewScenario);
    }

    @Override
    public void showScenario(Scenario scenario) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The scenario travels as JSON together with editMode; the back-stack entry lets back or
        // home pop the form and return to the page below.
        transaction.add(R.id.container_new_scenario, ScenarioFormFragment.newInstance(new Gson().toJson(scenario), editMode),
                ScenarioFormFragment.class.getName());
        transaction.addToBackStack(ScenarioFormFragment.class.getName());
        transaction.commit();
    }

    @Override
    public Kit getKit() {
        return kit;
    }

    @Override
    public void onActionButtonSet() {
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // In step 2 the title is restored before popping. It is chosen from scenarioJson,
                // so the edit title also appears when a device or rule was prefilled. Steps
                // outside 1 to 3 close the activity.
                switch (step) {
                    case 1:
                        NewScenarioActivity.this.onBackPressed();
                        break;
                    case 2:
                        if (scenarioJson != null) {
                            showTitle(getString(R.string.title_mod_scenario));
                        } else {
                            showTitle(getString(R.string.title_new_scenario));
                        }
                        NewScenarioActivity.this.onBackPressed();
                        break;
                    case 3:
                        actionButton.setVisibility(View.GONE);
                        NewScenarioActivity.this.onBackPressed();
                        break;
                    default:
                        finish();
                        break;
                }
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_scenario);
        setTitleView(R.id.toolbar_title);
        // Starts from an empty scenario, replaced by the parsed one in edit mode; the device and
        // rule merges below add to whichever scenario this is.
        Scenario scenario = new Scenario();
        if (getIntent().getExtras().containsKey(RulesScenariosFragment.MOD_SCENARIO_EXTRA)) {
            scenarioJson = getIntent().getExtras().getString(RulesScenariosFragment.MOD_SCENARIO_EXTRA);
            scenario = new Gson().fromJson(scenarioJson, Scenario.class);
            showTitle(getString(R.string.title_mod_scenario));
            editMode = true;
        } else {
            showTitle(getString(R.string.title_new_scenario));
            editMode = false;
        }
        if (getIntent().getExtras().containsKey("security")) {
            kit = (Kit) getIntent().getSerializableExtra("security");
        }
        if (getIntent().getExtras().containsKey("rule_list")) {
            rules = (List<Rule>) getIntent().getSerializableExtra("rule_list");
        } else {
            // Without a rule list, getRules2 returns an empty list.
            rules = new ArrayList<>();
        }

        // Runs when an "extra_device" key exists or the "extra_device_kit" flag is true. Commands
        // already in an edited scenario are kept, and one command is appended. It is filled from
        // the device when one was passed, otherwise from the kit code and name, and stays empty
        // when neither exists.
        if (getIntent().getExtras().containsKey("extra_device") || getIntent().getBooleanExtra("extra_device_kit", false)) {
            if (scenario.getScenarioAction() == null) {
                scenario.setScenarioAction(new ScenarioAction());
            }
            IoTDevice iotDevice = (IoTDevice) getIntent().getExtras().getSerializable("extra_device");
            List<DeviceCommand> mCommands;

            if (scenario.getScenarioAction().getCommands() != null)
                mCommands = scenario.getScenarioAction().getCommands();
            else
                mCommands = new ArrayList<>();
            DeviceCommand command = new DeviceCommand();
            if (iotDevice != null) {
                command.setId(iotDevice.getDeviceId());
                command.setName(iotDevice.getDeviceName());
                // Only an AlytDevice supplies a type name and device type; other devices give just
                // id and name.
                if (iotDevice instanceof AlytDevice) {
                    command.setType(((AlytDevice) iotDevice).getTypeName());
                    command.setDeviceType(((AlytDevice) iotDevice).getDeviceType());
                }
            } else if (kit != null) {
                command.setId(kit.getCode());
                command.setName(kit.getName());
            }
            mCommands.add(command);
            scenario.getScenarioAction().setCommands(mCommands);
            // Re-serialized so the fragments receive the merged command instead of the original
            // JSON.
            scenarioJson = new Gson().toJson(scenario);
            fromDevice = true;
        }

        // Appends the passed rule to the action's rules, creating the list when absent, and
        // re-serializes. Unlike the device branch, it leaves fromDevice unchanged.
        if (getIntent().getExtras().containsKey("extra_rule")) {
            if (scenario.getScenarioAction() == null) {
                scenario.setScenarioAction(new ScenarioAction());
            }
            Rule rule = (Rule) getIntent().getExtras().getSerializable("extra_rule");

            List<Rule> lRules;
            if (scenario.getScenarioAction().getRules() == null) {
                lRules = new ArrayList<>();
            } else {
                lRules = scenario.getScenarioAction().getRules();
            }
            lRules.add(rule);
            scenario.getScenarioAction().setRules(lRules);
            scenarioJson = new Gson().toJson(scenario);

        }
        setupToolbar();
        presenter = new ScenarioPresenter(this);
        // Devices come straight from the "current_devices" extra, and onDevicesLoaded runs at
        // once, after the presenter exists, to show the first page.
        devices = (List<? extends IoTDevice>) getIntent().getExtras().getSerializable("current_devices");
        onDevicesLoaded(devices);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops the top fragment, such as the scenario form; only an empty back stack lets back
        // close the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
