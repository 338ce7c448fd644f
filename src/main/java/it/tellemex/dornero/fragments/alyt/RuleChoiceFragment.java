/*
 * Lets the user choose between a device-based and a time-based IF condition for a rule and opens
 * the matching editor. onAttach rebuilds the rule from its JSON argument and reads the device
 * list, index, cancellable flag and optional kit. Each click re-serializes the rule and passes the
 * same values on to AddIfRuleFragment or AddIfCronFragment, so this screen only forwards state and
 * does not change it.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

public class RuleChoiceFragment extends BaseFragment {

    private int ruleIndex;
    Boolean cancellable = false;

    private int firstIndex = -1;

    private int secondIndex = -1;

    private Rule rule;

    private LinearLayout devicesLayout;
    private LinearLayout cronLayout;
    private NetatmoDevice.Mode mode = NetatmoDevice.Mode.manual;
    private NestDevice.State state = NestDevice.State.heat;
    private boolean enabledFlag = true;
    private boolean checkedFlag = false;
    private boolean visibleFlag = false;
    private boolean editableFlag = true;
    private List<DeviceCommand> conditions;
    private List<? extends IoTDevice> currentDevices;
    private Kit kit;

    /**
     * The rule travels as JSON and the device list is cast to Serializable, so the list must be a
     * serializable implementation; the kit is stored only when non-null.
     */
    public static RuleChoiceFragment newInstance(String rule, List<? extends IoTDevice> currentDevices, Boolean cancellable, int ruleIndex,Kit kit) {

        RuleChoiceFragment fragment = new RuleChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mod_rule", rule);
        bundle.putSerializable("current_devices", (Serializable) currentDevices);
        if(kit!=null){
            bundle.putSerializable("security", kit);
        }

        bundle.putBoolean(RuleArgs.CANCELLABLE_KEY, cancellable);
        bundle.putInt(RuleArgs.INDEX_KEY, ruleIndex);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {

            if (args.containsKey(RuleArgs.INDEX_KEY)) {

                // Without this key ruleIndex keeps its default of 0.
                ruleIndex = args.getInt(RuleArgs.INDEX_KEY);
            }

            if (args.containsKey("mod_rule")) {
                Gson gson = new Gson();
                // Conditions are kept only when the parsed rule has at least one; otherwise
                // conditions stays null.
                rule = gson.fromJson(args.getString("mod_rule"), Rule.class);
                if (rule != null && rule.getIfConditions() != null && rule.getIfConditions().size() > 0) {
                    conditions = rule.getIfConditions();
                }
            }

            if (args.containsKey(RuleArgs.CANCELLABLE_KEY)) {
                // Reads with a default of false, matching the field's initial value when the key
                // is missing.
                cancellable = args.getBoolean(RuleArgs.CANCELLABLE_KEY, false);
            }

            if (args.containsKey("current_devices")) {
                currentDevices = (List<? extends IoTDevice>) args.getSerializable("current_devices");
            }

            // The kit is optional; an absent key yields null, which is forwarded unchanged.
            kit = (Kit) args.getSerializable("security");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The host must be a BaseActivity, because the title call on the next line casts
        // getActivity() to it.
        View view = inflater.inflate(R.layout.fragment_add_if_rule_choice, container, false);
        ( (BaseActivity)getActivity()).showTitle(getString(R.string.if_title));

        devicesLayout = (LinearLayout) view.findViewById(R.id.devices_layout);
        cronLayout = (LinearLayout) view.findViewById(R.id.cron_layout);

        devicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If rule is null, Gson writes the JSON literal null, so the next fragment
                // receives that string.
                AddIfRuleFragment fragment = AddIfRuleFragment.newInstance(new Gson().toJson(rule), currentDevices, cancellable, ruleIndex,kit);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // popBackStack is asynchronous and is queued before this transaction's commit, so
                // the top back-stack entry is removed before the editor is pushed, keeping the
                // back stack from growing by one level.
                getActivity().getSupportFragmentManager().popBackStack();
                fragmentTransaction.addToBackStack(AddIfRuleFragment.class.getName());
                fragmentTransaction.add(R.id.container_new_rule, fragment, AddIfRuleFragment.class.getName());
                fragmentTransaction.commit();
            }
        });

        cronLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same hand-off as the device branch, but to the time-based editor, with the same
                // rule JSON, devices, flag, index and kit.
                AddIfCronFragment fragment = AddIfCronFragment.newInstance(new Gson().toJson(rule), currentDevices, cancellable, ruleIndex,kit);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().getSupportFragmentManager().popBackStack();
                fragmentTransaction.addToBackStack(AddIfCronFragment.class.getName());
                fragmentTransaction.add(R.id.container_new_rule, fragment, AddIfCronFragment.class.getName());
                fragmentTransaction.commit();
            }
        });


        return view;
    }
}
