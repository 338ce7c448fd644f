/*
 * Lets the user choose the action part of an automation rule: a device, or a security kit shown as
 * the last row, in one spinner, then one of its output commands in a second spinner. Some commands
 * also get an extra control for a temperature, a mode, a camera state or a recording duration.
 * onAttach unpacks the arguments that newInstance packed, and onCreateView builds the spinners and
 * picks one of three listener setups: edit the condition at conditionIndex, append to the rule's
 * existing action list, or start a new one. Both adapters reserve position 0 for a prompt row, so
 * spinner position p maps to list index p - 1. The finish button copies the chosen control value
 * into selectedCommand and swaps in NewRuleFragment with the updated rule.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.iot.RuleView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fields below are shared between onCreateView, its many anonymous listeners and the helper
 * methods. Listener callbacks read them at click time, not at setup time.
 */
public class AddThenRuleFragment extends BaseFragment {

    /**
     * Every device passed in through the arguments. It is filtered in onCreateView and passed on
     * unchanged to NewRuleFragment when the user finishes.
     */
    private List<? extends IoTDevice> devices;
    /**
     * The command list the action spinner currently shows, indexed as spinner position minus one.
     * It is reassigned whenever the device spinner changes, and reset to an empty list when the
     * prompt row is chosen.
     */
    private List<DeviceCommand> commands;
    /**
     * The rule's action conditions as parsed in onAttach. This is only set when there is at least
     * one; otherwise it stays null. The listeners that iterate it are only installed in the branch
     * where the rule has action conditions.
     */
    private List<DeviceCommand> originalCommands;
    /**
     * The device chosen in the device spinner, or null when the kit row is chosen. The helpers use
     * its concrete type to pick a starting value and button styling.
     */
    private IoTDevice selectedDevice;
    private DeviceCommand selectedCommand;
    /**
     * Rule being built, parsed from JSON in onAttach. Its action list is replaced on every action
     * pick and handed to NewRuleFragment on finish.
     */
    private Rule rule;
    /**
     * When true, the screen opens on the stored condition at conditionIndex and edits it in place
     * instead of appending a new one.
     */
    Boolean preselect = false;
    /**
     * Value edited by the up/down buttons while usesTemperature is true. It is written into the
     * command as a float string on finish.
     */
    private float targetTemperature;
    /**
     * Recording duration in milliseconds. It is shown divided by 1000, so 15000 displays as "15".
     */
    private int recordDuration;
    private LinearLayout thermostatLayout;
    private LinearLayout modeLayout;
    private LinearLayout netatmoLayout;
    private LinearLayout cameraLayout;
    private TextView tempLabel;
    /**
     * Camera state picked with the on/off buttons. It is written as "true" or "false" on finish.
     */
    private boolean cameraOnline = true;
    /**
     * Selects which value the shared up/down buttons change: targetTemperature when true,
     * recordDuration when false.
     */
    private boolean usesTemperature = true;
    private NestDevice.State hvacMode = NestDevice.State.heat;
    private NetatmoDevice.Mode netatmoMode = NetatmoDevice.Mode.hg;
    /**
     * Set once a command that needs an extra control is shown. The finish button only writes a
     * state value into the command while this is true.
     */
    private boolean stateSelected;
    /**
     * Index in the rule's action list of the condition being edited in preselect mode. It is also
     * the slot replaced when a new action is picked in that mode.
     */
    private int conditionIndex;
    private Kit security;
    /**
     * Computed in onCreateView. When true, both adapters and the listeners treat one extra row
     * after the devices as the kit.
     */
    private boolean securityAvailable;


    /**
     * Reads the arguments built by newInstance. It runs before onCreateView, so every field it
     * fills is ready when the views are wired.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("mod_rule")) {
                // The whole rule travels as a JSON string and is rebuilt here with Gson. Later
                // steps edit this parsed copy.
                rule = new Gson().fromJson(bundle.getString("mod_rule"), Rule.class);

                // The stored action list is only kept when it is non-empty, so an empty list and a
                // missing list are handled the same way.
                if (rule != null && rule.getThenConditions() != null && rule.getThenConditions().size() > 0) {
                    originalCommands = rule.getThenConditions();
                }
            }

            if (bundle.containsKey(AddRuleScenarioFragment.POSITION_KEY)) {
                conditionIndex = bundle.getInt(AddRuleScenarioFragment.POSITION_KEY);
            }


            if (bundle.containsKey(RuleArgs.PRESELECT_KEY))
                preselect = bundle.getBoolean(RuleArgs.PRESELECT_KEY, false);


            // Unchecked cast of the serialized device list. It must be the list stored by
            // newInstance.
            if (bundle.containsKey("current_devices"))
                this.devices = (List<? extends IoTDevice>) bundle.getSerializable("current_devices");

            // Bundle.getSerializable returns null for a missing key, so a rule without a kit
            // leaves security null.
            security = (Kit) bundle.getSerializable("security");

        }
    }


    /**
     * Builds the screen and wires every listener. The device and action spinners are filled first.
     * The listener set that fits the current mode is attached next, and the control buttons, which
     * are shared by all modes, are wired last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the layout of the condition screen. The texts set just below change its title and
        // labels for the action step.
        final View view = inflater.inflate(R.layout.fragment_add_if_rule, container, false);
        ((BaseActivity) getActivity()).showTitle(getString(R.string.then_title));


        final Spinner spinnerDevice = view.findViewById(R.id.spinner_device);
        final Spinner spinnerAction = view.findViewById(R.id.spinner_action);
        final RelativeLayout containerSpinnerDevice = view.findViewById(R.id.container_spinner_device);
        final RelativeLayout containerSpinnerAction = view.findViewById(R.id.container_spinner_action);
        ((TextView) view.findViewById(R.id.completeText)).setText(R.string.complete_add_then_rule);
        ((TextView) view.findViewById(R.id.title_info)).setText(R.string.title_add_device_then);


        // The four option panels are kept in fields so the helper methods can switch between them.
        // At most one is meant to be visible at a time.
        thermostatLayout = (LinearLayout) view.findViewById(R.id.termostatLayout);
        modeLayout = (LinearLayout) view.findViewById(R.id.modeLayout);
        netatmoLayout = (LinearLayout) view.findViewById(R.id.netatmoLayout);
        cameraLayout = (LinearLayout) view.findViewById(R.id.cameraLayout);

        tempLabel = (TextView) view.findViewById(R.id.tempLabel);

        final LinearLayout deviceView = (LinearLayout) view.findViewById(R.id.complete_add_device);

        Button btn = (Button) view.findViewById(R.id.btn_add_scenario);

        final TextView targetTempView = (TextView) view.findViewById(R.id.targetTemp);
        final TextView btnHeat = (TextView) view.findViewById(R.id.heatBtn);
        final TextView btnCool = (TextView) view.findViewById(R.id.coolBtn);
        final TextView btnEco = (TextView) view.findViewById(R.id.ecoBtn);

        final TextView btnFrost = (TextView) view.findViewById(R.id.frostBtn);
        final TextView btnManual = (TextView) view.findViewById(R.id.manualBtn);
        final TextView btnOff = (TextView) view.findViewById(R.id.offBtn);

        final TextView btnCamOn = (TextView) view.findViewById(R.id.cameraOnBtn);
        final TextView btnCamOff = (TextView) view.findViewById(R.id.cameraOffBtn);


        // Only devices that expose at least one output command can serve as an action target. For
        // example, a device whose output list is null or empty is left out.
        final List<IoTDevice> devicesWithTrigger = new ArrayList<>();

        // The host activity is cast to RuleView so the alert and the finish button can call its
        // onBackPressed.
        final RuleView rv = (RuleView) getActivity();

        // The kit counts only when it exists and has a non-empty output list. This decides whether
        // the extra last row exists.
        securityAvailable = security != null && security.getOutput() != null && security.getOutput().size() > 0;

        for (IoTDevice device : devices) {
            if (device.getOutput() != null && device.getOutput().size() > 0) {
                devicesWithTrigger.add(device);
            }
        }


        // With no eligible device and no kit, there is nothing to choose. The spinner is hidden
        // and the alert's OK button leaves the screen.
        if (devicesWithTrigger.size() <= 0 && !securityAvailable) {
            containerSpinnerDevice.setVisibility(View.GONE);
            showAlert(getString(R.string.alert_error_title), getString(R.string.error_no_devices_for_action), null, null, getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rv.onBackPressed();
                        }
                    }
            );
        } else {


            // The adapter adds a prompt row in front, and a kit row at the end when
            // securityAvailable is true.
            spinnerDevice.setAdapter(new DeviceAdapter(devicesWithTrigger));

            commands = new ArrayList<>();

            // A rule that already has action conditions either edits one of them (preselect) or
            // appends a new one. A rule without any starts a fresh list.
            if (rule.getThenConditions() != null && rule.getThenConditions().size() > 0) {

                // Preselect mode restores the stored condition at conditionIndex: it finds its
                // device and command, selects them in the spinners and shows the matching control.
                if (preselect) {
                    containerSpinnerAction.setVisibility(View.VISIBLE);
                    int indexDevice = 0;


                    // Finds the first eligible device that matches the stored condition.
                    // indexDevice counts list positions so the spinner row can be derived from it.
                    for (IoTDevice device : devicesWithTrigger) {

                        // Alyt devices can also be matched through their uid or other id
                        boolean uidMatches;
                        if (device instanceof AlytDevice) {
                            String uid;
                            if (((AlytDevice) device).getOtherID() != null) {
                                uid = ((AlytDevice) device).getOtherID();
                            } else {
                                // A fixed placeholder is used instead of null, so equals below can
                                // still be called.
                                uid = "xxxxx";
                            }
                            // The numeric uid is compared as a decimal string, for example uid 42
                            // against "42". The condition's other id is compared as is.
                            uidMatches = uid.equals(Integer.toString(rule.getThenConditions().get(conditionIndex).getUid()))
                                    || uid.equals(rule.getThenConditions().get(conditionIndex).getOtherId());
                        } else
                            uidMatches = false;


                        if ((device.getDeviceId() != null && device.getDeviceId().equals(rule.getThenConditions().get(conditionIndex).getId()))
                                || uidMatches) {

                            // Row 0 is the prompt, so list index i is spinner row i + 1. false
                            // turns off the selection animation.
                            spinnerDevice.setSelection(indexDevice + 1, false);
                            selectedDevice = device;
                            selectedCommand = rule.getThenConditions().get(conditionIndex);
                            // commands must point at the list that the action adapter shows, so
                            // later action picks index into it correctly.
                            commands = selectedDevice.getOutput();
                            spinnerAction.setAdapter(new CommandAdapter(selectedDevice.getOutput()));

                            break;
                        }
                        indexDevice++;
                    }


                    // If no command matches, indexAction stays 0 and the first real command row is
                    // selected.
                    int indexAction = 0;
                    int i = 0;
                    if (selectedDevice != null) {
                        for (i = 0; i < selectedDevice.getOutput().size(); i++) {
                            DeviceCommand command = selectedDevice.getOutput().get(i);
                            // A command matches when its id is equal and its description matches
                            // ignoring case. Both are needed because several commands may share
                            // one id.
                            if (command.getCommandId() == selectedCommand.getCommandId() && command.getDescription() != null && command.getDescription().equalsIgnoreCase(selectedCommand.getDescription())) {
                                indexAction = i;
                                break;
                            }
                        }
                    }


                    // No device matched, so the stored condition may target the kit. That is the
                    // case when the condition id equals the kit code.
                    if (selectedCommand == null && securityAvailable) {

                        DeviceCommand dc = rule.getThenConditions().get(conditionIndex);

                        if (dc.getId() != null && dc.getId().equals(security.getCode())) {
                            selectedCommand = dc;
                            commands = security.getOutput();
                            // The kit row comes after the prompt and all devices. For example,
                            // with 3 devices the rows are 0 prompt, 1 to 3 devices and 4 kit.
                            spinnerDevice.setSelection(devicesWithTrigger.size() + 1, false);
                            for (i = 0; i < security.getOutput().size(); i++) {
                                DeviceCommand command = security.getOutput().get(i);
                                if (command.getCommandId() == selectedCommand.getCommandId() && command.getDescription() != null && command.getDescription().equalsIgnoreCase(selectedCommand.getDescription())) {
                                    indexAction = i;
                                    break;
                                }
                            }
                            spinnerAction.setAdapter(new CommandAdapter(security.getOutput()));
                            deviceView.setVisibility(View.VISIBLE);
                        }

                    }

                    // A command was restored, so the action spinner row is indexAction + 1 (prompt
                    // offset), and the extra control that fits the command's state name is shown.
                    if (selectedCommand != null) {
                        spinnerAction.setSelection(indexAction + 1, false);
                        deviceView.setVisibility(View.VISIBLE);
                        // The three temperature state names share one control. The stored value is
                        // parsed first, and if parsing fails the device's current target
                        // temperature is used.
                        if ("complex".equalsIgnoreCase(selectedCommand.getType()) && selectedCommand.getStateName() != null && (("target_temperature_c").equals(selectedCommand.getStateName()) || "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) || ("setpoint_temp").equals(selectedCommand.getStateName()))) {
                            stateSelected = true;
                            usesTemperature = true;
                            thermostatLayout.setVisibility(View.VISIBLE);
                            modeLayout.setVisibility(View.GONE);
                            try {
                                targetTemperature = Float.valueOf(selectedCommand.getStateValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (selectedDevice instanceof NestDevice)
                                    targetTemperature = ((NestDevice) selectedDevice).getTargetTemperature();
                                else if (selectedDevice instanceof AlytDevice)
                                    targetTemperature = ((AlytDevice) selectedDevice).getDeviceData().getTarget_temperature();
                                else if (selectedDevice instanceof NetatmoDevice)
                                    targetTemperature = ((NetatmoDevice) selectedDevice).getTargetTemperature();

                            }
                            targetTempView.setText(String.format(Locale.getDefault(), "%.1f°", targetTemperature));


                            // A step or max of zero would freeze or block the up/down buttons, so
                            // defaults of 0.5 and 50 are set on the command itself.
                            if (selectedCommand.getStep() == 0)
                                selectedCommand.setStep(0.5f);
                            if (selectedCommand.getMax() == 0)
                                selectedCommand.setMax(50.0f);
                        } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && selectedCommand.getStateName() != null && ("hvac_mode").equals(selectedCommand.getStateName())) {
                            stateSelected = true;
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.VISIBLE);
                            if (selectedCommand.getStateValue() != null) {
                                // The stored text is turned back into an HVAC mode so the matching
                                // button is highlighted.
                                hvacMode = NestDevice.State.getModeFromString(selectedCommand.getStateValue());
                                updateHvacButtons(btnHeat, btnCool, btnEco);
                            }
                        } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && selectedCommand.getStateName() != null && ("setpoint_mode").equals(selectedCommand.getStateName())) {
                            stateSelected = true;
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.GONE);
                            netatmoLayout.setVisibility(View.VISIBLE);
                            if (selectedCommand.getStateValue() != null) {
                                // The same idea for the Netatmo setpoint mode: the stored text
                                // picks the mode and then its highlighted button.
                                netatmoMode = NetatmoDevice.Mode.getModeFromString(selectedCommand.getStateValue());
                                updateNetatmoButtons(btnFrost, btnManual, btnOff);
                            }
                        } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && selectedCommand.getStateName() != null && (("is_online").equals(selectedCommand.getStateName()) || ("streaming").equals(selectedCommand.getStateName()))) {
                            stateSelected = true;
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.GONE);
                            cameraLayout.setVisibility(View.VISIBLE);
                            if (selectedCommand.getStateValue() != null) {
                                try {
                                    // Boolean.parseBoolean returns false for any text other than
                                    // "true" (ignoring case), so an odd stored value shows the
                                    // camera as off.
                                    cameraOnline = Boolean.parseBoolean(selectedCommand.getStateValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                updateCameraButtons(btnCamOn, btnCamOff);
                            }
                        } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("TAG_REGISTER").equals(selectedCommand.getStateName())) {
                            stateSelected = true;
                            usesTemperature = false;
                            tempLabel.setText(R.string.rec_duration_label);
                            thermostatLayout.setVisibility(View.VISIBLE);
                            try {
                                recordDuration = Integer.valueOf(selectedCommand.getStateValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (selectedDevice instanceof AlytDevice)
                                    recordDuration = 10000;
                            }
                            // Shown in whole seconds: 15000 ms displays "15" because the integer
                            // division truncates.
                            targetTempView.setText(String.format(Locale.getDefault(), "%d", recordDuration / 1000));
                            // The duration defaults are a step of 1000 ms and a max of 20000 ms
                            // (20 s), again only when the command holds zero.
                            if (selectedCommand.getStep() == 0)
                                selectedCommand.setStep(1000.0f);
                            if (selectedCommand.getMax() == 0)
                                selectedCommand.setMax(20000.0f);
                        }


                    } else {
                        // Neither a device nor the kit matched the stored condition, so the user
                        // is told and the spinners stay unselected.
                        showAlert(getString(R.string.alert_error_title), getString(R.string.device_command_device_removed), getString(R.string.alert_btn_close), null, null, null);
                    }


                    // The device listener rebuilds the action list for the chosen row and hides
                    // every option panel, so a control from the earlier device never stays
                    // visible.
                    spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position > 0) {
                                containerSpinnerAction.setVisibility(View.VISIBLE);

                                // The kit row sets the command list and clears selectedDevice.
                                // Device rows set both.
                                if (securityAvailable && position == devicesWithTrigger.size() + 1) {
                                    commands = security.getOutput();
                                    selectedDevice = null;
                                } else {
                                    commands = devicesWithTrigger.get(position - 1).getOutput();
                                    selectedDevice = devicesWithTrigger.get(position - 1);
                                }
                                spinnerAction.setAdapter(new CommandAdapter(commands));

                            } else {
                                // The prompt row hides the action spinner and empties commands, so
                                // no stale command list is indexed later.
                                containerSpinnerAction.setVisibility(View.GONE);
                                commands = new ArrayList<>();
                            }
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.GONE);
                            netatmoLayout.setVisibility(View.GONE);
                            cameraLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            containerSpinnerAction.setVisibility(View.GONE);
                            commands = new ArrayList<>();
                        }
                    });

                    // The action listener in edit mode copies the original list and overwrites the
                    // slot at conditionIndex. For example, [a, b, c] with index 1 and pick x gives
                    // [a, x, c].
                    spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position > 0) {


                                // position - 1 skips the prompt row of CommandAdapter.
                                selectedCommand = commands.get(position - 1);

                                // Starting from originalCommands on every pick means that a second
                                // pick replaces the first one instead of stacking on top of it.
                                List<DeviceCommand> then = new ArrayList<>();

                                for (DeviceCommand dc : originalCommands) {
                                    then.add(dc);
                                }

                                then.set(conditionIndex, selectedCommand);

                                rule.setThenConditions(new ArrayList<DeviceCommand>());
                                rule.setThenConditions(then);

                                deviceView.setVisibility(View.VISIBLE);


                                // The state name picks the control to show. Each helper sets
                                // stateSelected and the panel visibility, and the fallback clears
                                // stateSelected so the finish button leaves the command's state
                                // value untouched.
                                if ("complex".equalsIgnoreCase(selectedCommand.getType()) && (("target_temperature_c").equals(selectedCommand.getStateName()) || "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) || ("setpoint_temp").equals(selectedCommand.getStateName()))) {
                                    showTemperatureControl(targetTempView);
                                } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("hvac_mode").equals(selectedCommand.getStateName())) {
                                    updateHvacButtons(btnHeat, btnCool, btnEco);
                                } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("setpoint_mode").equals(selectedCommand.getStateName())) {
                                    updateNetatmoButtons(btnFrost, btnManual, btnOff);
                                } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && (("is_online").equals(selectedCommand.getStateName()) || ("streaming").equalsIgnoreCase(selectedCommand.getStateName()))) {
                                    updateCameraButtons(btnCamOn, btnCamOff);
                                } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("TAG_REGISTER").equals(selectedCommand.getStateName())) {
                                    showDurationControl(targetTempView);
                                } else {
                                    stateSelected = false;
                                    thermostatLayout.setVisibility(View.GONE);
                                    modeLayout.setVisibility(View.GONE);
                                    netatmoLayout.setVisibility(View.GONE);
                                    cameraLayout.setVisibility(View.GONE);
                                }

                            } else {
                                deviceView.setVisibility(View.GONE);
                                thermostatLayout.setVisibility(View.GONE);
                                modeLayout.setVisibility(View.GONE);
                                netatmoLayout.setVisibility(View.GONE);
                                cameraLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                } else {

                    // The append mode wires the same device listener as edit mode. The difference
                    // is in the action listener below.
                    spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position > 0) {
                                containerSpinnerAction.setVisibility(View.VISIBLE);

                                if (securityAvailable && position == devicesWithTrigger.size() + 1) {
                                    commands = security.getOutput();
                                    selectedDevice = null;
                                } else {
                                    commands = devicesWithTrigger.get(position - 1).getOutput();
                                    selectedDevice = devicesWithTrigger.get(position - 1);
                                }
                                spinnerAction.setAdapter(new CommandAdapter(commands));

                            } else {
                                containerSpinnerAction.setVisibility(View.GONE);
                                commands = new ArrayList<>();
                            }
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.GONE);
                            netatmoLayout.setVisibility(View.GONE);
                            cameraLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            containerSpinnerAction.setVisibility(View.GONE);
                            commands = new ArrayList<>();
                        }
                    });

                    // In append mode the chosen command is added after all original conditions.
                    // For example, [a, b] plus x gives [a, b, x].
                    spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position > 0) {


                                selectedCommand = commands.get(position - 1);

                                List<DeviceCommand> then = new ArrayList<>();

                                for (DeviceCommand dc : originalCommands) {
                                    then.add(dc);
                                }

                                // The list is rebuilt from originalCommands on each pick, so
                                // picking again changes the last element rather than adding
                                // another.
                                then.add(selectedCommand);

                                rule.setThenConditions(new ArrayList<DeviceCommand>());
                                rule.setThenConditions(then);

                                deviceView.setVisibility(View.VISIBLE);


                                if ("complex".equalsIgnoreCase(selectedCommand.getType()) && (("target_temperature_c").equals(selectedCommand.getStateName()) || "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) || ("setpoint_temp").equals(selectedCommand.getStateName()))) {
                                    showTemperatureControl(targetTempView);
                                } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("hvac_mode").equals(selectedCommand.getStateName())) {
                                    updateHvacButtons(btnHeat, btnCool, btnEco);
                                } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("setpoint_mode").equals(selectedCommand.getStateName())) {
                                    updateNetatmoButtons(btnFrost, btnManual, btnOff);
                                } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && (("is_online").equals(selectedCommand.getStateName()) || ("streaming").equalsIgnoreCase(selectedCommand.getStateName()))) {
                                    updateCameraButtons(btnCamOn, btnCamOff);
                                } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("TAG_REGISTER").equals(selectedCommand.getStateName())) {
                                    showDurationControl(targetTempView);
                                } else {
                                    stateSelected = false;
                                    thermostatLayout.setVisibility(View.GONE);
                                    modeLayout.setVisibility(View.GONE);
                                    netatmoLayout.setVisibility(View.GONE);
                                    cameraLayout.setVisibility(View.GONE);
                                }

                            } else {
                                deviceView.setVisibility(View.GONE);
                                thermostatLayout.setVisibility(View.GONE);
                                modeLayout.setVisibility(View.GONE);
                                netatmoLayout.setVisibility(View.GONE);
                                cameraLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }


            } else {


                // The rule has no action conditions yet, so the device listener below works like
                // the other two modes.
                spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position > 0) {
                            containerSpinnerAction.setVisibility(View.VISIBLE);

                            if (securityAvailable && position == devicesWithTrigger.size() + 1) {
                                commands = security.getOutput();
                                selectedDevice = null;
                            } else {
                                commands = devicesWithTrigger.get(position - 1).getOutput();
                                selectedDevice = devicesWithTrigger.get(position - 1);
                            }
                            spinnerAction.setAdapter(new CommandAdapter(commands));

                        } else {
                            containerSpinnerAction.setVisibility(View.GONE);
                            commands = new ArrayList<>();
                        }
                        thermostatLayout.setVisibility(View.GONE);
                        modeLayout.setVisibility(View.GONE);
                        netatmoLayout.setVisibility(View.GONE);
                        cameraLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        containerSpinnerAction.setVisibility(View.GONE);
                        commands = new ArrayList<>();
                    }
                });

                // In the fresh mode the action list becomes a single element holding the chosen
                // command.
                spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position > 0) {


                            selectedCommand = commands.get(position - 1);

                            List<DeviceCommand> then = new ArrayList<>();

                            // No copy of originalCommands is made here, because it is null in this
                            // branch.
                            then.add(selectedCommand);
                            rule.setThenConditions(then);
                            deviceView.setVisibility(View.VISIBLE);


                            if ("complex".equalsIgnoreCase(selectedCommand.getType()) && (("target_temperature_c").equals(selectedCommand.getStateName()) || "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) || ("setpoint_temp").equals(selectedCommand.getStateName()))) {
                                showTemperatureControl(targetTempView);
                            } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("hvac_mode").equals(selectedCommand.getStateName())) {
                                updateHvacButtons(btnHeat, btnCool, btnEco);
                            } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("setpoint_mode").equals(selectedCommand.getStateName())) {
                                updateNetatmoButtons(btnFrost, btnManual, btnOff);
                            } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && (("is_online").equals(selectedCommand.getStateName()) || ("streaming").equalsIgnoreCase(selectedCommand.getStateName()))) {
                                updateCameraButtons(btnCamOn, btnCamOff);
                            } else if ("complex".equalsIgnoreCase(selectedCommand.getType()) && ("TAG_REGISTER").equals(selectedCommand.getStateName())) {
                                showDurationControl(targetTempView);
                            } else {
                                stateSelected = false;
                                thermostatLayout.setVisibility(View.GONE);
                                modeLayout.setVisibility(View.GONE);
                                netatmoLayout.setVisibility(View.GONE);
                                cameraLayout.setVisibility(View.GONE);
                            }
                        } else {
                            deviceView.setVisibility(View.GONE);
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.GONE);
                            netatmoLayout.setVisibility(View.GONE);
                            cameraLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }


            // The finish button backs out of this screen, finishes selectedCommand from the
            // control state, and shows NewRuleFragment with the updated rule.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rv.onBackPressed();

                    // The state name chooses which field becomes the state value. A temperature of
                    // 21.5f becomes "21.5" through String.valueOf.
                    if(stateSelected && (("target_temperature_c").equals(selectedCommand.getStateName()) || "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) || ("setpoint_temp").equals(selectedCommand.getStateName()))) {
                        selectedCommand.setStateValue(String.valueOf(targetTemperature));
                    } else if(stateSelected && "hvac_mode".equals(selectedCommand.getStateName())) {
                        selectedCommand.setStateValue(hvacMode.toString());
                    }else if(stateSelected && "setpoint_mode".equals(selectedCommand.getStateName())) {
                        selectedCommand.setStateValue(netatmoMode.toString());
                    }else if(stateSelected && ("is_online".equals(selectedCommand.getStateName()) || "streaming".equals(selectedCommand.getStateName()))) {
                        selectedCommand.setStateValue(Boolean.toString(cameraOnline));
                    }else if(stateSelected && "TAG_REGISTER".equals(selectedCommand.getStateName())) {
                        // The duration is stored in milliseconds as an integer string, and
                        // comparison type 5 is set for recording commands only.
                        selectedCommand.setStateValue(Integer.toString(recordDuration));
                        selectedCommand.setComparisonType(5);
                    }

                    // Alyt devices pass their protocol type into the command. The instanceof check
                    // alone also excludes null.
                    if(selectedDevice!=null && selectedDevice instanceof AlytDevice){
                        selectedCommand.setProtocolType(((AlytDevice) selectedDevice).getProtocolType());
                    }

                    // The new fragment gets the edited rule together with the full device list and
                    // the kit, so later steps can run this flow again.
                    NewRuleFragment newRuleFragment = NewRuleFragment.newInstance(rule, devices, security);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_new_rule, newRuleFragment, NewRuleFragment.class.getName());
                    transaction.commit();
                }
            });


        }

        // Up and down are shared by the temperature and the duration modes. usesTemperature picks
        // the value, and the command's step and max bound it.
        ImageButton btnUp = (ImageButton) view.findViewById(R.id.upTemp);
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usesTemperature) {
                    // The step is only applied if the result stays within max. For example, 21.5 +
                    // 0.5 = 22.0 ≤ 50 is accepted, while 49.8 + 0.5 is ignored.
                    if (targetTemperature + selectedCommand.getStep() <= selectedCommand.getMax()) {
                        targetTemperature = targetTemperature + selectedCommand.getStep();
                        targetTempView.setText(String.format(Locale.getDefault(), "%.1f°", targetTemperature));
                    }
                }else{
                    if (recordDuration + selectedCommand.getStep() <= selectedCommand.getMax()) {
                        // The float sum is cast back to int milliseconds. For example, 10000 +
                        // 1000 = 11000, which displays "11".
                        recordDuration = (int)(recordDuration + selectedCommand.getStep());
                        targetTempView.setText(String.format(Locale.getDefault(), "%d", recordDuration/1000 ));
                    }
                }
            }
        });
        ImageButton btnDown = (ImageButton) view.findViewById(R.id.downTemp);
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usesTemperature){
                    // The lower bound comes from the command's min. Unlike step and max, it gets
                    // no default here.
                    if (targetTemperature - selectedCommand.getStep() >= selectedCommand.getMin()) {
                        targetTemperature = targetTemperature - selectedCommand.getStep();
                        targetTempView.setText(String.format(Locale.getDefault(), "%.1f°", targetTemperature));
                    }
                }else{
                    if (recordDuration - selectedCommand.getStep() >= selectedCommand.getMin()) {
                        recordDuration = (int) (recordDuration - selectedCommand.getStep());
                        targetTempView.setText(String.format(Locale.getDefault(), "%d", recordDuration/1000));
                    }
                }
            }
        });

        // Each HVAC button stores its mode and colors itself green and the other two gray. The
        // value is only read when the finish button is pressed.
        btnCool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hvacMode = NestDevice.State.cool;
                btnCool.setTextColor(getResources().getColor(R.color.iotim_green));
                btnHeat.setTextColor(getResources().getColor(R.color.event_device_color));
                btnEco.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });
        btnHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hvacMode = NestDevice.State.heat;
                btnHeat.setTextColor(getResources().getColor(R.color.iotim_green));
                btnCool.setTextColor(getResources().getColor(R.color.event_device_color));
                btnEco.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });
        btnEco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hvacMode = NestDevice.State.eco;
                btnHeat.setTextColor(getResources().getColor(R.color.event_device_color));
                btnCool.setTextColor(getResources().getColor(R.color.event_device_color));
                btnEco.setTextColor(getResources().getColor(R.color.iotim_green));
            }
        });


        // The Netatmo mode buttons work the same way: one stored mode, with the chosen button
        // green and the others gray.
        btnFrost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netatmoMode = NetatmoDevice.Mode.hg;
                btnFrost.setTextColor(getResources().getColor(R.color.iotim_green));
                btnManual.setTextColor(getResources().getColor(R.color.event_device_color));
                btnOff.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });
        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netatmoMode = NetatmoDevice.Mode.manual;
                btnFrost.setTextColor(getResources().getColor(R.color.event_device_color));
                btnManual.setTextColor(getResources().getColor(R.color.iotim_green));
                btnOff.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });
        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netatmoMode = NetatmoDevice.Mode.off;
                btnFrost.setTextColor(getResources().getColor(R.color.event_device_color));
                btnManual.setTextColor(getResources().getColor(R.color.event_device_color));
                btnOff.setTextColor(getResources().getColor(R.color.iotim_green));
            }
        });


        // The camera buttons toggle cameraOnline and swap which of the two is green.
        btnCamOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraOnline = true;
                btnCamOn.setTextColor(getResources().getColor(R.color.iotim_green));
                btnCamOff.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });
        btnCamOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraOnline = false;
                btnCamOff.setTextColor(getResources().getColor(R.color.iotim_green));
                btnCamOn.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });
        return view;
    }

    /**
     * Shows only the HVAC mode panel and sets stateSelected. Button visibility and highlighting
     * are only applied for Nest devices, where heat and cool are hidden when the device lacks that
     * ability.
     */
    private void updateHvacButtons(TextView btnHeat, TextView btnCool, TextView btnEco) {
        stateSelected = true;
        thermostatLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.VISIBLE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
        if (selectedDevice != null && selectedDevice instanceof NestDevice) {
            btnHeat.setVisibility(((NestDevice) selectedDevice).isCanHeat() ? View.VISIBLE : View.GONE);
            btnCool.setVisibility(((NestDevice) selectedDevice).isCanCool() ? View.VISIBLE : View.GONE);

            // The highlight follows hvacMode, which is either restored from the stored condition
            // or left at its default of heat. Any other mode leaves all three gray.
            if (hvacMode == NestDevice.State.cool) {
                btnCool.setTextColor(getResources().getColor(R.color.iotim_green));
                btnHeat.setTextColor(getResources().getColor(R.color.event_device_color));
                btnEco.setTextColor(getResources().getColor(R.color.event_device_color));
            } else if (hvacMode == NestDevice.State.heat) {
                btnHeat.setTextColor(getResources().getColor(R.color.iotim_green));
                btnCool.setTextColor(getResources().getColor(R.color.event_device_color));
                btnEco.setTextColor(getResources().getColor(R.color.event_device_color));
            } else if (hvacMode == NestDevice.State.eco) {
                btnHeat.setTextColor(getResources().getColor(R.color.event_device_color));
                btnCool.setTextColor(getResources().getColor(R.color.event_device_color));
                btnEco.setTextColor(getResources().getColor(R.color.iotim_green));
            } else {
                btnHeat.setTextColor(getResources().getColor(R.color.event_device_color));
                btnCool.setTextColor(getResources().getColor(R.color.event_device_color));
                btnEco.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        }
    }

    /**
     * Shows only the Netatmo panel. The highlighting follows netatmoMode and is only applied when
     * the selected device is a NetatmoDevice.
     */
    private void updateNetatmoButtons(TextView btnFrost, TextView btnManual, TextView btnOff) {
        stateSelected = true;
        thermostatLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.GONE);
        if (selectedDevice != null && selectedDevice instanceof NetatmoDevice) {
            if (netatmoMode == NetatmoDevice.Mode.hg) {
                btnFrost.setTextColor(getResources().getColor(R.color.iotim_green));
                btnManual.setTextColor(getResources().getColor(R.color.event_device_color));
                btnOff.setTextColor(getResources().getColor(R.color.event_device_color));
            } else if (netatmoMode == NetatmoDevice.Mode.manual) {
                btnFrost.setTextColor(getResources().getColor(R.color.event_device_color));
                btnManual.setTextColor(getResources().getColor(R.color.iotim_green));
                btnOff.setTextColor(getResources().getColor(R.color.event_device_color));
            } else if (netatmoMode == NetatmoDevice.Mode.off) {
                btnFrost.setTextColor(getResources().getColor(R.color.event_device_color));
                btnManual.setTextColor(getResources().getColor(R.color.event_device_color));
                btnOff.setTextColor(getResources().getColor(R.color.iotim_green));
            } else {
                btnFrost.setTextColor(getResources().getColor(R.color.event_device_color));
                btnManual.setTextColor(getResources().getColor(R.color.event_device_color));
                btnOff.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        }
    }

    /**
     * Shows only the camera panel. The on/off highlight follows cameraOnline and is only applied
     * when the selected device is a NestDevice.
     */
    private void updateCameraButtons(TextView btnCamOn, TextView btnCamOff) {
        stateSelected = true;
        thermostatLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.VISIBLE);
        if (selectedDevice != null && selectedDevice instanceof NestDevice) {
            if (cameraOnline) {
                btnCamOn.setTextColor(getResources().getColor(R.color.iotim_green));
                btnCamOff.setTextColor(getResources().getColor(R.color.event_device_color));
            } else {
                btnCamOn.setTextColor(getResources().getColor(R.color.event_device_color));
                btnCamOff.setTextColor(getResources().getColor(R.color.iotim_green));
            }
        }
    }

    /**
     * Switches the thermostat panel to duration mode. The up/down buttons then change
     * recordDuration in milliseconds instead of the temperature.
     */
    private void showDurationControl(TextView targetTempView) {

        stateSelected = true;
        usesTemperature = false;
        thermostatLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
        tempLabel.setText(R.string.rec_duration_label);

        // For Alyt devices each call resets the duration to 10000 ms. For other devices the
        // previous value is kept, and that value is 0 if none was set.
        if (selectedDevice instanceof AlytDevice)
            recordDuration = 10000;

        targetTempView.setText(String.format(Locale.getDefault(), "%d", recordDuration/1000));

        // Defaults of a 1000 ms step and a 20000 ms max are only written when the command holds
        // zero.
        if (selectedCommand.getStep() == 0)
            selectedCommand.setStep(1000.0f);
        if (selectedCommand.getMax() == 0)
            selectedCommand.setMax(20000.0f);
    }

    /**
     * Switches the thermostat panel to temperature mode and starts from the device's current
     * value. Then it clamps that value into the command's range so the up/down limits hold from
     * the first click.
     */
    private void showTemperatureControl(TextView targetTempView) {
        stateSelected = true;
        usesTemperature = true;
        thermostatLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
        tempLabel.setText(R.string.termo_desired);
        // Each device type supplies its own starting value. For the kit row selectedDevice is
        // null, so the previous targetTemperature is kept.
        if (selectedDevice instanceof NestDevice)
            targetTemperature = ((NestDevice) selectedDevice).getTargetTemperature();
        else if (selectedDevice instanceof AlytDevice)
            targetTemperature = ((AlytDevice) selectedDevice).getDeviceData().getTemperature();
        else if (selectedDevice instanceof NetatmoDevice)
            targetTemperature = ((NetatmoDevice) selectedDevice).getTargetTemperature();

        // The step and max defaults are set before the clamp below, so a command with max 0 is
        // clamped against 50 instead of 0.
        if (selectedCommand.getStep() == 0)
            selectedCommand.setStep(0.5f);
        if (selectedCommand.getMax() == 0)
            selectedCommand.setMax(50.0f);

        // The value is clamped into [min, max]. For example, with min 5 and max 30, a device
        // reading of 35 starts at 30.
        if (targetTemperature < selectedCommand.getMin())
            targetTemperature = selectedCommand.getMin();
        else if (targetTemperature > selectedCommand.getMax())
            targetTemperature = selectedCommand.getMax();

        targetTempView.setText(String.format(Locale.getDefault(), "%.1f°", targetTemperature));
    }


    /**
     * Adapter for the device spinner: row 0 is a prompt, then one row per eligible device, and a
     * kit row last when securityAvailable is true.
     */
    private class DeviceAdapter extends BaseAdapter {

        List<IoTDevice> devices;

        DeviceAdapter(List<IoTDevice> devices) {
            this.devices = devices;
        }

        @Override
        public int getCount() {
            // One prompt row plus the devices, plus one more row for the kit. For example, 3
            // devices with a kit gives 5 rows.
            return (securityAvailable ? 2 : 1) + devices.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the prompt row and for the kit row, because the kit is not in the
            // device list.
            return position > 0 && position <= devices.size() ? devices.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the icon visibility and text style are reset below on every
            // bind.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.listitem_add_device_scenario, parent, false);
            }

            TextView textData = (TextView) convertView.findViewById(R.id.name_device_scenario);
            ImageView deviceIcon = (ImageView) convertView.findViewById(R.id.icon_device);
            deviceIcon.setVisibility(View.GONE);
            textData.setTextColor(getResources().getColor(R.color.event_gray_color));
            textData.setTextSize(14f);

            if (position > 0) {

                // The kit row is always the last one, so it is found by comparing with getCount()
                // - 1 rather than by the list size.
                if (securityAvailable && position == getCount() - 1) {
                    deviceIcon.setVisibility(View.VISIBLE);
                    textData.setText(security.getName());
                    textData.setTextColor(getResources().getColor(R.color.event_gray_color));

                    deviceIcon.setImageResource(R.drawable.ico_dev_security);

                } else {

                    IoTDevice device = devices.get(position - 1);
                    deviceIcon.setVisibility(View.VISIBLE);

                    textData.setText(device.getDeviceName());

                    if (device instanceof AlytDevice) {
                        deviceIcon.setImageResource(DeviceUi.getDeviceIcon((AlytDevice) devices.get(position - 1)));
                    } else if (device instanceof NestDevice) {
                        // Nest devices of type "CAMERA" get the camera icon. Every other Nest type
                        // gets the thermostat icon.
                        deviceIcon.setImageResource(((NestDevice) device).getNestDeviceType().equals("CAMERA") ? R.drawable.ico_dev_nest_camera : R.drawable.ico_dev_nest_thermo);
                    } else if (device instanceof NetatmoDevice) {
                        deviceIcon.setImageResource(R.drawable.ico_dev_netatmo);
                    }
                }


            } else {
                // Row 0 shows the choose-device prompt in its own color.
                textData.setText(getString(R.string.choose_device));
                textData.setTextColor(getResources().getColor(R.color.event_expiry_text));
            }

            return convertView;
        }
    }

    /**
     * Adapter for the action spinner: row 0 is a prompt and rows 1..n are the commands, so
     * position p shows command p - 1.
     */
    private class CommandAdapter extends BaseAdapter {

        List<DeviceCommand> commands;

        CommandAdapter(List<DeviceCommand> commands) {
            this.commands = commands;
        }

        @Override
        public int getCount() {
            // The extra row is the prompt, so an empty command list still yields one row.
            return commands.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position > 0 ? commands.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.listitem_add_device_scenario, parent, false);
            }

            TextView textData = (TextView) convertView.findViewById(R.id.name_device_scenario);
            ImageView deviceIcon = (ImageView) convertView.findViewById(R.id.icon_device);
            // INVISIBLE rather than GONE keeps the icon's space, so the text lines up across rows.
            deviceIcon.setVisibility(View.INVISIBLE);
            textData.setTextColor(getResources().getColor(R.color.event_gray_color));
            textData.setTextSize(14f);

            if (position > 0) {
                textData.setText(commands.get(position - 1).getDescription());
                // The command's icon id is mapped to a small action icon by DeviceUi.
                deviceIcon.setImageResource(DeviceUi.getActionSmallIcon(commands.get(position - 1).getIcon_id()));
            } else {
                textData.setText(getString(R.string.choose_action));
                textData.setTextColor(getResources().getColor(R.color.event_expiry_text));
            }
            return convertView;
        }
    }

    /**
     * Packs the arguments that onAttach reads: the rule as JSON, the devices, the preselect flag
     * and the index. The kit is stored only when it is non-null, which leaves security null after
     * onAttach.
     */
    public static AddThenRuleFragment newInstance(String modRuleStr, List<? extends IoTDevice> currentDevices, Boolean preselect, int position, Kit security) {
        AddThenRuleFragment fragment = new AddThenRuleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mod_rule", modRuleStr);
        // The cast means the runtime list type must be Serializable, or a ClassCastException is
        // thrown here.
        bundle.putSerializable("current_devices", (Serializable) currentDevices);
        bundle.putBoolean(RuleArgs.PRESELECT_KEY, preselect);
        bundle.putInt(AddRuleScenarioFragment.POSITION_KEY, position);
        if(security!=null)
            bundle.putSerializable("security", security);
        fragment.setArguments(bundle);
        return fragment;
    }

}
