/*
 * Lets the user pick one output command, from a device or from the kit, through two spinners and
 * puts it into a scenario's action command list, optionally with a value set by a temperature or
 * duration stepper or by mode or on/off buttons. onAttach restores the scenario from JSON, plus
 * the position, blocked flag and kit from the arguments. onCreateView then wires one of four
 * spinner flows: start a fresh one-command list, append to the existing commands, replace the
 * command at the given position, or replace the last command with the device spinner locked.
 * Spinner listeners, the show helpers and the button listeners share state only through this
 * fragment's fields. The confirm button writes the chosen value into the selected command,
 * serializes the whole scenario with Gson and swaps in NewScenarioFragment.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import it.tellemex.dornero.activities.iot.ScenarioView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.ScenarioAction;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All listeners built in onCreateView read and write the fields below, so the order in which the
 * user touches spinners and buttons decides what the confirm button finally writes into the
 * scenario.
 */
public class RuleArgs extends BaseFragment {

    /**
     * Argument keys. newInstance writes only MOD_SCENARIO_EXTRA, BLOCK_KEY, POSITION_KEY and the
     * kit under "security", and onAttach reads exactly those back.
     */
    public static String POSITION_KEY = "position";
    public static String BLOCK_KEY = "block";
    public static String CANCELLABLE_KEY = "cancellable";
    public static String INDEX_KEY = "index";
    public static String EDIT_MODE = "edit_mode";
    public static String CRON_INDEX = "cron_index";
    public static String PRESELECT_KEY = "preselect";
    /**
     * Sentinel for position. In blocked mode, a position equal to this value selects the "edit the
     * last command" flow instead of "edit the command at position".
     */
    public static int NO_POSITION = 1000;

    /**
     * Index into the scenario's command list of the command being edited. It keeps NO_POSITION
     * when the bundle has no POSITION_KEY.
     */
    int position = NO_POSITION;
    /**
     * When false, a device/action pick adds to the scenario; when true, the existing command is
     * being edited and the confirm click skips the back navigation.
     */
    Boolean blocked = false;

    /**
     * Scenario being edited, decoded from JSON in onAttach or created empty in onCreateView. Its
     * action's command list is rebuilt by every action-spinner pick and is what gets serialized on
     * confirm.
     */
    private Scenario scenario;
    /**
     * Commands offered by the action spinner, either the chosen device's outputs or the kit's
     * outputs. Action listeners index it with item_position - 1 because row 0 of CommandAdapter is
     * a prompt.
     */
    private List<DeviceCommand> commandOptions;
    /**
     * The command picked or restored for editing. It is the same object placed in the scenario's
     * command list, so later setStep, setMax and setStateValue calls change what gets serialized.
     */
    private DeviceCommand selectedCommand;
    /**
     * Snapshot of the scenario's commands taken in onAttach, set only when that list is non-empty.
     * Action listeners copy it into a fresh list on every pick, so repeated picks never pile up
     * extra entries.
     */
    private List<DeviceCommand> originalCommands;
    /**
     * Temperature shown by the stepper, moved by selectedCommand's step within its min and max,
     * and written as the state value on confirm.
     */
    private float targetValue;
    /**
     * Duration held in the same units as the command's step and max; the display divides by 1000,
     * so 10000 shows as "10".
     */
    private int durationValue;
    /**
     * On/off choice for the commands whose state name is is_online or streaming; written on
     * confirm as "true" or "false".
     */
    private boolean cameraOnline = true;
    /**
     * True when a kit was passed and it has at least one output. This adds one extra row after all
     * devices in the device spinner.
     */
    private boolean kitHasOutputs;
    private Kit kit;
    /**
     * Device owning the chosen command, or null when the kit row is picked or nothing matched. The
     * show helpers read it to pick initial values and button colours.
     */
    private IoTDevice selectedDevice;
    /**
     * Set by the show helpers when the command needs a value from the stepper or buttons, and
     * cleared for plain commands; the confirm click writes a state value only while it is true.
     */
    private boolean controlActive;
    /**
     * Switches the shared up/down stepper between targetValue with one decimal plus a degree sign
     * and durationValue shown in thousands.
     */
    private boolean useTemperature = true;
    /**
     * Default choices before the user or a stored state value picks one; both are written into the
     * command only on confirm.
     */
    private NestDevice.State hvacMode = NestDevice.State.heat;
    private NetatmoDevice.Mode netatmoMode = NetatmoDevice.Mode.hg;

    /**
     * Panels for the stepper, the NestDevice hvac modes, the NetatmoDevice setpoint modes and the
     * camera on/off buttons. At most one is meant to be visible at a time, and every branch that
     * picks a command hides or shows them.
     */
    private LinearLayout thermostatLayout;
    private LinearLayout modeLayout;
    private LinearLayout netatmoLayout;
    private LinearLayout cameraLayout;
    private TextView tempLabel;

    /**
     * Packs the scenario JSON, the blocked flag, the position and, when present, the kit into the
     * arguments that onAttach reads back. The kit is stored as a Serializable under the literal
     * key "security".
     */
    public static RuleArgs newInstance(String scenario, int position, Boolean block, Kit kit) {
        RuleArgs fragment = new RuleArgs();
        Bundle args = new Bundle();
        args.putString(RulesScenariosFragment.MOD_SCENARIO_EXTRA, scenario);
        args.putBoolean(BLOCK_KEY, block);
        args.putInt(POSITION_KEY, position);
        if(kit != null)
            args.putSerializable("security", kit);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Restores state from the arguments before the view exists. The scenario is rebuilt from JSON
     * with Gson, and originalCommands is kept only when the decoded action already holds at least
     * one command, which onCreateView relies on when it chooses between the append/edit flows and
     * the fresh-list flow.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey(RulesScenariosFragment.MOD_SCENARIO_EXTRA)) {
                Gson gson = new Gson();
                String scenario_data = bundle.getString(RulesScenariosFragment.MOD_SCENARIO_EXTRA);
                scenario = gson.fromJson(scenario_data, Scenario.class);
                // Null checks run step by step, because a scenario without an action or without
                // commands is valid input and simply leaves originalCommands null.
                if (scenario != null)
                    if (scenario.getScenarioAction() != null)
                        if (scenario.getScenarioAction().getCommands() != null && scenario.getScenarioAction().getCommands().size() > 0)
                            originalCommands = scenario.getScenarioAction().getCommands();
            }
            // position stays at NO_POSITION when the key is missing, which in blocked mode selects
            // the edit-last-command flow.
            if (bundle.containsKey(POSITION_KEY)) {
                position = bundle.getInt(POSITION_KEY);
            }
            if (bundle.containsKey(BLOCK_KEY)) {
                blocked = bundle.getBoolean(BLOCK_KEY, false);
            }
            // getSerializable returns null when no kit was passed, and kitHasOutputs treats a null
            // kit as having no outputs.
            kit = (Kit) bundle.getSerializable("security");
        }
    }

    /**
     * Builds the picker and chooses one of four listener set-ups. With no commands in the
     * scenario, a pick becomes the only command. With commands and not blocked, a pick is
     * appended. In blocked mode with a position, that command is preselected and replaced on a new
     * pick. In blocked mode without a position, the last command is preselected with the device
     * locked. The stepper and mode button listeners are attached in every case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_iot_add_device_scenario_list, container, false);
        // The host activity must be a ScenarioView; it supplies the device list and handles back
        // navigation.
        final ScenarioView parentActivity = (ScenarioView) getActivity();
        // A missing scenario argument yields an empty Scenario so the later getScenarioAction
        // calls have an object to work on.
        if (scenario == null) {
            scenario = new Scenario();
        }
        Spinner v_device = (Spinner) layout.findViewById(R.id.spinner_device);
        final Spinner v_action = (Spinner) layout.findViewById(R.id.spinner_action);

        final RelativeLayout container_device = (RelativeLayout) layout.findViewById(R.id.container_spinner_device);
        final RelativeLayout container_action = (RelativeLayout) layout.findViewById(R.id.container_spinner_action);
        final LinearLayout complete_add = (LinearLayout) layout.findViewById(R.id.complete_add_device);

        final Button addScenario = (Button) layout.findViewById(R.id.btn_add_scenario);


        final TextView targetText = layout.findViewById(R.id.targetTemp);

        final TextView heatMode = layout.findViewById(R.id.heatBtn);
        final TextView coolMode = layout.findViewById(R.id.coolBtn);
        final TextView ecoMode = layout.findViewById(R.id.ecoBtn);

        final TextView frostMode = layout.findViewById(R.id.frostBtn);
        final TextView manualMode = layout.findViewById(R.id.manualBtn);
        final TextView offMode = layout.findViewById(R.id.offBtn);

        final TextView cameraOn = layout.findViewById(R.id.cameraOnBtn);
        final TextView cameraOff = layout.findViewById(R.id.cameraOffBtn);



        // Kept in fields rather than locals because the show helper methods toggle these panels
        // and relabel the stepper.
        thermostatLayout = layout.findViewById(R.id.termostatLayout);
        modeLayout = layout.findViewById(R.id.modeLayout);
        netatmoLayout = layout.findViewById(R.id.netatmoLayout);
        cameraLayout = layout.findViewById(R.id.cameraLayout);
        tempLabel = layout.findViewById(R.id.tempLabel);


        // Example: a kit with three outputs gives true and adds the kit row; a null kit or one
        // with an empty output list gives false.
        kitHasOutputs = (kit != null && kit.getOutput() != null && kit.getOutput().size() > 0);


        // Only devices with at least one output can run an action, so only they are listed.
        // DeviceAdapter rows then map as 0 prompt, 1..n devices, n+1 kit.
        final List<IoTDevice> devices = new ArrayList<>();

        for (IoTDevice device : parentActivity.getDevices()) {
            if (device.getOutput() != null && device.getOutput().size() > 0) {
                devices.add(device);
            }
        }

        // With no device outputs and no kit outputs there is nothing to choose, so the device
        // picker is hidden and the alert's OK button leaves the screen.
        if (devices.size() <= 0 && !kitHasOutputs) {
            container_device.setVisibility(View.GONE);
            showAlert(getString(R.string.alert_error_title), getString(R.string.error_no_devices_for_action), null, null,
                    getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            parentActivity.onBackPressed();
                        }
                    });
        } else {
            // From here on, any spinner row i in 1..devices.size() maps to devices.get(i - 1), and
            // row devices.size()+1 is the kit when kitHasOutputs is true.
            v_device.setAdapter(new DeviceAdapter(devices));

            // Starts empty so an action pick before any device pick finds a list rather than null.
            commandOptions = new ArrayList<>();




            // Ensures an action exists, since every later branch reads or replaces its command
            // list.
            if (scenario.getScenarioAction() == null)
                scenario.setScenarioAction(new ScenarioAction());

            // An existing non-empty command list selects the append or edit flows; an empty or
            // missing one selects the fresh-list flow further down.
            if (scenario.getScenarioAction().getCommands() != null && scenario.getScenarioAction().getCommands().size() > 0) {

                // Append flow: the user adds one more command to those already in the scenario.
                if (!blocked) {
                    // Device spinner in the append flow. Each pick reloads the action spinner with
                    // that row's outputs and hides all value panels, since the previous command's
                    // controls no longer apply.
                    v_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int item_position, long id) {
                            // Row 0 is the "choose device" prompt. Example with 2 devices and a
                            // kit: row 1 gives devices.get(0), row 3 gives the kit outputs and
                            // leaves selectedDevice null.
                            if (item_position > 0) {
                                container_action.setVisibility(View.VISIBLE);
                                selectedDevice = null;
                                // the kit entry comes after all devices
                                if(kitHasOutputs && item_position == devices.size()+1)
                                    commandOptions = kit.getOutput();
                                else {
                                    commandOptions = devices.get(item_position - 1).getOutput();
                                    selectedDevice = devices.get(item_position - 1);
                                }
                                // A new CommandAdapter resets the action spinner to its prompt
                                // row, so a new command must be picked for the new device.
                                v_action.setAdapter(new CommandAdapter(commandOptions));
                            } else {
                                container_action.setVisibility(View.GONE);
                                commandOptions = new ArrayList<>();
                            }
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.GONE);
                            netatmoLayout.setVisibility(View.GONE);
                            cameraLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            container_action.setVisibility(View.GONE);
                            commandOptions = new ArrayList<>();
                        }
                    });
                    // Action spinner in the append flow. A pick maps row r to commandOptions.get(r
                    // - 1), builds a new list as the original commands plus that one, and shows
                    // the value control that matches the command's type and state name.
                    v_action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int item_position, long id) {
                            if (item_position > 0) {
                                container_action.setVisibility(View.VISIBLE);
                                selectedCommand = commandOptions.get(item_position - 1);

                                ScenarioAction action = scenario.getScenarioAction();
                                // Copies originalCommands instead of adding to the scenario's
                                // list, so picking several times in a row still leaves exactly one
                                // appended command. Example: 2 originals, pick A then B gives [c1,
                                // c2, B], not [c1, c2, A, B].
                                List<DeviceCommand> commands = new ArrayList<>();

                                for (DeviceCommand comm : originalCommands) {
                                    commands.add(comm);
                                }
                                commands.add(selectedCommand);

                                action.setCommands(commands);
                                scenario.setScenarioAction(action);

                                complete_add.setVisibility(View.VISIBLE);
                                // Dispatch on the command: only commands of type "complex" get a
                                // value control. Temperature state names use the stepper in
                                // degrees, hvac_mode and setpoint_mode use mode buttons, is_online
                                // and streaming use on/off buttons, and TAG_REGISTER uses the
                                // stepper as a duration.
                                if("complex".equalsIgnoreCase(selectedCommand.getType()) && (
                                        "target_temperature_c".equals(selectedCommand.getStateName()) ||
                                                "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) ||
                                                "setpoint_temp".equals(selectedCommand.getStateName())) )
                                    showTemperatureControl(targetText);
                                else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "hvac_mode".equals(selectedCommand.getStateName()))
                                    showHvacModeButtons(heatMode, coolMode, ecoMode);
                                else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "setpoint_mode".equals(selectedCommand.getStateName()))
                                    showNetatmoModeButtons(frostMode, manualMode, offMode);
                                else if("complex".equalsIgnoreCase(selectedCommand.getType()) && ( "is_online".equals(selectedCommand.getStateName()) || "streaming".equalsIgnoreCase(selectedCommand.getStateName())) )
                                    showCameraButtons(cameraOn, cameraOff);
                                else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "TAG_REGISTER".equals(selectedCommand.getStateName()))
                                    showDurationControl(targetText);
                                else {
                                    // A plain command needs no extra value, so controlActive is
                                    // cleared and confirm will leave its state value as it came
                                    // from the device.
                                    controlActive = false;
                                    thermostatLayout.setVisibility(View.GONE);
                                    modeLayout.setVisibility(View.GONE);
                                    netatmoLayout.setVisibility(View.GONE);
                                    cameraLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // Returning to the prompt row hides the confirm area and every
                                // value panel, but the scenario keeps the list built by the last
                                // real pick.
                                complete_add.setVisibility(View.GONE);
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
                    // Edit flow for the command at position. The device and action spinners are
                    // preset from the stored command before any listener is attached.
                    if (position != NO_POSITION) {
                        // Counts list positions so a match at devices index k maps to spinner row
                        // k + 1.
                        int deviceIndex = 0;

                        for (IoTDevice device : devices) {
                            boolean isAlyt = false;

                            // For AlytDevice, a stored command may refer to the device by its
                            // other ID, compared both with the command's numeric uid as text and
                            // with the command's other id.
                            if (device instanceof AlytDevice) {
                                String deviceId;

                                // placeholder id that no command carries
                                if (((AlytDevice) device).getOtherID() != null) {
                                    deviceId = ((AlytDevice) device).getOtherID();
                                } else {
                                    deviceId = "xxxxx";
                                }

                                // Example: otherID "42" matches a command whose uid is 42 even if
                                // its id field differs.
                                isAlyt = deviceId.equals(Integer.toString(scenario.getScenarioAction().getCommands().get(position).getUid()));

                                if (!isAlyt) {
                                    isAlyt = deviceId.equals(scenario.getScenarioAction().getCommands().get(position).getOtherId());
                                }
                            }

                            // A device matches either by equal device id or by the Alyt check
                            // above. The loop has no break, so when several devices match, the
                            // last one sets the selection and fields.
                            if ((device.getDeviceId() != null && device.getDeviceId().equals(scenario.getScenarioAction().getCommands().get(position).getId())) || isAlyt) {
                                // The second argument only turns off the selection animation; the
                                // row index is offset by one for the prompt row.
                                v_device.setSelection(deviceIndex + 1, false);
                                selectedDevice = device;
                                selectedCommand = scenario.getScenarioAction().getCommands().get(position);
                                commandOptions = selectedDevice.getOutput();
                            }
                            deviceIndex++;
                        }


                        // Tried only when no device matched: the stored command belongs to the kit
                        // if its id equals the kit code.
                        if (selectedCommand == null && kitHasOutputs) {
                            DeviceCommand selCom = scenario.getScenarioAction().getCommands().get(position);
                            if (selCom.getId() != null && selCom.getId().equals(kit.getCode())) {
                                selectedCommand = selCom;
                                commandOptions = kit.getOutput();

                                // The kit row always sits right after the last device, at
                                // devices.size() + 1.
                                v_device.setSelection(devices.size() + 1, false);

                                // Finds the stored command among the kit outputs by equal command
                                // id and case-insensitive description, stopping at the first hit.
                                // The action adapter is set only when a match is found.
                                for (int i = 0; i < kit.getOutput().size(); i++) {
                                    DeviceCommand command = kit.getOutput().get(i);
                                    if (command.getCommandId() == selectedCommand.getCommandId() &&
                                            command.getDescription() != null &&
                                            command.getDescription().equalsIgnoreCase(selectedCommand.getDescription())) {
                                        v_action.setAdapter(new CommandAdapter(kit.getOutput()));
                                        v_action.setSelection(i + 1, false);
                                        break;
                                    }
                                }

                                complete_add.setVisibility(View.VISIBLE);
                            }
                        } else if (selectedCommand != null) {

                            // The device matched, so the action spinner lists its outputs and the
                            // stored command is located in it by command id and case-insensitive
                            // description; without a break, the last matching row is selected.
                            v_action.setAdapter(new CommandAdapter(selectedDevice.getOutput()));
                            int actionIndex = 0;
                            for (DeviceCommand command : selectedDevice.getOutput()) {
                                if (command.getCommandId() == selectedCommand.getCommandId() &&
                                        command.getDescription() != null &&
                                        command.getDescription().equalsIgnoreCase(selectedCommand.getDescription())) {
                                    v_action.setSelection(actionIndex + 1, false);
                                }
                                actionIndex++;
                            }

                            complete_add.setVisibility(View.VISIBLE);
                        }


                        // Restores the value control for the stored command using the stored state
                        // value, not the device's current reading, so editing keeps what was saved
                        // earlier.
                        if (selectedCommand != null) {

                            container_action.setVisibility(View.VISIBLE);
                            if ("complex".equalsIgnoreCase(selectedCommand.getType()) && (
                                    "target_temperature_c".equals(selectedCommand.getStateName()) ||
                                            "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) ||
                                            "setpoint_temp".equals(selectedCommand.getStateName())
                            )) {
                                controlActive = true;
                                thermostatLayout.setVisibility(View.VISIBLE);
                                modeLayout.setVisibility(View.GONE);

                                // A missing or non-numeric state value throws here and falls back
                                // to the device's target temperature by device type; for any other
                                // device type targetValue keeps its prior value.
                                try {
                                    targetValue = Float.valueOf(selectedCommand.getStateValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if(selectedDevice instanceof NestDevice){
                                        targetValue = ((NestDevice)selectedDevice).getTargetTemperature();
                                    } else if(selectedDevice instanceof AlytDevice){
                                        targetValue = ((AlytDevice)selectedDevice).getDeviceData().getTarget_temperature();
                                    } else if(selectedDevice instanceof NetatmoDevice){
                                        targetValue = ((NetatmoDevice)selectedDevice).getTargetTemperature();
                                    }
                                }

                                // One decimal in the default locale, for example 21.5 shows as
                                // "21.5°", with a comma separator in locales that use one.
                                targetText.setText(String.format(Locale.getDefault(), "%.1f°", targetValue));

                                // Zero step or max is treated as unset and gets defaults of 0.5
                                // and 50; these calls change the command object itself.
                                if (selectedCommand.getStep() == 0) {
                                    selectedCommand.setStep(0.5f);
                                }
                                if (selectedCommand.getMax() == 0) {
                                    selectedCommand.setMax(50);
                                }
                            } else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "hvac_mode".equals(selectedCommand.getStateName())){
                                controlActive = true;
                                thermostatLayout.setVisibility(View.GONE);
                                modeLayout.setVisibility(View.VISIBLE);

                                if(selectedCommand.getStateValue() != null){
                                    // The stored text is turned back into a NestDevice.State so
                                    // the mode buttons can highlight it; with no stored value the
                                    // default heat stays and the buttons are not recoloured.
                                    hvacMode = NestDevice.State.getModeFromString(selectedCommand.getStateValue());
                                    showHvacModeButtons(heatMode, coolMode, ecoMode);
                                }
                            } else if( "complex".equalsIgnoreCase(selectedCommand.getType()) && (selectedCommand.getStateName() != null &&  "setpoint_mode".equals(selectedCommand.getStateName()))){
                                controlActive = true;
                                thermostatLayout.setVisibility(View.GONE);
                                modeLayout.setVisibility(View.GONE);
                                netatmoLayout.setVisibility(View.VISIBLE);

                                if(selectedCommand.getStateValue() != null){
                                    // Same restore for NetatmoDevice setpoint modes, with hg as
                                    // the default when nothing is stored.
                                    netatmoMode = NetatmoDevice.Mode.getModeFromString(selectedCommand.getStateValue());
                                    showNetatmoModeButtons(frostMode, manualMode, offMode);
                                }
                            } else if( "complex".equalsIgnoreCase(selectedCommand.getType()) && (selectedCommand.getStateName() != null &&
                                            ("is_online".equals(selectedCommand.getStateName()) || "streaming".equals(selectedCommand.getStateName()) ))){
                                controlActive = true;
                                thermostatLayout.setVisibility(View.GONE);
                                modeLayout.setVisibility(View.GONE);
                                cameraLayout.setVisibility(View.VISIBLE);

                                if(selectedCommand.getStateValue() != null){
                                    try{
                                        // parseBoolean gives true only for "true" in any case, so
                                        // any other stored text shows the camera as off.
                                        cameraOnline = Boolean.parseBoolean(selectedCommand.getStateValue());
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    showCameraButtons(cameraOn, cameraOff);
                                }
                            } else if( "complex".equalsIgnoreCase(selectedCommand.getType()) && "TAG_REGISTER".equals(selectedCommand.getStateName())){
                                // TAG_REGISTER reuses the temperature stepper as a duration, so
                                // useTemperature is switched off and the label is changed.
                                controlActive = true;
                                useTemperature = false;
                                tempLabel.setText(R.string.rec_duration_label);
                                thermostatLayout.setVisibility(View.VISIBLE);

                                try {
                                    // A non-integer or missing stored value falls back to 10000
                                    // for AlytDevice; other devices keep the current
                                    // durationValue.
                                    durationValue = Integer.valueOf(selectedCommand.getStateValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if(selectedDevice instanceof AlytDevice){
                                        durationValue = 10000;
                                    }
                                }
                                // Integer division by 1000, so 10000 shows "10" and 10500 would
                                // show "10" as well.
                                targetText.setText(String.format(Locale.getDefault(), "%d", (durationValue / 1000)));

                                // Zero step or max gets defaults of 1000 and 20000, so the stepper
                                // moves from 10000 to 11000 and stops at 20000.
                                if (selectedCommand.getStep() == 0) {
                                    selectedCommand.setStep(1000f);
                                }
                                if (selectedCommand.getMax() == 0) {
                                    selectedCommand.setMax(20000f);
                                }
                            }
                        } else {
                            // Neither a device nor the kit owns the stored command, so the user is
                            // told and the value panels stay hidden.
                            showAlert(getString(R.string.alert_error_title), getString(R.string.device_command_device_removed),
                                    getString(R.string.alert_btn_close), null, null, null);
                        }

                        // Device spinner in the edit flow. Picking a device reloads the action
                        // spinner and hides value panels, but unlike the append flow it leaves
                        // commandOptions in place when the prompt row is picked.
                        v_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int item_position, long id) {
                                if (item_position > 0) {
                                    selectedDevice = null;
                                    if(kitHasOutputs && item_position == devices.size()+1)
                                        commandOptions = kit.getOutput();
                                    else {
                                        commandOptions = devices.get(item_position - 1).getOutput();
                                        selectedDevice = devices.get(item_position - 1);
                                    }
                                    v_action.setAdapter(new CommandAdapter(commandOptions));
                                } else {
                                    container_action.setVisibility(View.GONE);
                                }
                                thermostatLayout.setVisibility(View.GONE);
                                modeLayout.setVisibility(View.GONE);
                                netatmoLayout.setVisibility(View.GONE);
                                cameraLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                container_action.setVisibility(View.GONE);
                            }
                        });
                        // Action spinner in the edit flow. It works like the append listener but
                        // replaces the entry at position instead of appending.
                        v_action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int item_position, long id) {
                                if (item_position > 0) {
                                    selectedCommand = commandOptions.get(item_position - 1);

                                    List<DeviceCommand> commands = new ArrayList<>();

                                    for (DeviceCommand comm : originalCommands) {
                                        commands.add(comm);
                                    }

                                    // Example: 3 original commands and position 1 give [c0, new,
                                    // c2]; the list length never changes in this flow.
                                    commands.set(position, selectedCommand);



                                    ScenarioAction action = scenario.getScenarioAction();
                                    action.setCommands(commands);
                                    scenario.setScenarioAction(action);

                                    complete_add.setVisibility(View.VISIBLE);
                                    if("complex".equalsIgnoreCase(selectedCommand.getType()) && (
                                            "target_temperature_c".equals(selectedCommand.getStateName()) ||
                                                    "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) ||
                                                    "setpoint_temp".equals(selectedCommand.getStateName())) )
                                        showTemperatureControl(targetText);
                                    else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "hvac_mode".equals(selectedCommand.getStateName()))
                                        showHvacModeButtons(heatMode, coolMode, ecoMode);
                                    else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "setpoint_mode".equals(selectedCommand.getStateName()))
                                        showNetatmoModeButtons(frostMode, manualMode, offMode);
                                    else if("complex".equalsIgnoreCase(selectedCommand.getType()) && ( "is_online".equals(selectedCommand.getStateName()) || "streaming".equalsIgnoreCase(selectedCommand.getStateName())) )
                                        showCameraButtons(cameraOn, cameraOff);
                                    else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "TAG_REGISTER".equals(selectedCommand.getStateName()))
                                        showDurationControl(targetText);
                                    else {
                                        controlActive = false;
                                        thermostatLayout.setVisibility(View.GONE);
                                        modeLayout.setVisibility(View.GONE);
                                        netatmoLayout.setVisibility(View.GONE);
                                        cameraLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    complete_add.setVisibility(View.GONE);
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
                        // Edit-last flow: the last command is the one being changed. Example: 3
                        // commands give index 2.
                        final int scenarioPosition = scenario.getScenarioAction().getCommands().size() - 1;

                        // The device is fixed in this flow; only the action can change, so no
                        // device listener is attached here.
                        v_device.setEnabled(false);

                        selectedCommand = scenario.getScenarioAction().getCommands().get(scenarioPosition);

                        int deviceIndex = 0;
                        for (IoTDevice device : devices) {
                            // Same matching rule as the edit flow, by device id or by an
                            // AlytDevice other ID against the command's uid or other id; the last
                            // matching device wins.
                            if ((device.getDeviceId() != null && device.getDeviceId().equals(scenario.getScenarioAction().getCommands().get(scenarioPosition).getId()))
                                    || (device instanceof AlytDevice && ((AlytDevice) device).getOtherID() != null
                                    && (((AlytDevice) device).getOtherID().equals(Integer.toString(selectedCommand.getUid()))
                                    || ((AlytDevice) device).getOtherID().equals(selectedCommand.getOtherId())))) {
                                // This call has no animation flag, unlike the edit flow's calls.
                                v_device.setSelection(deviceIndex + 1);
                                selectedDevice = device;
                                commandOptions = selectedDevice.getOutput();
                            }
                            deviceIndex++;
                        }
                        container_action.setVisibility(View.VISIBLE);
                        // With a matched device its outputs are offered. Otherwise the kit row is
                        // selected and the kit outputs are offered whenever the kit has any,
                        // without comparing the command id with the kit code.
                        if (selectedDevice != null)
                            v_action.setAdapter(new CommandAdapter(selectedDevice.getOutput()));
                        else if(kitHasOutputs){
                            commandOptions = kit.getOutput();

                            v_device.setSelection(devices.size() + 1);
                            v_action.setAdapter(new CommandAdapter(kit.getOutput()));
                        }


                        // Replaces the entry at scenarioPosition with each pick, rebuilding from
                        // originalCommands each time, and shows the matching value control.
                        v_action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int item_position, long id) {
                                if (item_position > 0) {
                                    selectedCommand = commandOptions.get(item_position - 1);

                                    List<DeviceCommand> commands = new ArrayList<>();

                                    for (DeviceCommand comm : originalCommands) {
                                        commands.add(comm);
                                    }

                                    commands.set(scenarioPosition, selectedCommand);


                                    ScenarioAction action = scenario.getScenarioAction();
                                    action.setCommands(commands);
                                    scenario.setScenarioAction(action);

                                    complete_add.setVisibility(View.VISIBLE);
                                    if("complex".equalsIgnoreCase(selectedCommand.getType()) && (
                                            "target_temperature_c".equals(selectedCommand.getStateName()) ||
                                                    "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) ||
                                                    "setpoint_temp".equals(selectedCommand.getStateName())) )
                                        showTemperatureControl(targetText);
                                    else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "hvac_mode".equals(selectedCommand.getStateName()))
                                        showHvacModeButtons(heatMode, coolMode, ecoMode);
                                    else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "setpoint_mode".equals(selectedCommand.getStateName()))
                                        showNetatmoModeButtons(frostMode, manualMode, offMode);
                                    else if("complex".equalsIgnoreCase(selectedCommand.getType()) && ( "is_online".equals(selectedCommand.getStateName()) || "streaming".equalsIgnoreCase(selectedCommand.getStateName())) )
                                        showCameraButtons(cameraOn, cameraOff);
                                    else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "TAG_REGISTER".equals(selectedCommand.getStateName()))
                                        showDurationControl(targetText);
                                    else {
                                        controlActive = false;
                                        thermostatLayout.setVisibility(View.GONE);
                                        modeLayout.setVisibility(View.GONE);
                                        netatmoLayout.setVisibility(View.GONE);
                                        cameraLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    complete_add.setVisibility(View.GONE);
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
                }
            } else {
                // Fresh-list flow, used when the scenario had no commands. Device picks work as in
                // the append flow.
                v_device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int item_position, long id) {
                        if (item_position > 0) {
                            selectedDevice = null;
                            if(kitHasOutputs && item_position == devices.size()+1)
                                commandOptions = kit.getOutput();
                            else {
                                commandOptions = devices.get(item_position - 1).getOutput();
                                selectedDevice = devices.get(item_position - 1);
                            }
                            container_action.setVisibility(View.VISIBLE);
                            v_action.setAdapter(new CommandAdapter(commandOptions));
                        } else {
                            container_action.setVisibility(View.GONE);
                            commandOptions = new ArrayList<>();
                        }
                        thermostatLayout.setVisibility(View.GONE);
                        modeLayout.setVisibility(View.GONE);
                        netatmoLayout.setVisibility(View.GONE);
                        cameraLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        container_action.setVisibility(View.GONE);
                        commandOptions = new ArrayList<>();
                    }
                });
                // Action picks here build a list holding only the picked command, discarding
                // whatever the previous pick put in.
                v_action.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int item_position, long id) {
                        if (item_position > 0) {
                            selectedCommand = commandOptions.get(item_position - 1);
                            ScenarioAction action = scenario.getScenarioAction();
                            List<DeviceCommand> commands = new ArrayList<>();

                            commands.add(selectedCommand);

                            action.setCommands(commands);
                            scenario.setScenarioAction(action);

                            complete_add.setVisibility(View.VISIBLE);

                            if("complex".equalsIgnoreCase(selectedCommand.getType()) && (
                                    "target_temperature_c".equals(selectedCommand.getStateName()) ||
                                            "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) ||
                                            "setpoint_temp".equals(selectedCommand.getStateName())) )
                                showTemperatureControl(targetText);
                            else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "hvac_mode".equals(selectedCommand.getStateName()))
                                showHvacModeButtons(heatMode, coolMode, ecoMode);
                            else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "setpoint_mode".equals(selectedCommand.getStateName()))
                                showNetatmoModeButtons(frostMode, manualMode, offMode);
                            else if("complex".equalsIgnoreCase(selectedCommand.getType()) && ( "is_online".equals(selectedCommand.getStateName()) || "streaming".equalsIgnoreCase(selectedCommand.getStateName())) )
                                showCameraButtons(cameraOn, cameraOff);
                            else if("complex".equalsIgnoreCase(selectedCommand.getType()) && "TAG_REGISTER".equals(selectedCommand.getStateName()))
                                showDurationControl(targetText);
                            else {
                                controlActive = false;
                                thermostatLayout.setVisibility(View.GONE);
                                modeLayout.setVisibility(View.GONE);
                                netatmoLayout.setVisibility(View.GONE);
                                cameraLayout.setVisibility(View.GONE);
                            }
                        } else {
                            complete_add.setVisibility(View.GONE);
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

            // Confirm button. It writes the chosen control value into selectedCommand, copies the
            // protocol type for AlytDevice, then serializes the whole scenario, including that
            // same command object, and replaces the scenario container with NewScenarioFragment.
            addScenario.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside blocked mode the activity's back navigation runs first, and the same
                    // click then still builds and commits the replace transaction below.
                    if (!blocked) {
                        parentActivity.onBackPressed();
                    }

                    // The state name alone chooses the value source here; controlActive being
                    // false, as for plain commands, leaves the stored state value untouched.
                    // Example: targetValue 21.5 is written as "21.5" and durationValue 12000 as
                    // "12000".
                    if( controlActive &&
                            ("target_temperature_c".equals(selectedCommand.getStateName()) ||
                                    "TAG_TEMPERATURE".equals(selectedCommand.getStateName()) ||
                                    "setpoint_temp".equals(selectedCommand.getStateName())) )
                        selectedCommand.setStateValue(String.valueOf(targetValue));
                    else if(controlActive && "hvac_mode".equals(selectedCommand.getStateName()))
                        selectedCommand.setStateValue(hvacMode.toString());
                    else if(controlActive && "setpoint_mode".equals(selectedCommand.getStateName()))
                        selectedCommand.setStateValue(netatmoMode.toString());
                    else if(controlActive && ("is_online".equals(selectedCommand.getStateName()) ||
                            "streaming".equals(selectedCommand.getStateName())) )
                        selectedCommand.setStateValue(Boolean.toString(cameraOnline));
                    else if( controlActive && "TAG_REGISTER".equals(selectedCommand.getStateName()))
                        selectedCommand.setStateValue(Integer.toString(durationValue));

                    // Only AlytDevice carries a protocol type that is copied onto the command; kit
                    // commands and other devices keep theirs.
                    if(selectedDevice != null && selectedDevice instanceof AlytDevice)
                        selectedCommand.setProtocolType(((AlytDevice)selectedDevice).getProtocolType());

                    android.support.v4.app.FragmentTransaction transactionManager = getActivity().getSupportFragmentManager()
                            .beginTransaction();

                    // Serializing after setStateValue matters: the command in the scenario list is
                    // the same object, so the written value is included in the JSON.
                    Gson gson = new Gson();
                    String jsonObj = gson.toJson(scenario);

                    // The fragment is tagged with NewScenarioFragment's class name and receives
                    // the kit so it can pass it on.
                    transactionManager.replace(R.id.container_new_scenario, NewScenarioFragment.newInstance(jsonObj, kit), NewScenarioFragment.class.getName());

                    transactionManager.commit();
                }
            });
        }

        // Shared stepper: in temperature mode it moves targetValue, in duration mode
        // durationValue, both by selectedCommand's step, and a press that would pass the max is
        // ignored.
        ImageButton upBtn = layout.findViewById(R.id.upTemp);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(useTemperature) {
                    // Example: at 49.5 with step 0.5 and max 50, one press reaches 50.0 and the
                    // next press is ignored because 50.5 exceeds the max.
                    if (targetValue + selectedCommand.getStep() <= selectedCommand.getMax()) {
                        targetValue += selectedCommand.getStep();
                        targetText.setText(String.format(Locale.getDefault(), "%.1f°", targetValue));
                    }
                } else {
                    // Compound assignment casts the float sum back to int, so 10000 plus a step of
                    // 1000 becomes 11000 and shows as "11".
                    if (durationValue + selectedCommand.getStep() <= selectedCommand.getMax()) {
                        durationValue += selectedCommand.getStep();
                        targetText.setText(String.format(Locale.getDefault(), "%d", (durationValue/1000)));
                    }
                }
            }
        });

        // Mirror of the up button, bounded below by the command's min, which gets no default when
        // it is zero.
        ImageButton downBtn = layout.findViewById(R.id.downTemp);
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(useTemperature) {
                    // Example: at 18.0 with step 0.5 and min 18, the press is ignored since 17.5
                    // is below the min.
                    if (targetValue - selectedCommand.getStep() >= selectedCommand.getMin()) {
                        targetValue -= selectedCommand.getStep();
                        targetText.setText(String.format(Locale.getDefault(), "%.1f°", targetValue));
                    }
                } else {
                    if (durationValue - selectedCommand.getStep() >= selectedCommand.getMin()) {
                        durationValue -= selectedCommand.getStep();
                        targetText.setText(String.format(Locale.getDefault(), "%d", (durationValue/1000)));
                    }
                }
            }
        });

        // The three hvac mode buttons act as a radio group: each press stores its mode and gives
        // itself the highlight colour and the other two the neutral colour. The choice reaches the
        // command only on confirm.
        coolMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hvacMode = NestDevice.State.cool;

                coolMode.setTextColor(getResources().getColor(R.color.iotim_green));
                heatMode.setTextColor(getResources().getColor(R.color.event_device_color));
                ecoMode.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        heatMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hvacMode = NestDevice.State.heat;

                coolMode.setTextColor(getResources().getColor(R.color.event_device_color));
                heatMode.setTextColor(getResources().getColor(R.color.iotim_green));
                ecoMode.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        ecoMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hvacMode = NestDevice.State.eco;

                coolMode.setTextColor(getResources().getColor(R.color.event_device_color));
                heatMode.setTextColor(getResources().getColor(R.color.event_device_color));
                ecoMode.setTextColor(getResources().getColor(R.color.iotim_green));
            }
        });

        // Same radio behaviour for the NetatmoDevice setpoint modes, with frost mapped to hg.
        frostMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netatmoMode = NetatmoDevice.Mode.hg;

                frostMode.setTextColor(getResources().getColor(R.color.iotim_green));
                manualMode.setTextColor(getResources().getColor(R.color.event_device_color));
                offMode.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        manualMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netatmoMode = NetatmoDevice.Mode.manual;

                frostMode.setTextColor(getResources().getColor(R.color.event_device_color));
                manualMode.setTextColor(getResources().getColor(R.color.iotim_green));
                offMode.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        offMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netatmoMode = NetatmoDevice.Mode.off;

                frostMode.setTextColor(getResources().getColor(R.color.event_device_color));
                manualMode.setTextColor(getResources().getColor(R.color.event_device_color));
                offMode.setTextColor(getResources().getColor(R.color.iotim_green));
            }
        });

        // On/off pair for camera commands; the value is written as "true" or "false" on confirm.
        cameraOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraOnline = true;
                cameraOn.setTextColor(getResources().getColor(R.color.iotim_green));
                cameraOff.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        cameraOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraOnline = false;
                cameraOff.setTextColor(getResources().getColor(R.color.iotim_green));
                cameraOn.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        return layout;
    }

    /**
     * Shows only the hvac mode panel and marks controlActive. For a NestDevice it hides heat or
     * cool when the device cannot do them, leaves eco always visible, and highlights the button
     * for the current hvacMode; any other state leaves all three neutral.
     */
    private void showHvacModeButtons(TextView heatMode, TextView coolMode, TextView ecoMode) {
        controlActive = true;
        thermostatLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.VISIBLE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);

        // For devices other than NestDevice the panel is shown with whatever visibility and
        // colours the buttons already had.
        if(selectedDevice instanceof NestDevice){
            heatMode.setVisibility(((NestDevice)selectedDevice).isCanHeat() ? View.VISIBLE : View.GONE );
            coolMode.setVisibility(((NestDevice)selectedDevice).isCanCool() ? View.VISIBLE : View.GONE );

            if(hvacMode == NestDevice.State.cool){
                coolMode.setTextColor(getResources().getColor(R.color.iotim_green));
                heatMode.setTextColor(getResources().getColor(R.color.event_device_color));
                ecoMode.setTextColor(getResources().getColor(R.color.event_device_color));
            } else if(hvacMode == NestDevice.State.heat){
                coolMode.setTextColor(getResources().getColor(R.color.event_device_color));
                heatMode.setTextColor(getResources().getColor(R.color.iotim_green));
                ecoMode.setTextColor(getResources().getColor(R.color.event_device_color));
            } else if(hvacMode == NestDevice.State.eco){
                coolMode.setTextColor(getResources().getColor(R.color.event_device_color));
                heatMode.setTextColor(getResources().getColor(R.color.event_device_color));
                ecoMode.setTextColor(getResources().getColor(R.color.iotim_green));
            } else {
                coolMode.setTextColor(getResources().getColor(R.color.event_device_color));
                heatMode.setTextColor(getResources().getColor(R.color.event_device_color));
                ecoMode.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        }
    }

    /**
     * Shows only the setpoint mode panel and highlights the current netatmoMode, but recolours the
     * buttons only when the selected device is a NetatmoDevice.
     */
    private void showNetatmoModeButtons(TextView frostMode, TextView manualMode, TextView offMode) {
        controlActive = true;
        thermostatLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.GONE);


        if(selectedDevice != null && selectedDevice instanceof NetatmoDevice){
            if(netatmoMode == NetatmoDevice.Mode.hg){
                frostMode.setTextColor(getResources().getColor(R.color.iotim_green));
                manualMode.setTextColor(getResources().getColor(R.color.event_device_color));
                offMode.setTextColor(getResources().getColor(R.color.event_device_color));
            } else if(netatmoMode == NetatmoDevice.Mode.manual){
                frostMode.setTextColor(getResources().getColor(R.color.event_device_color));
                manualMode.setTextColor(getResources().getColor(R.color.iotim_green));
                offMode.setTextColor(getResources().getColor(R.color.event_device_color));
            } else if(netatmoMode == NetatmoDevice.Mode.off){
                frostMode.setTextColor(getResources().getColor(R.color.event_device_color));
                manualMode.setTextColor(getResources().getColor(R.color.event_device_color));
                offMode.setTextColor(getResources().getColor(R.color.iotim_green));
            } else {
                frostMode.setTextColor(getResources().getColor(R.color.event_device_color));
                manualMode.setTextColor(getResources().getColor(R.color.event_device_color));
                offMode.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        }

    }

    /**
     * Shows only the on/off panel; the buttons are recoloured from cameraOnline only when the
     * selected device is a NestDevice.
     */
    private void showCameraButtons(TextView cameraOn, TextView cameraOff) {
        controlActive = true;
        thermostatLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.VISIBLE);

        if(selectedDevice != null && selectedDevice instanceof NestDevice){
            if(cameraOnline){
                cameraOn.setTextColor(getResources().getColor(R.color.iotim_green));
                cameraOff.setTextColor(getResources().getColor(R.color.event_device_color));
            } else {
                cameraOn.setTextColor(getResources().getColor(R.color.event_device_color));
                cameraOff.setTextColor(getResources().getColor(R.color.iotim_green));
            }
        }
    }

    /**
     * Shows the stepper in temperature mode and seeds targetValue from the device's current
     * reading, then applies default step and max and clamps into range. Unlike the edit restore,
     * it does not read the command's stored value.
     */
    private void showTemperatureControl(TextView targetText) {
        controlActive = true;
        useTemperature = true;
        thermostatLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
        tempLabel.setText(R.string.termo_desired);

        // AlytDevice seeds from its measured temperature, while NestDevice and NetatmoDevice seed
        // from their target temperature; for the kit or another type, targetValue keeps its
        // previous value.
        if(selectedDevice instanceof NestDevice){
            targetValue = ((NestDevice)selectedDevice).getTargetTemperature();
        } else if(selectedDevice instanceof AlytDevice){
            targetValue = ( (AlytDevice)selectedDevice).getDeviceData().getTemperature();
        } else if(selectedDevice instanceof NetatmoDevice) {
            targetValue = ((NetatmoDevice) selectedDevice).getTargetTemperature();
        }


        // Defaults run before the clamp so a command with no max still gets an upper bound of 50.
        if (selectedCommand.getStep() == 0) {
            selectedCommand.setStep(0.5f);
        }
        if (selectedCommand.getMax() == 0) {
            selectedCommand.setMax(50);
        }

        // Example: a reading of 16 with min 18 shows 18.0°, and a reading of 55 with the defaulted
        // max shows 50.0°.
        if(targetValue < selectedCommand.getMin()){
            targetValue = selectedCommand.getMin();
        } else if (targetValue > selectedCommand.getMax()){
            targetValue = selectedCommand.getMax();
        }

        targetText.setText(String.format(Locale.getDefault(), "%.1f°", targetValue));
    }

    /**
     * Shows the stepper in duration mode. An AlytDevice starts at 10000, displayed as "10", and
     * other owners keep the current durationValue. Step and max defaults of 1000 and 20000 apply
     * when they are zero.
     */
    private void showDurationControl(TextView targetText) {
        controlActive = true;
        useTemperature = false;
        thermostatLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
        tempLabel.setText(R.string.rec_duration_label);

        if(selectedDevice instanceof AlytDevice){
            durationValue = 10000;
        }

        targetText.setText(String.format(Locale.getDefault(), "%d", (durationValue/1000)));

        if (selectedCommand.getStep() == 0) {
            selectedCommand.setStep(1000f);
        }
        if (selectedCommand.getMax() == 0) {
            selectedCommand.setMax(20000f);
        }
    }


    /**
     * Device spinner rows: row 0 is the prompt, rows 1..n are the listed devices, and one extra
     * last row is the kit when it has outputs.
     */
    private class DeviceAdapter extends BaseAdapter {
        List<IoTDevice> devices;

        DeviceAdapter(List<IoTDevice> devices) {
            this.devices = devices;
        }

        @Override
        public int getCount() {
            // Example: 3 devices with a kit gives 5 rows and the kit sits at row 4, which is both
            // devices.size()+1 and getCount()-1.
            return devices.size() + (kitHasOutputs ? 2 : 1);
        }

        @Override
        public Object getItem(int i) {
            // The prompt row and the kit row have no IoTDevice and give null; listeners use their
            // own row arithmetic instead of this method.
            return i > 0 && i <= devices.size() ? devices.get(i - 1) : null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; selection handling in this class relies on row positions
            // only.
            return 0;
        }

        @Override
        public View getView(int i, View v, ViewGroup container) {
            // Recycled rows are reused, so every property set below is reset first to avoid
            // leftovers from the last row type.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.listitem_add_device_scenario, container, false);
            }
            TextView labelDevice = (TextView) v.findViewById(R.id.name_device_scenario);
            ImageView deviceIcon = (ImageView) v.findViewById(R.id.icon_device);

            deviceIcon.setVisibility(View.GONE);
            labelDevice.setTextColor(getResources().getColor(R.color.event_gray_color));
            labelDevice.setTextSize(14f);

            if (i > 0) {
                // The kit row is the last row only when the kit has outputs; it shows the kit's
                // name with a fixed security icon.
                if(kitHasOutputs && i == getCount()-1){

                    deviceIcon.setVisibility(View.VISIBLE);
                    labelDevice.setText(kit.getName());
                    labelDevice.setTextColor(getResources().getColor(R.color.event_gray_color));
                    deviceIcon.setImageResource(R.drawable.ico_dev_security);
                } else {
                    IoTDevice device = devices.get(i - 1);
                    deviceIcon.setVisibility(View.VISIBLE);
                    labelDevice.setText(device.getDeviceName());

                    if (device instanceof AlytDevice) {
                        deviceIcon.setImageResource(DeviceUi.getDeviceIcon((AlytDevice) devices.get(i - 1)));
                    } else if (device instanceof NestDevice) {
                        // NestDevice picks between a camera and a thermostat icon by comparing its
                        // type with "CAMERA".
                        deviceIcon.setImageResource(((NestDevice) device).getNestDeviceType().equals("CAMERA") ? R.drawable.ico_dev_nest_camera : R.drawable.ico_dev_nest_thermo);

                    } else if (device instanceof NetatmoDevice) {
                        deviceIcon.setImageResource(R.drawable.ico_dev_netatmo);
                    }
                }
            } else {
                labelDevice.setText(getString(R.string.choose_device));
                labelDevice.setTextColor(getResources().getColor(R.color.event_expiry_text));
            }
            return v;
        }
    }

    /**
     * Action spinner rows: row 0 is the "choose event" prompt and row i shows commands.get(i - 1),
     * which matches the item_position - 1 lookup in the action listeners.
     */
    private class CommandAdapter extends BaseAdapter {
        List<DeviceCommand> commands;

        CommandAdapter(List<DeviceCommand> commands) {
            this.commands = commands;
        }

        @Override
        public int getCount() {
            // One extra row for the prompt, so an empty command list still gives a one-row
            // spinner.
            return commands.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // Null for the prompt row; otherwise the command at i - 1.
            return i > 0 ? commands.get(i - 1) : null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View v, ViewGroup container) {
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.listitem_add_device_scenario, container, false);
            }
            TextView labelDevice = (TextView) v.findViewById(R.id.name_device_scenario);
            ImageView deviceIcon = (ImageView) v.findViewById(R.id.icon_device);

            // INVISIBLE, unlike GONE, keeps the icon's space, so labels stay aligned with the
            // prompt row even though the icon image is set below.
            deviceIcon.setVisibility(View.INVISIBLE);
            labelDevice.setTextColor(getResources().getColor(R.color.event_gray_color));
            labelDevice.setTextSize(14f);

            if (i > 0) {
                labelDevice.setText(commands.get(i - 1).getDescription());
                // The small action icon is looked up from the command's icon id through DeviceUi.
                deviceIcon.setImageResource(DeviceUi.getActionSmallIcon(commands.get(i - 1).getIcon_id()));
            } else {
                labelDevice.setText(getString(R.string.choose_event));
                labelDevice.setTextColor(getResources().getColor(R.color.event_expiry_text));
            }
            return v;
        }
    }

}
