/*
 * Lists the scenarios of a kit so the user can either pick one to edit or create a new one,
 * starting from a device or a rule passed in by the caller. onCreate reads the intent extras and
 * asks a RuleScenarioPresenter, with this activity as its listener, for the kit's scenarios.
 * onScenariosLoaded fills the list through ScenarioFilterAdapter and adds a footer that opens
 * NewScenarioActivity for a new scenario. onScenarioSelected opens the same activity with the
 * chosen scenario as JSON. Results of scenario actions and errors come back through the listener
 * and view callbacks.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.adapters.ScenarioFilterAdapter;
import it.tellemex.dornero.fragments.alyt.RulesScenariosFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.presenters.RuleScenarioPresenter;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

public class AddToScenarioActivity extends BaseActivity implements ScenarioSelectListener, ScenarioView,
		RuleScenarioPresenter.RuleScenarioListener {
    /**
     * Created in onCreate with this activity as listener; its getScenario call delivers results to
     * onScenariosLoaded or showError.
     */
    private RuleScenarioPresenter presenter;
    private IoTDevice device;
    /**
     * When set, scenario selection builds its extras around the rule and ignores device and
     * deviceKit.
     */
    private Rule rule;
    private int kitCode;
    private List<? extends IoTDevice> currentDevices;
    /**
     * Lets a scenario be selected with deviceKit true even when no device was passed.
     */
    private boolean deviceKit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtoscenario);

        TextView titleScreen= ((TextView)findViewById(R.id.currentTitle));
        titleScreen.setText(getString(R.string.action_add_Scenario).toUpperCase());

        // -1 when "extra_kit_code" is absent. Note that the extras sent on to NewScenarioActivity
        // use the key "kitExtra".
        kitCode = getIntent().getIntExtra("extra_kit_code", -1);
        device = (IoTDevice) getIntent().getSerializableExtra("extra_device");
        rule = (Rule) getIntent().getSerializableExtra("extra_rule");
        // Unchecked cast: the "current_devices" extra must hold a List of IoTDevice, or later use
        // may throw ClassCastException.
        currentDevices = (List<? extends IoTDevice>) getIntent().getSerializableExtra("current_devices");
        deviceKit = getIntent().getBooleanExtra("extra_device_kit",false);

        presenter = new RuleScenarioPresenter(this);
        presenter.getScenario(kitCode);

        findViewById(R.id.btn_close_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRuleActionDone(ResponseType op) {

    }

    @Override
    public void onScenarioActionDone(ResponseType op) {
        hideProgress();
        Toast.makeText(getApplicationContext(), R.string.operation_success, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showError(String description) {

        // When the layout has no progress view, the method returns before the alert, so the
        // description is not shown.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        } else {
            return;
        }

        showAlert(getString(R.string.alert_error_title), description, getString(R.string.alert_btn_close), null, null, null);
    }

    /**
     * Hides progress and leaves for the home screen instead of staying on the list.
     */
    @Override
    public void hideDialog() {
        hideProgress();
        openHomeScreen();
    }

    @Override
    public void onRulesLoaded(List<Rule> rules) {

    }

    @Override
    public void onScenariosLoaded(List<Scenario> scenarios) {

        // If the progress view is missing, the method returns before the list is populated and
        // before the footer is added.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        } else {
            return;
        }

        ListView scenarioList = (ListView) findViewById(R.id.scenarioList);
        ScenarioFilterAdapter adapter = new ScenarioFilterAdapter(this,scenarios);
        scenarioList.setAdapter(adapter);

      // Inflated against the list with attachToRoot false, so layout parameters come from the
      // ListView and addFooterView does the attaching.
      final View footer = getLayoutInflater().inflate(R.layout.add_scenario_footer, scenarioList, false);
        scenarioList.addFooterView(footer);

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //apri il rule builder
                Bundle extras = new Bundle();
                extras.putInt("kitExtra", kitCode);
                extras.putSerializable("current_devices", (Serializable)currentDevices);

                // A device takes precedence over a rule; at most one of the two is put into the
                // extras.
                if (device != null) {
                    extras.putSerializable("extra_device", device);
                } else if (rule != null) {
                    extras.putSerializable("extra_rule", rule);
                }

                // "rule_list" and "security" are forwarded unchanged from the incoming intent and
                // are null if it lacked them.
                extras.putSerializable("rule_list", getIntent().getSerializableExtra("rule_list"));
                extras.putSerializable("security", getIntent().getSerializableExtra("security"));
                extras.putBoolean("extra_device_kit", deviceKit);

                openActivity(NewScenarioActivity.class, 0, extras, true);
            }
        });

    }

    @Override
    public void onScenarioSelected(Scenario s) {
        // With neither a rule nor a device, and deviceKit false, a selection opens nothing.
        if(rule != null) {
            Bundle extras = new Bundle();
            extras.putInt("kitExtra", kitCode);
            extras.putSerializable("current_devices", (Serializable)currentDevices);
            extras.putSerializable("rule_list", getIntent().getSerializableExtra("rule_list"));
            extras.putSerializable("security", getIntent().getSerializableExtra("security"));
            extras.putSerializable("extra_rule", rule);
            // The selected scenario travels as a Gson JSON string under MOD_SCENARIO_EXTRA. The
            // rule branch does not forward "extra_device_kit".
            extras.putString(RulesScenariosFragment.MOD_SCENARIO_EXTRA, new Gson().toJson(s));
            openActivity(NewScenarioActivity.class, 0, extras, true);
        }
        else if(device != null || deviceKit){

            Bundle extras = new Bundle();
            extras.putInt("kitExtra", kitCode);
            extras.putSerializable("current_devices", (Serializable)currentDevices);
            extras.putSerializable("rule_list", getIntent().getSerializableExtra("rule_list"));
            extras.putSerializable("security", getIntent().getSerializableExtra("security"));
            // Can be null here when only deviceKit is true.
            extras.putSerializable("extra_device", device);
            extras.putString(RulesScenariosFragment.MOD_SCENARIO_EXTRA, new Gson().toJson(s));
            extras.putBoolean("extra_device_kit",deviceKit);

            openActivity(NewScenarioActivity.class, 0, extras, true);
        }
    }

    @Override
    public void onScenarioSaved(Scenario scenario, Boolean activate) {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * The getters of the view interface all return null from this activity, so callers must not
     * rely on them.
     */
    @Override
    public List<? extends IoTDevice> getDevices() {
        return null;
    }

    @Override
    public Kit getKit() {
        return null;
    }

    @Override
    public List<Rule> getRules2() {
        return null;
    }

    @Override
    public void showScenario(Scenario scenario) {

    }
}
