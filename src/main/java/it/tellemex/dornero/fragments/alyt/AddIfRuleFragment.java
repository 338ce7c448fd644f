/*
 * Builds the screen where the user picks one "if" condition for a rule. The user chooses a device
 * or the alarm kit, then one of its input commands, then a value that depends on the command kind:
 * a threshold with a comparison, a mode, an on/off state or a geofence. onAttach decodes the
 * arguments, and onCreateView builds the spinners, restores a saved condition when editing and
 * attaches the listeners. The spinner listeners and the show helpers share mutable fields:
 * selectedDevice, selectedCommand, the value fields, the mode flags, comparisonType and
 * hasCondition. The add button writes those fields into selectedCommand and replaces this screen
 * with a NewRuleFragment built from the updated rule.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import it.tellemex.dornero.activities.iot.GeofenceActivity;
import it.tellemex.dornero.activities.iot.RuleView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.Geofence;
import it.tellemex.dornero.model.iot.IHealthDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.LastLocation;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All three spinners keep position 0 for a hint row, so list index i appears at spinner position i
 * + 1. The device spinner can add a kit row after the devices, and the geofence spinner adds an
 * add/modify row at the end; every position lookup in this class depends on those offsets.
 */
public class AddIfRuleFragment extends BaseFragment {


    /**
     * Stores the rule as a JSON string and the device list through a Serializable cast, so callers
     * must pass a list type that implements Serializable or the cast throws ClassCastException.
     * The kit is stored only when non-null. isCancellable is stored under the cancellable key and
     * later becomes isEditing; index names the condition to replace.
     */
    public static AddIfRuleFragment newInstance(String modRule, List<? extends IoTDevice> currentDevices, Boolean isCancellable, int index, Kit kit) {
        AddIfRuleFragment instanceFragment = new AddIfRuleFragment();
        Bundle args = new Bundle();
        args.putString("mod_rule", modRule);
        args.putSerializable("current_devices", (Serializable) currentDevices);

        if (kit != null) {
            args.putSerializable("security", kit);
        }
        args.putBoolean(RuleArgs.CANCELLABLE_KEY, isCancellable);
        args.putInt(RuleArgs.INDEX_KEY, index);
        instanceFragment.setArguments(args);
        return instanceFragment;
    }

    /**
     * Taken from the cancellable argument. When true, onCreateView restores the condition at
     * ruleIndex, and a new action pick replaces that entry instead of appending a new one.
     */
    Boolean isEditing = false;

    /**
     * Decodes the arguments before onCreateView runs, so the view code can read rule, kit,
     * currentDevices and ruleIndex. existingConditions is set only when the decoded rule already
     * holds at least one condition, and stays null otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey(RuleArgs.INDEX_KEY)) {
                ruleIndex = b.getInt(RuleArgs.INDEX_KEY);
            }

            if (b.containsKey("mod_rule")) {
                // Gson builds a new Rule from the JSON, so every change made on this screen goes
                // to this copy, which is later handed to NewRuleFragment.
                rule = new Gson().fromJson(b.getString("mod_rule"), Rule.class);

                if (rule != null) {
                    if (rule.getIfConditions() != null && rule.getIfConditions().size() > 0) {
                        existingConditions = rule.getIfConditions();
                    }
                }
            }
            if (b.containsKey(RuleArgs.CANCELLABLE_KEY)) {
                isEditing = b.getBoolean(RuleArgs.CANCELLABLE_KEY, false);
            }

            if (b.containsKey("current_devices")) {
                // Unchecked cast of the stored list; it works as long as newInstance was given a
                // list of IoTDevice objects.
                currentDevices = (List<? extends IoTDevice>) b.getSerializable("current_devices");
            }
            // getSerializable gives null when the key is absent, which is what happens when
            // newInstance received no kit.
            kit = (Kit) b.getSerializable("security");
        }
    }

    /**
     * Working copy of the rule. The action listener rewrites its if-condition list every time an
     * action is picked.
     */
    private Rule rule;

    /**
     * Devices from currentDevices that have at least one input command. The device spinner shows
     * them at positions 1 to size, each one offset by the hint row.
     */
    private List<IoTDevice> devices;
    /**
     * Unfiltered device list from the arguments, passed on unchanged to NewRuleFragment by the add
     * button.
     */
    private List<? extends IoTDevice> currentDevices;
    /**
     * Input commands of the device or kit currently chosen. Action spinner position p maps to
     * index p - 1, so this list must always be the one behind the action adapter.
     */
    private List<DeviceCommand> inputCommands;

    private Spinner deviceSpinner, actionSpinner, geofenceSpinner;
    /**
     * Containers toggled as the user moves down the chain: the action container appears once a
     * device is chosen, and the geofence container appears for geofence commands.
     */
    private RelativeLayout deviceContainer, actionContainer, geofenceContainer;

    /**
     * Holds the add button. It is hidden until a usable action is chosen and, for a tag device,
     * until a geofence is chosen too.
     */
    private LinearLayout completeLayout;

    /**
     * Value pickers for the different command kinds. Each show helper makes its own pickers
     * visible and hides the others before loading a starting value.
     */
    private LinearLayout thermostatLayout, comparisonLayout, modeLayout , netatmoLayout;
    // CAMERA
    private LinearLayout cameraLayout;
    /**
     * Comparison choice. A click stores 5, 3 or 1 in comparisonType and paints only the clicked
     * button green.
     */
    private TextView equalButton, lessButton, greaterButton;

    /**
     * Displays the current threshold. Its format follows the active mode: one decimal with a
     * degree sign for temperature, one decimal and a percent sign for humidity, and a whole number
     * for luminance and vitals.
     */
    private TextView targetTempView;
    private TextView heatButton, coolButton, ecoButton;
    private TextView frostButton, manualButton, offButton;
    // CAMERA
    private TextView cameraOnButton, cameraOffButton;

    /**
     * Step buttons. Each press moves the active value by selectedCommand's step, within that
     * command's min and max.
     */
    private ImageButton upTempButton, downTempButton;

    /**
     * The condition being built. The step buttons read its step, min and max, and the add button
     * writes into it, so it must be set before either runs.
     */
    private DeviceCommand selectedCommand;
    /**
     * Device that owns the chosen command. It is null when the kit row is chosen, so the Alyt,
     * Nest, Netatmo and tag branches are all skipped for the kit.
     */
    private IoTDevice selectedDevice;
    /**
     * hasCondition is set by every show helper and gates every value write in the add button.
     * hasSecurityInput decides whether the device spinner has a kit row.
     */
    private boolean hasCondition, hasSecurityInput;
    // 5 = equal to, 3 = less than, 1 = greater than
    private int comparisonType = -1;
    /**
     * Snapshot of the rule's conditions taken in onAttach. It is non-null only when the rule
     * started with at least one condition.
     */
    private List<DeviceCommand> existingConditions;
    /**
     * Id of the chosen geofence, kept as text. The add button stores it as the command's state
     * value.
     */
    private String geofenceId;

    /**
     * Thresholds for the numeric kinds. Only the field that matches the active mode flag is
     * stepped and saved.
     */
    private float temperature, humidity, pressure;
    /**
     * Stays -1 until a saved value or an Alyt reading replaces it.
     */
    private int luminance = -1;
    /**
     * Position in the rule's condition list of the condition being edited. It is read only in
     * editing mode.
     */
    private int ruleIndex;
    /**
     * Alarm kit from the arguments, or null. When it has inputs, it appears as the last device
     * row.
     */
    private Kit kit;

    /**
     * Starting modes. The editing path replaces them when the saved command has a state value, and
     * the mode buttons replace them on click.
     */
    private NetatmoDevice.Mode netatmoMode = NetatmoDevice.Mode.manual;
    private NestDevice.State nestState = NestDevice.State.heat;
    //control if is camera on or off
    private boolean cameraOn = true;
    /**
     * Select what the step buttons change. Pressure is checked first, then temperature, then
     * luminance, and humidity is used when all three are false.
     */
    private boolean isTemperatureMode = true, isPressureMode = false, isLuminanceMode = false;

    /**
     * Binds the views and keeps only devices that have inputs, then runs one of three setups. When
     * editing a saved condition, it restores the device, action and value, then attaches all three
     * listeners. When adding to a rule that already has conditions, a pick is appended. When the
     * rule has no condition yet, a pick becomes the only condition.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_if_rule, container, false);
        ((BaseActivity) getActivity()).showTitle(getString(R.string.if_title));

        // Views are looked up once here and kept in fields, so the listeners and show helpers can
        // change them later without searching again.
        deviceSpinner = (Spinner) rootView.findViewById(R.id.spinner_device);
        actionSpinner = (Spinner) rootView.findViewById(R.id.spinner_action);
        geofenceSpinner = (Spinner) rootView.findViewById(R.id.spinner_geofence);
        deviceContainer = (RelativeLayout) rootView.findViewById(R.id.container_spinner_device);
        actionContainer = (RelativeLayout) rootView.findViewById(R.id.container_spinner_action);
        geofenceContainer = (RelativeLayout) rootView.findViewById(R.id.container_spinner_geofence);
        completeLayout = (LinearLayout) rootView.findViewById(R.id.complete_add_device);
        Button addScenarioButton = (Button) rootView.findViewById(R.id.btn_add_scenario);

        thermostatLayout = (LinearLayout) rootView.findViewById(R.id.termostatLayout);
        comparisonLayout = (LinearLayout) rootView.findViewById(R.id.comparisonLayout);
        modeLayout = (LinearLayout) rootView.findViewById(R.id.modeLayout);
        netatmoLayout = (LinearLayout) rootView.findViewById(R.id.netatmoLayout);
        // CAMERA
        cameraLayout = (LinearLayout) rootView.findViewById(R.id.cameraLayout);

        equalButton = (TextView) rootView.findViewById(R.id.equalBtn);
        lessButton = (TextView) rootView.findViewById(R.id.lessBtn);
        greaterButton = (TextView) rootView.findViewById(R.id.greaterBtn);

        //kit alarm
        hasSecurityInput = (kit != null && kit.getInput() != null && kit.getInput().size() > 0);

        targetTempView = (TextView) rootView.findViewById(R.id.targetTemp);

        heatButton = (TextView) rootView.findViewById(R.id.heatBtn);
        coolButton = (TextView) rootView.findViewById(R.id.coolBtn);
        ecoButton = (TextView) rootView.findViewById(R.id.ecoBtn);

        frostButton=(TextView) rootView.findViewById(R.id.frostBtn);
        manualButton=(TextView) rootView.findViewById(R.id.manualBtn);
        offButton=(TextView) rootView.findViewById(R.id.offBtn);

        //CAMERA
        cameraOnButton = (TextView) rootView.findViewById(R.id.cameraOnBtn);
        cameraOffButton = (TextView) rootView.findViewById(R.id.cameraOffBtn);

        upTempButton = (ImageButton) rootView.findViewById(R.id.upTemp);
        downTempButton = (ImageButton) rootView.findViewById(R.id.downTemp);

        // A device without input commands cannot trigger anything, so it is left out of the
        // spinner list built here.
        devices = new ArrayList<>();

        // The host activity must implement RuleView, or this cast throws. It is captured as final
        // so the alert and the add button can call back into the host.
        final RuleView registeredRule = (RuleView) getActivity();

        //filter devices that have no input to be controlled
        for (IoTDevice device : currentDevices) {
            if (device.getInput() != null && device.getInput().size() > 0) {
                devices.add(device);
            }
        }

        // With no device inputs and no kit inputs there is nothing to choose. The device spinner
        // is hidden, and pressing OK on the alert leaves the screen through the host's back
        // handling.
        if (devices.size() <= 0 && !hasSecurityInput) {
            deviceContainer.setVisibility(View.GONE);
            showAlert(getString(R.string.alert_error_title),
                    getString(R.string.error_no_devices_for_action),
                    null, null, getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            registeredRule.onBackPressed();
                        }
                    });

        } else {
            deviceSpinner.setAdapter(new DeviceAdapter(devices));
            inputCommands = new ArrayList<>();

            // rule is read here without a null check, so the mod_rule argument must hold JSON that
            // decodes to a rule.
            if (rule.getIfConditions() != null && rule.getIfConditions().size() > 0) {
                if (isEditing) {

                    // index follows the loop position, to be turned into a spinner position on a
                    // match. commandIndex is the matched command's index in that device's inputs,
                    // and stays 0 when no input matches.
                    int index = 0;
                    int commandIndex = 0;
                    actionContainer.setVisibility(View.VISIBLE);

                    for (IoTDevice device : devices) {
                        // An Alyt device matches when its otherID equals either the condition's
                        // uid as text or its otherId. A null otherID is replaced by a fixed
                        // placeholder string so that equals can run.
                        boolean isSameAlytDevice = false;
                        if (device instanceof AlytDevice) {
                            String otherID = "xxxxx";
                            if (((AlytDevice) device).getOtherID() != null) {
                                otherID = ((AlytDevice) device).getOtherID();
                            }

                            isSameAlytDevice = otherID.equals(Integer.toString(((DeviceCommand) rule.getIfConditions().get(ruleIndex)).getUid())) ||
                                    otherID.equals(((DeviceCommand) rule.getIfConditions().get(ruleIndex)).getOtherId());
                        }

                        // Devices that are not iHealth pass this check. An iHealth device passes
                        // only when its type fits the condition's list type: IHEALTD_WD with
                        // weight, or IHEALTD_BPD with bp.
                        boolean isDeviceOfSameType = true;
                        if (device instanceof IHealthDevice) {
                            isDeviceOfSameType = (((IHealthDevice) device).getType().equals("IHEALTD_WD") &&
                                    "weight".equals(((DeviceCommand) rule.getIfConditions().get(ruleIndex)).getListType())) ||
                                    (((IHealthDevice) device).getType().equals("IHEALTD_BPD") &&
                                            "bp".equals(((DeviceCommand) rule.getIfConditions().get(ruleIndex)).getListType()));
                        }

                        // A device is selected when it passes the type check and either has a
                        // non-null device id equal to the condition's id or matches as an Alyt
                        // device. The first such device in the list wins.
                        if (isDeviceOfSameType && (device.getDeviceId() != null &&
                                device.getDeviceId().equals(((DeviceCommand) rule.getIfConditions().get(ruleIndex)).getId())
                                || isSameAlytDevice)) {

                            selectedDevice = device;

                            // Pre-increment turns the list index into the spinner position past
                            // the hint row. For a match at devices[2], index is 2 after two loop
                            // passes, and ++index selects position 3. The false argument turns off
                            // the selection animation.
                            deviceSpinner.setSelection(++index, false);
                            // The condition is taken from the rule's own list, so later writes to
                            // selectedCommand change that entry directly.
                            selectedCommand = rule.getIfConditions().get(ruleIndex);

                            // An input matches only when both its command id and its description,
                            // ignoring case, agree with the saved condition. The first match sets
                            // commandIndex.
                            for (int i = 0; i < device.getInput().size(); i++) {
                                DeviceCommand dc = device.getInput().get(i);

                                if (dc.getCommandId() == selectedCommand.getCommandId()) {
                                    if (dc.getDescription() != null && dc.getDescription().equalsIgnoreCase(selectedCommand.getDescription())) {
                                        commandIndex = i;
                                        break;
                                    }
                                }
                            }

                            // inputCommands must be the same list the action adapter shows, so
                            // that the action listener maps positions to the right commands.
                            inputCommands = device.getInput();
                            actionSpinner.setAdapter(new CommandAdapter(device.getInput()));
                            completeLayout.setVisibility(View.VISIBLE);
                            break;
                        }

                        index++;
                    }

                    //search in security
                    if (selectedCommand == null && hasSecurityInput) {
                        // No device matched. The condition belongs to the kit when its id equals
                        // the kit code, and the kit row sits right after the devices, at position
                        // devices.size() + 1.
                        DeviceCommand dc = rule.getIfConditions().get(ruleIndex);

                        if (dc.getId() != null && dc.getId().equals(kit.getCode())) {
                            selectedCommand = dc;
                            inputCommands = kit.getInput();

                            deviceSpinner.setSelection(devices.size() + 1, false);

                            for (int i = 0; i < kit.getInput().size(); i++) {
                                DeviceCommand securityDc = kit.getInput().get(i);

                                if (securityDc.getCommandId() == selectedCommand.getCommandId()) {
                                    if (securityDc.getDescription() != null && securityDc.getDescription().equalsIgnoreCase(selectedCommand.getDescription())) {
                                        commandIndex = i;
                                        break;
                                    }
                                }
                            }

                            actionSpinner.setAdapter(new CommandAdapter(kit.getInput()));
                            completeLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // selectedCommand is still null only when neither a device nor the kit
                    // matched, and that case is reported below as a removed device.
                    if (selectedCommand != null) {
                        //add 1 because spinner has a hint as first entry
                        actionSpinner.setSelection(commandIndex + 1, false);

                        // Each branch below restores one command kind from the saved condition
                        // into the shared fields and shows its controls. Unlike showControlFor, it
                        // keeps the saved value instead of reading the device.
                        if (isGeofenceCommand(selectedCommand)) {
                            geofenceContainer.setVisibility(View.VISIBLE);
                            hasCondition = true;

                            try {
                                geofenceId = selectedCommand.getStateValue();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Geofence lists come only from tag devices. For any other device the
                            // geofence spinner is shown without a new adapter.
                            if (selectedDevice instanceof TimTagDevice) {
                                boolean isSet = false;
                                TimTagDevice dev = (TimTagDevice) selectedDevice;
                                // The geofence spinner offsets list index i to position i + 1. If
                                // the saved id is not in the tag's current list, the hint row is
                                // selected and the user is told the geofence was removed.
                                GeofenceAdapter adapter = new GeofenceAdapter(dev.getGeofences());
                                geofenceSpinner.setAdapter(adapter);

                                int pos = 0;
                                for (int i = 0; i < dev.getGeofences().size(); i++) {
                                    if (dev.getGeofences().get(i).getGeofenceId() == Long.valueOf(geofenceId)) {
                                        isSet = true;
                                        pos = i;
                                        break;
                                    }
                                }

                                if (isSet) {
                                    geofenceSpinner.setSelection(pos + 1);

                                } else {
                                    geofenceSpinner.setSelection(0);

                                    showAlert(getString(R.string.alert_error_title),
                                            getString(R.string.device_command_geofence_removed),
                                            getString(R.string.alert_btn_close), null, null, null);
                                }
                            }

                        } else if (isTemperatureCommand(selectedCommand)) {
                            thermostatLayout.setVisibility(View.VISIBLE);
                            comparisonLayout.setVisibility(View.VISIBLE);
                            hasCondition = true;

                            // Restores the saved comparison code. Codes 5, 1 and 3 highlight their
                            // button below, and any other value leaves all three neutral.
                            comparisonType = selectedCommand.getComparisonType();

                            try {
                                // The saved threshold is text. If it fails to parse, or is null,
                                // the device's current reading is used for Alyt, Nest and Netatmo
                                // devices, and any other device keeps the previous field value.
                                temperature = Float.valueOf(selectedCommand.getStateValue());

                            } catch (Exception e) {
                                e.printStackTrace();

                                if (selectedDevice instanceof AlytDevice) {
                                    temperature = ((AlytDevice) selectedDevice).getDeviceData().getTemperature();

                                } else if (selectedDevice instanceof NestDevice) {
                                    temperature = ((NestDevice) selectedDevice).getAmbientTemperature();

                                } else if (selectedDevice instanceof NetatmoDevice) {
                                    temperature = ((NetatmoDevice) selectedDevice).getTemperature();
                                }
                            }

                            // Uses one decimal with the default locale's separator; for example,
                            // 21.5 is shown as 21.5°.
                            targetTempView.setText(String.format(Locale.getDefault(), "%.1f°", temperature));

                            // Alyt temperature conditions are offered only less and greater.
                            equalButton.setVisibility((selectedDevice instanceof AlytDevice) ? View.GONE : View.VISIBLE);

                            if (comparisonType == 5) {
                                equalButton.setTextColor(getResources().getColor(R.color.iotim_green));

                            } else if (comparisonType == 1) {
                                greaterButton.setTextColor(getResources().getColor(R.color.iotim_green));

                            } else if (comparisonType == 3) {
                                lessButton.setTextColor(getResources().getColor(R.color.iotim_green));
                            }

                            // A zero step or max from the saved command is replaced with 0.5 and
                            // 50, so the step buttons get a nonzero step and an upper bound.
                            if (selectedCommand.getStep() == 0) {
                                selectedCommand.setStep(0.5f);
                            }

                            if (selectedCommand.getMax() == 0) {
                                selectedCommand.setMax(50);
                            }

                        } else if (isHumidityCommand(selectedCommand)) {
                            // Clearing the temperature flag, while the pressure and luminance
                            // flags are still false, makes the step buttons change humidity.
                            isTemperatureMode = false;
                            thermostatLayout.setVisibility(View.VISIBLE);
                            comparisonLayout.setVisibility(View.VISIBLE);
                            hasCondition = true;

                            comparisonType = selectedCommand.getComparisonType();

                            try {
                                humidity = Float.valueOf(selectedCommand.getStateValue());

                            } catch (Exception e) {
                                e.printStackTrace();

                                if (selectedDevice instanceof AlytDevice) {
                                    humidity = ((AlytDevice) selectedDevice).getDeviceData().getHumidity();
                                }
                            }
                            // The percent sign is added outside the format pattern; for example, a
                            // humidity of 45 is shown as 45.0%.
                            String humidityStringValue = String.format(Locale.getDefault(), "%.1f",  humidity) + "%" ;
                            targetTempView.setText(humidityStringValue);

                            // The equal option is hidden for humidity, in this path and in
                            // showHumidityControl.
                            equalButton.setVisibility(View.GONE);
                            if (comparisonType == 5) {
                                equalButton.setTextColor(getResources().getColor(R.color.iotim_green));

                            } else if (comparisonType == 1) {
                                greaterButton.setTextColor(getResources().getColor(R.color.iotim_green));

                            } else if (comparisonType == 3) {
                                lessButton.setTextColor(getResources().getColor(R.color.iotim_green));
                            }

                        } else if (isHvacModeCommand(selectedCommand)) {
                            hasCondition = true;
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.VISIBLE);

                            // With no saved state value, nestState keeps its starting value, heat,
                            // and the mode buttons are not refreshed here.
                            if (selectedCommand.getStateValue() != null) {
                                nestState = NestDevice.State.getModeFromString(selectedCommand.getStateValue());
                                showNestModeButtons(heatButton, coolButton, ecoButton);
                            }
                        } else if (isSetpointModeCommand(selectedCommand)) {
                            hasCondition = true;
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.GONE);
                            netatmoLayout.setVisibility(View.VISIBLE);

                            if (selectedCommand.getStateValue() != null) {
                                netatmoMode = NetatmoDevice.Mode.getModeFromString(selectedCommand.getStateValue());
                                showNetatmoModeButtons(frostButton, manualButton, offButton);
                            }
                        } else if (isCameraCommand(selectedCommand)) {
                            hasCondition = true;
                            thermostatLayout.setVisibility(View.GONE);
                            modeLayout.setVisibility(View.GONE);
                            netatmoLayout.setVisibility(View.GONE);
                            cameraLayout.setVisibility(View.VISIBLE);

                            // Boolean.parseBoolean gives true only for "true" in any case and does
                            // not throw, so any other text restores the off state.
                            if (selectedCommand.getStateValue() != null) {
                                try {
                                    cameraOn = Boolean.parseBoolean(selectedCommand.getStateValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A state name of exactly status marks the kit alarm, which
                                // relabels the on and off buttons. Here the match is
                                // case-sensitive, while showControlFor ignores case.
                                showCameraButtons(cameraOnButton, cameraOffButton, "status".equals(selectedCommand.getStateName()));
                            }


                        } else if (isLuminanceCommand(selectedCommand)) {
                            // Luminance mode turns temperature off and luminance on, so the step
                            // buttons change the integer luminance field.
                            isTemperatureMode = false;
                            isLuminanceMode = true;
                            thermostatLayout.setVisibility(View.VISIBLE);
                            comparisonLayout.setVisibility(View.VISIBLE);
                            hasCondition = true;

                            comparisonType = selectedCommand.getComparisonType();

                            try {
                                // Integer.valueOf rejects decimal text such as 40.0, which falls
                                // back to the Alyt reading. The add button saves luminance as
                                // whole-number text, which parses here.
                                luminance = Integer.valueOf(selectedCommand.getStateValue());

                            } catch (Exception e) {
                                e.printStackTrace();

                                if (selectedDevice instanceof AlytDevice) {
                                    // The cast drops the fraction of the Alyt reading; for
                                    // example, 123.9 becomes 123.
                                    luminance = (int) ((AlytDevice) selectedDevice).getDeviceData().getLuminance();
                                }
                            }

                            targetTempView.setText(String.format(Locale.getDefault(), "%d", luminance));

                            equalButton.setVisibility(View.GONE);

                            if (comparisonType == 5) {
                                equalButton.setTextColor(getResources().getColor(R.color.iotim_green));

                            } else if (comparisonType == 1) {
                                greaterButton.setTextColor(getResources().getColor(R.color.iotim_green));

                            } else if (comparisonType == 3) {
                                lessButton.setTextColor(getResources().getColor(R.color.iotim_green));
                            }


                        } else if (isVitalCommand(selectedCommand)) {
                            // Vital conditions restore only the comparison and the value here, and
                            // showPressureControl does the rest.
                            comparisonType = selectedCommand.getComparisonType();

                            if (selectedCommand.getStateValue() != null) {
                                try {
                                    pressure = Float.valueOf(selectedCommand.getStateValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // rootView is passed because getView() returns null until onCreateView
                            // has returned.
                            showPressureControl(targetTempView, rootView);
                        }

                    } else {
                        // A saved condition whose device and kit are both gone cannot be restored.
                        // The user is told, and the listeners below still let a new device be
                        // chosen.
                        showAlert(getString(R.string.alert_error_title),
                                getString(R.string.device_command_device_removed),
                                getString(R.string.alert_btn_close), null, null, null);
                    }


                    // Listeners are attached after the restoring code above. In editing mode the
                    // action listener runs with newCondition false, so a new pick replaces the
                    // entry at ruleIndex.
                    setupDeviceListener();
                    setupActionListener(false);
                    setupGeofenceListener();

                } else {
                    // The rule already has conditions and is not being edited, so each pick is
                    // appended to a copy of existingConditions.
                    setupDeviceListener();
                    setupActionListener(false);
                }

            } else {
                // The rule has no condition yet, so each pick becomes the only entry in its list.
                setupDeviceListener();
                setupActionListener(true);
            }

            // Writes the current value into selectedCommand for its kind, each write gated on
            // hasCondition, then swaps this screen for NewRuleFragment. Hvac and camera conditions
            // fix the comparison at 5 (equal), while set-point conditions store only the mode.
            addScenarioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host's back handling runs before the value is stored and before the
                    // fragment swap below.
                    registeredRule.onBackPressed();

                    if (hasCondition && isGeofenceCommand(selectedCommand)) {
                        selectedCommand.setStateValue(geofenceId);

                    } else if (hasCondition && isTemperatureCommand(selectedCommand)) {
                        selectedCommand.setStateValue(String.valueOf(temperature));
                        selectedCommand.setComparisonType(comparisonType);

                    } else if (hasCondition && isHumidityCommand(selectedCommand)) {
                        selectedCommand.setStateValue(String.valueOf(humidity));
                        selectedCommand.setComparisonType(comparisonType);

                    } else if (hasCondition && isHvacModeCommand(selectedCommand)) {
                        selectedCommand.setStateValue(nestState.toString());
                        selectedCommand.setComparisonType(5);

                    } else if (hasCondition && isSetpointModeCommand(selectedCommand)) {
                        selectedCommand.setStateValue(netatmoMode.toString());

                    } else if (hasCondition && isCameraCommand(selectedCommand)) {
                        selectedCommand.setStateValue(Boolean.toString(cameraOn));
                        selectedCommand.setComparisonType(5);

                    } else if (hasCondition && isVitalCommand(selectedCommand)) {
                        selectedCommand.setStateValue(String.valueOf(pressure));
                        selectedCommand.setComparisonType(comparisonType);

                    } else if (hasCondition && isLuminanceCommand(selectedCommand)) {
                        selectedCommand.setStateValue(String.valueOf(luminance));
                        selectedCommand.setComparisonType(comparisonType);
                    }

                    // Only Alyt devices pass a protocol type into the command. For the kit,
                    // selectedDevice is null and this step is skipped.
                    if (selectedDevice != null) {
                        if (selectedDevice instanceof AlytDevice) {
                            selectedCommand.setProtocolType(((AlytDevice) selectedDevice).getProtocolType());
                        }
                    }

                    // NewRuleFragment receives this rule object, with its updated conditions,
                    // along with the unfiltered device list and the kit.
                    NewRuleFragment fragment = NewRuleFragment.newInstance(rule, currentDevices, kit);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // popBackStack only queues the pop. The replace transaction was begun above
                    // and is committed right after, putting NewRuleFragment into
                    // container_new_rule.
                    getActivity().getSupportFragmentManager().popBackStack();
                    ft.replace(R.id.container_new_rule, fragment, NewRuleFragment.class.getName());
                    ft.commit();
                }
            });

            setupButtons();
        }

        return rootView;
    }


    /**
     * Maps device spinner positions. Position 0 is the hint and clears the commands, positions 1
     * to n select devices[p - 1], and position n + 1 selects the kit, but only when the kit has
     * inputs. For example, with 3 devices and a kit, position 4 is the kit. Every selection hides
     * the value layouts, so controls from the previous device are not left showing.
     */
    private void setupDeviceListener() {
        deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    actionContainer.setVisibility(View.VISIBLE);
                    // Picking the kit entry switches the commands to the kit's input and clears
                    // selectedDevice. The kit entry exists only when hasSecurityInput is
                    // true.
                    if (hasSecurityInput && position == devices.size() + 1) {
                        // The kit's inputs become the action list, and selectedDevice is cleared
                        // so no device-specific branch runs for the kit.
                        inputCommands = kit.getInput();
                        selectedDevice = null;
                    } else {
                        inputCommands = devices.get(position - 1).getInput();
                        selectedDevice = devices.get(position - 1);
                    }
                    // A new adapter puts the action spinner back on its hint row, so the user must
                    // pick an action again for the new device.
                    actionSpinner.setAdapter(new CommandAdapter(inputCommands));

                } else {
                    actionContainer.setVisibility(View.GONE);
                    inputCommands = new ArrayList<>();
                }

                hideAllLayouts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                actionContainer.setVisibility(View.GONE);
                inputCommands = new ArrayList<>();
            }
        });
    }

    /**
     * When newCondition is true, a pick replaces the rule's conditions with a one-element list.
     * Otherwise the list is rebuilt from existingConditions on each pick, and the pick is appended
     * or, in editing mode, placed at ruleIndex. Rebuilding from the saved copy keeps repeated
     * picks from piling up: with existing [A, B], picking C and then D while adding leaves [A, B,
     * D].
     */
    private void setupActionListener(final boolean newCondition) {
        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    if (newCondition) {
                        selectedCommand = inputCommands.get(position - 1); //subtract 1 to avoid hint in spinner

                        List<DeviceCommand> newRuleList = new ArrayList<>();
                        newRuleList.add(selectedCommand);

                        rule.setIfConditions(newRuleList);

                    } else {
                        selectedCommand = inputCommands.get(position - 1);

                        List<DeviceCommand> combinedRuleList = new ArrayList<>();
                        // existingConditions is non-null here, because this branch is set up only
                        // when the rule started with at least one condition.
                        for (DeviceCommand command : existingConditions) {
                            combinedRuleList.add(command);
                        }

                        if (!isEditing) {
                            combinedRuleList.add(selectedCommand);

                        } else {
                            // set requires ruleIndex to lie within the existing list, or it throws
                            // IndexOutOfBoundsException.
                            combinedRuleList.set(ruleIndex, selectedCommand);
                        }

                        rule.setIfConditions(new ArrayList<DeviceCommand>());
                        rule.setIfConditions(combinedRuleList);
                    }

                    // A tag's condition is finished only once a geofence is chosen, so the add
                    // button stays hidden for tags until the geofence listener shows it.
                    if (selectedDevice instanceof TimTagDevice) {
                        completeLayout.setVisibility(View.GONE);

                    } else {
                        completeLayout.setVisibility(View.VISIBLE);
                    }

                    // Loads the starting value and controls for the new command. Values come from
                    // the device, not from the saved condition.
                    showControlFor(selectedCommand);

                } else {
                    // Moving back to the hint drops the whole condition list only for a first
                    // condition. In the other modes, the rule keeps the list built by the last
                    // pick.
                    if (newCondition) {
                        rule.setIfConditions(null);
                    }

                    completeLayout.setVisibility(View.GONE);
                    geofenceContainer.setVisibility(View.GONE);

                    hideAllLayouts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Position 0 is the hint and hides the add button, and positions 1 to n choose a geofence and
     * store its id. The last position opens GeofenceActivity for a tag with request code 101. For
     * example, with 2 geofences the count is 4: positions 1 and 2 are geofences and position 3
     * opens the editor.
     */
    private void setupGeofenceListener() {
        geofenceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    if (position < geofenceSpinner.getCount() - 1) {
                        // getItemAtPosition goes through GeofenceAdapter.getItem, which gives
                        // geofences[position - 1] for these positions.
                        Geofence geofence = (Geofence) geofenceSpinner.getItemAtPosition(position);
                        geofenceId = String.valueOf(geofence.getGeofenceId());

                        completeLayout.setVisibility(View.VISIBLE);

                    } else if (selectedDevice != null && selectedDevice instanceof TimTagDevice) {
                        // The tag's last known position is added as lat and lng only when the tag
                        // has one. The tag's name and geofence list are sent as well.
                        LastLocation.Position currentPos = null;

                        if (((TimTagDevice) selectedDevice).getLastLocation() != null) {
                            currentPos = ((TimTagDevice) selectedDevice).getLastLocation().getPosition();
                        }

                        List<Geofence> geofences = ((TimTagDevice) selectedDevice).getGeofences();

                        Bundle bundle = new Bundle();
                        bundle.putString("name", selectedDevice.getDeviceName());

                        if (geofences != null) {
                            bundle.putSerializable("geofences", (Serializable) geofences);
                        }

                        if (currentPos != null) {
                            bundle.putDouble("lat", currentPos.getLatitude());
                            bundle.putDouble("lng", currentPos.getLongitude());
                        }

                        launchActivityForResult(GeofenceActivity.class, bundle, 101);
                    }

                } else {
                    completeLayout.setVisibility(View.GONE);
                }

                // Keeps the value layouts hidden while a geofence condition is on screen, because
                // geofence conditions use only the geofence spinner.
                hideAllLayouts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                completeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires the step buttons and the mode, camera and comparison buttons. Each choice button sets
     * its field, paints itself green and paints its siblings in the neutral color, so one option
     * per group shows as selected after a click.
     */
    private void setupButtons() {
        upTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up adds the step only when the result stays at or below max; a step that would
                // cross max is refused rather than clamped. For example, temperature 49.8 with
                // step 0.5 and max 50 stays at 49.8.
                if (isPressureMode) {
                    if (pressure + selectedCommand.getStep() <= selectedCommand.getMax()) {
                        pressure += selectedCommand.getStep();
                        // Pressure is displayed as a whole number, while the float keeps any
                        // fraction for saving.
                        targetTempView.setText(String.format(Locale.getDefault(), "%d", (int) (pressure)));
                    }
                } else if (isTemperatureMode) {
                    if (temperature + selectedCommand.getStep() <= selectedCommand.getMax()) {
                        temperature += selectedCommand.getStep();
                        targetTempView.setText(String.format(Locale.getDefault(), "%.1f°", temperature));
                    }
                } else if(isLuminanceMode) {
                    if (luminance + selectedCommand.getStep() <= selectedCommand.getMax()) {
                        // luminance is an int and the step is a float, so ceil rounds the sum up;
                        // for example, 40 + 0.5 becomes 41.
                        luminance = (int) Math.ceil(luminance + selectedCommand.getStep());
                        String luninanceStringValue = String.format(Locale.getDefault(), "%d", luminance);
                        targetTempView.setText(luninanceStringValue);
                    }
                } else {
                    // Humidity is the fallback when no mode flag is set. It keeps one decimal in
                    // the display.
                    if (humidity + selectedCommand.getStep() <= selectedCommand.getMax()) {
                        humidity += selectedCommand.getStep();
                        String humidityStringValue = String.format(Locale.getDefault(), "%.1f",  humidity) + "%";
                        targetTempView.setText(humidityStringValue);
                    }
                }
            }
        });

        downTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Down works like up, with min as the floor: a step that would go below min is
                // refused.
                if (isPressureMode) {
                    if (pressure - selectedCommand.getStep() >= selectedCommand.getMin()) {
                        pressure -= selectedCommand.getStep();
                        String pressureString = String.format(Locale.getDefault(), "%d", (int) (pressure));
                        targetTempView.setText(pressureString);
                    }
                } else if (isTemperatureMode) {
                    if (temperature - selectedCommand.getStep() >= selectedCommand.getMin()) {
                        temperature -= selectedCommand.getStep();
                        targetTempView.setText(String.format(Locale.getDefault(), "%.1f°", temperature));
                    }
                } else if(isLuminanceMode) {
                    if (luminance - selectedCommand.getStep() >= selectedCommand.getMin()) {
                        // The compound assignment truncates toward zero: 40 - 0.5 = 39.5 becomes
                        // 39. So with a 0.5 step, both up and down move luminance by a whole unit.
                        luminance -= selectedCommand.getStep();
                        String luninanceStringValue = String.format(Locale.getDefault(), "%d", luminance);
                        targetTempView.setText(luninanceStringValue);
                    }
                } else {
                    if (humidity - selectedCommand.getStep() >= selectedCommand.getMin()) {
                        humidity -= selectedCommand.getStep();
                        String humidityStringValue = String.format(Locale.getDefault(), "%.1f",  humidity) + "%";
                        targetTempView.setText(humidityStringValue);
                    }
                }
            }
        });

        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode stored here is written into the command's state value as text when the
                // add button is pressed.
                nestState = NestDevice.State.cool;
                coolButton.setTextColor(getResources().getColor(R.color.iotim_green));
                heatButton.setTextColor(getResources().getColor(R.color.event_device_color));
                ecoButton.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        heatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nestState = NestDevice.State.heat;
                heatButton.setTextColor(getResources().getColor(R.color.iotim_green));
                coolButton.setTextColor(getResources().getColor(R.color.event_device_color));
                ecoButton.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        ecoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nestState = NestDevice.State.eco;
                heatButton.setTextColor(getResources().getColor(R.color.event_device_color));
                coolButton.setTextColor(getResources().getColor(R.color.event_device_color));
                ecoButton.setTextColor(getResources().getColor(R.color.iotim_green));
            }
        });

        frostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frost button stores Mode.hg, which the add button saves as the set-point
                // mode text.
                netatmoMode = NetatmoDevice.Mode.hg;
                frostButton.setTextColor(getResources().getColor(R.color.iotim_green));
                manualButton.setTextColor(getResources().getColor(R.color.event_device_color));
                offButton.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netatmoMode = NetatmoDevice.Mode.manual;
                frostButton.setTextColor(getResources().getColor(R.color.event_device_color));
                manualButton.setTextColor(getResources().getColor(R.color.iotim_green));
                offButton.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netatmoMode = NetatmoDevice.Mode.off;
                frostButton.setTextColor(getResources().getColor(R.color.event_device_color));
                manualButton.setTextColor(getResources().getColor(R.color.event_device_color));
                offButton.setTextColor(getResources().getColor(R.color.iotim_green));
            }
        });

        cameraOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraOn is saved as true or false text, and showCameraButtons uses it to pick
                // which button is green.
                cameraOn = true;
                cameraOnButton.setTextColor(getResources().getColor(R.color.iotim_green));
                cameraOffButton.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });

        cameraOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraOn = false;
                cameraOffButton.setTextColor(getResources().getColor(R.color.iotim_green));
                cameraOnButton.setTextColor(getResources().getColor(R.color.event_device_color));
            }
        });


        equalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equalButton.setTextColor(getResources().getColor(R.color.iotim_green));
                greaterButton.setTextColor(getResources().getColor(R.color.event_device_color));
                lessButton.setTextColor(getResources().getColor(R.color.event_device_color));

                // 5 is the equal code. The add button saves it, and the show helpers read it to
                // decide which comparison button is green.
                comparisonType = 5;
            }
        });

        lessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equalButton.setTextColor(getResources().getColor(R.color.event_device_color));
                greaterButton.setTextColor(getResources().getColor(R.color.event_device_color));
                lessButton.setTextColor(getResources().getColor(R.color.iotim_green));

                comparisonType = 3;
            }
        });

        greaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equalButton.setTextColor(getResources().getColor(R.color.event_device_color));
                greaterButton.setTextColor(getResources().getColor(R.color.iotim_green));
                lessButton.setTextColor(getResources().getColor(R.color.event_device_color));

                comparisonType = 1;
            }
        });
    }

    /**
     * Dispatches on the command kind to the helper that shows its controls and loads a starting
     * value. A command of no known kind clears hasCondition, so the add button writes no state
     * value or comparison into it.
     */
    private void showControlFor(DeviceCommand command) {
        if (isGeofenceCommand(command)) {
            showGeofenceLayout();

        } else if (isTemperatureCommand(command)) {
            showTemperatureControl(targetTempView);

        } else if (isHumidityCommand(command)) {
            showHumidityControl(targetTempView);

        } else if (isHvacModeCommand(command)) {
            showNestModeButtons(heatButton, coolButton, ecoButton);

        } else if (isSetpointModeCommand(command)) {
            showNetatmoModeButtons(frostButton, manualButton, offButton);

        } else if (isCameraCommand(command)) {
            showCameraButtons(cameraOnButton, cameraOffButton, "status".equalsIgnoreCase(command.getStateName()));

        } else if (isLuminanceCommand(command)) {
            showLuminanceControl(targetTempView);
        } else if (isVitalCommand(command)) {
            // Runs from the action listener once the view exists, so getView() returns the
            // fragment's root here.
            showPressureControl(targetTempView, getView());

        } else {
            hasCondition = false;
            hideAllLayouts();
        }
    }

    /**
     * Hides the five value layouts. It does not touch the geofence container or the add button,
     * which their own listeners manage.
     */
    private void hideAllLayouts() {
        thermostatLayout.setVisibility(View.GONE);
        comparisonLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);
    }

    /**
     * Only a tag device supplies a geofence list. For other devices the container is shown with
     * whatever adapter it already had.
     */
    private void showGeofenceLayout() {
        hasCondition = true;
        isPressureMode = false;

        thermostatLayout.setVisibility(View.GONE);
        comparisonLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);

        geofenceContainer.setVisibility(View.VISIBLE);

        if (selectedDevice != null) {
            if (selectedDevice instanceof TimTagDevice) {
                List<Geofence> geofences = ((TimTagDevice) selectedDevice).getGeofences();

                GeofenceAdapter adapter = new GeofenceAdapter(geofences);
                geofenceSpinner.setAdapter(adapter);
                // The listener is attached again after the new adapter, so a geofence pick maps
                // through this tag's list.
                setupGeofenceListener();
            }
        }
    }

    /**
     * The heat and cool buttons appear only when the Nest device reports that capability, and eco
     * keeps its current visibility. Highlighting follows nestState, and any other state leaves all
     * three neutral. Non-Nest devices get the layout with no changes to the buttons.
     */
    private void showNestModeButtons(TextView heatModeButton, TextView coolModeButton, TextView ecoModeButton) {
        hasCondition = true;
        isPressureMode = false;

        //Hide and show additional layouts
        thermostatLayout.setVisibility(View.GONE);
        comparisonLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.VISIBLE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);


        if (selectedDevice != null) {
            if (selectedDevice instanceof NestDevice) {
                heatModeButton.setVisibility(((NestDevice) selectedDevice).isCanHeat() ? View.VISIBLE : View.GONE);
                coolModeButton.setVisibility(((NestDevice) selectedDevice).isCanCool() ? View.VISIBLE : View.GONE);

                if (nestState == NestDevice.State.cool) {
                    coolModeButton.setTextColor(getResources().getColor(R.color.iotim_green));
                    heatModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    ecoModeButton.setTextColor(getResources().getColor(R.color.event_device_color));

                } else if (nestState == NestDevice.State.heat) {
                    heatModeButton.setTextColor(getResources().getColor(R.color.iotim_green));
                    coolModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    ecoModeButton.setTextColor(getResources().getColor(R.color.event_device_color));

                } else if (nestState == NestDevice.State.eco) {
                    heatModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    coolModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    ecoModeButton.setTextColor(getResources().getColor(R.color.iotim_green));

                } else {
                    heatModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    coolModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    ecoModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                }
            }
        }
    }

    /**
     * Shows the frost, manual and off choice. Only a Netatmo device gets its buttons repainted to
     * match netatmoMode, and any other mode leaves all three neutral.
     */
    private void showNetatmoModeButtons(TextView frostModeButton, TextView manualModeButton, TextView offModeButton) {
        hasCondition = true;
        isPressureMode = false;

        //Hide and show additional layouts
        thermostatLayout.setVisibility(View.GONE);
        comparisonLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.GONE);


        if (selectedDevice != null) {
            if (selectedDevice instanceof NetatmoDevice) {

                if (netatmoMode == NetatmoDevice.Mode.hg) {
                    frostModeButton.setTextColor(getResources().getColor(R.color.iotim_green));
                    manualModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    offModeButton.setTextColor(getResources().getColor(R.color.event_device_color));

                } else if (netatmoMode == NetatmoDevice.Mode.manual) {
                    frostModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    manualModeButton.setTextColor(getResources().getColor(R.color.iotim_green));
                    offModeButton.setTextColor(getResources().getColor(R.color.event_device_color));

                } else if (netatmoMode == NetatmoDevice.Mode.off) {
                    frostModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    manualModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    offModeButton.setTextColor(getResources().getColor(R.color.iotim_green));

                } else {
                    frostModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    manualModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                    offModeButton.setTextColor(getResources().getColor(R.color.event_device_color));
                }
            }
        }
    }


    /**
     * When security is true, which callers pass for a status state name, the buttons and title are
     * relabelled for the kit alarm; otherwise camera labels are used. Highlighting follows
     * cameraOn.
     */
    private void showCameraButtons(TextView cameraOnButton, TextView cameraOffButton, boolean security) {
        hasCondition = true;
        isPressureMode = false;

        //Hide and show additional layouts
        thermostatLayout.setVisibility(View.GONE);
        comparisonLayout.setVisibility(View.GONE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.VISIBLE);


        TextView camera_mode_title = (TextView) cameraLayout.findViewById(R.id.cameraModeTitle);
        if (security) {
            cameraOnButton.setText(R.string.kit_alarm_on);
            cameraOffButton.setText(R.string.kit_alarm_off);
            camera_mode_title.setText(R.string.kit_status_txt);
        } else {
            cameraOnButton.setText(R.string.nest_camera_on);
            cameraOffButton.setText(R.string.nest_camera_off);
            camera_mode_title.setText(R.string.termo_mode);

        }

        if (cameraOn) {
            cameraOnButton.setTextColor(getResources().getColor(R.color.iotim_green));
            cameraOffButton.setTextColor(getResources().getColor(R.color.event_device_color));


        } else {
            cameraOnButton.setTextColor(getResources().getColor(R.color.event_device_color));
            cameraOffButton.setTextColor(getResources().getColor(R.color.iotim_green));

        }
}

    /**
     * Unlike the editing path, this loads the device's current reading, fills in step 0.5 and max
     * 50 when they are zero, and clamps into min to max. For example, a Nest reading of 55 with
     * max 0 gets max 50 and shows 50.0°. An unset comparison (-1) defaults to equal.
     */
    private void showTemperatureControl(TextView tempView) {
        isTemperatureMode = true;
        isPressureMode = false;
        isLuminanceMode = false;
        // Uses getView(), so this may run only after onCreateView has returned.
        TextView tempLabel = (TextView) getView().findViewById(R.id.tempLabel);
        tempLabel.setText(R.string.termo_desired);



        //Hide and show additional layouts
        thermostatLayout.setVisibility(View.VISIBLE);
        comparisonLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);

        equalButton.setVisibility(View.VISIBLE);

        hasCondition = true;

        if (selectedDevice instanceof AlytDevice) {
            temperature = ((AlytDevice) selectedDevice).getDeviceData().getTemperature();
            // Alyt hides equal again just after the line above showed it. The comparison default
            // below can still pick equal.
            equalButton.setVisibility(View.GONE);

        } else if (selectedDevice instanceof NestDevice) {
            temperature = ((NestDevice) selectedDevice).getAmbientTemperature();

        } else if (selectedDevice instanceof NetatmoDevice) {
            temperature = ((NetatmoDevice) selectedDevice).getTemperature();
        }

        equalButton.setTextColor(getResources().getColor(R.color.event_device_color));
        greaterButton.setTextColor(getResources().getColor(R.color.event_device_color));
        lessButton.setTextColor(getResources().getColor(R.color.event_device_color));

        if (comparisonType == 5) {
            equalButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else if (comparisonType == 1) {
            greaterButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else if (comparisonType == 3) {
            lessButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else {
            comparisonType = 5;
            equalButton.setTextColor(getResources().getColor(R.color.iotim_green));
        }

        // The defaults must be set before clamping, or a zero max would clamp every positive
        // reading down to 0.
        if (selectedCommand.getStep() == 0) {
            selectedCommand.setStep(0.5f);
        }

        if (selectedCommand.getMax() == 0) {
            selectedCommand.setMax(50);
        }

        if (temperature < ((DeviceCommand) selectedCommand).getMin()) {
            temperature = ((DeviceCommand) selectedCommand).getMin();

        } else if (temperature > ((DeviceCommand) selectedCommand).getMax()) {
            temperature = ((DeviceCommand) selectedCommand).getMax();
        }

        tempView.setText(String.format(Locale.getDefault(), "%.1f°", temperature));
    }

    /**
     * Only an Alyt device supplies a reading, and the cast drops the fraction. Other devices keep
     * the previous luminance, which starts at -1. Unlike temperature, the value is not clamped
     * into min to max.
     */
    private void showLuminanceControl(TextView tempView) {
        isTemperatureMode = false;
        isPressureMode = false;
        isLuminanceMode = true;

        TextView tempLabel = (TextView) getView().findViewById(R.id.tempLabel);
        tempLabel.setText(R.string.luminance_text);

        //Hide and show additional layouts
        thermostatLayout.setVisibility(View.VISIBLE);
        comparisonLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);

        equalButton.setVisibility(View.VISIBLE);

        hasCondition = true;

        if (selectedDevice instanceof AlytDevice) {
            luminance = (int) ((AlytDevice) selectedDevice).getDeviceData().getLuminance();
            equalButton.setVisibility(View.GONE);

        }

        tempView.setText(String.format(Locale.getDefault(), "%d", luminance));

        equalButton.setTextColor(getResources().getColor(R.color.event_device_color));
        greaterButton.setTextColor(getResources().getColor(R.color.event_device_color));
        lessButton.setTextColor(getResources().getColor(R.color.event_device_color));

        if (comparisonType == 5) {
            equalButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else if (comparisonType == 1) {
            greaterButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else if (comparisonType == 3) {
            lessButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else {
            comparisonType = 5;
            equalButton.setTextColor(getResources().getColor(R.color.iotim_green));
        }

        if (selectedCommand.getStep() == 0) {
            selectedCommand.setStep(0.5f);
        }

        if (selectedCommand.getMax() == 0) {
            selectedCommand.setMax(50);
        }

    }

    /**
     * Only an Alyt device supplies a humidity reading. Humidity uses a default step of 1 and hides
     * the equal option.
     */
    private void showHumidityControl(TextView tempView) {

        TextView tempLabel = (TextView) getView().findViewById(R.id.tempLabel);
        tempLabel.setText(R.string.humidity_label);

        isTemperatureMode = false;
        isPressureMode = false;
        isLuminanceMode = false;

        //Hide and show additional layouts
        thermostatLayout.setVisibility(View.VISIBLE);
        comparisonLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);

        equalButton.setVisibility(View.GONE);

        hasCondition = true;

        if (selectedDevice instanceof AlytDevice) {
            humidity = ((AlytDevice) selectedDevice).getDeviceData().getHumidity();

        }

        String humidityStringValue = String.format(Locale.getDefault(), "%.1f",  humidity) + "%" ;
        tempView.setText(humidityStringValue);

        equalButton.setTextColor(getResources().getColor(R.color.event_device_color));
        greaterButton.setTextColor(getResources().getColor(R.color.event_device_color));
        lessButton.setTextColor(getResources().getColor(R.color.event_device_color));

        if (comparisonType == 5) {
            equalButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else if (comparisonType == 1) {
            greaterButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else if (comparisonType == 3) {
            lessButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else {
            comparisonType = 5;
            equalButton.setTextColor(getResources().getColor(R.color.iotim_green));
        }

        if (selectedCommand.getStep() == 0) {
            selectedCommand.setStep(1f);
        }

        if (selectedCommand.getMax() == 0) {
            selectedCommand.setMax(50);
        }

    }

    /**
     * Vitals share the step control. The state name picks the label and, when pressure is still 0,
     * a starting value: 120 for HP, 80 for LP, 60 for HR and 80 for WeightValue. Step defaults to
     * 1 and max to 240. The root view is a parameter because onCreateView calls this before
     * getView() is available.
     */
    private void showPressureControl(TextView tempView, View rootView) {
        TextView tempLabel = (TextView) rootView.findViewById(R.id.tempLabel);

        isTemperatureMode = false;
        isPressureMode = true;
        isLuminanceMode = false;


        //Hide and show additional layouts
        thermostatLayout.setVisibility(View.VISIBLE);
        comparisonLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        netatmoLayout.setVisibility(View.GONE);
        cameraLayout.setVisibility(View.GONE);

        hasCondition = true;
        // Vitals keep the equal option, unlike humidity.
        equalButton.setVisibility(View.VISIBLE);

        if(selectedCommand.getStateName().equals("HP")) {
            tempLabel.setText(R.string.pressure_max);
            if(pressure == 0) {
                pressure = 120f;
            }
        } else if(selectedCommand.getStateName().equals("LP")) {
            tempLabel.setText(R.string.pressure_min);
            if(pressure == 0) {
                pressure = 80f;
            }
        } else if(selectedCommand.getStateName().equals("HR")) {
            tempLabel.setText(R.string.pulse);
            if(pressure == 0) {
                pressure = 60f;
            }
        } else if(selectedCommand.getStateName().equals("WeightValue")) {
            tempLabel.setText(R.string.weight_label);
            if(pressure == 0) {
                pressure = 80f;
            }
        }

        // The display drops the fraction; for example, a pressure of 120.0 shows as 120.
        tempView.setText(String.format(Locale.getDefault(), "%d", (int) (pressure)));

        equalButton.setTextColor(getResources().getColor(R.color.event_device_color));
        greaterButton.setTextColor(getResources().getColor(R.color.event_device_color));
        lessButton.setTextColor(getResources().getColor(R.color.event_device_color));

        if (comparisonType == 5) {
            equalButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else if (comparisonType == 1) {
            greaterButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else if (comparisonType == 3) {
            lessButton.setTextColor(getResources().getColor(R.color.iotim_green));

        } else {
            comparisonType = 5;
            equalButton.setTextColor(getResources().getColor(R.color.iotim_green));
        }

        if (selectedCommand.getStep() == 0) {
            selectedCommand.setStep(1);
        }

        if (selectedCommand.getMax() == 0) {
            selectedCommand.setMax(240);
        }
    }

    /**
     * Each kind check requires type complex, ignoring case, and a non-null state name. Temperature
     * accepts three state names.
     */
    private boolean isTemperatureCommand(DeviceCommand command) {
        return "complex".equalsIgnoreCase(command.getType()) &&
                command.getStateName() != null && ("ambient_temperature_c".equals(command.getStateName()) ||
                "TAG_TEMPERATURE".equals(command.getStateName()) ||
                "temperature".equals(command.getStateName()));
    }

    private boolean isHumidityCommand(DeviceCommand command) {
        return "complex".equalsIgnoreCase(command.getType()) &&
                command.getStateName() != null && ("TAG_HUMIDITY".equals(command.getStateName()));
    }

    private boolean isHvacModeCommand(DeviceCommand command) {
        return "complex".equalsIgnoreCase(command.getType()) &&
                command.getStateName() != null && "hvac_mode".equals(command.getStateName());
    }

    private boolean isSetpointModeCommand(DeviceCommand command) {
        return "complex".equalsIgnoreCase(command.getType()) &&
                command.getStateName() != null && "setpoint_mode".equals(command.getStateName());
    }

    /**
     * Because && binds tighter than ||, enter_geofence matches whatever the type, while
     * exit_geofence needs type complex. A null state name gives false in both cases.
     */
    private boolean isGeofenceCommand(DeviceCommand command) {
        return "complex".equalsIgnoreCase(command.getType()) &&
                command.getStateName() != null && "exit_geofence".equals(command.getStateName())
                || "enter_geofence".equals(command.getStateName());
    }

    /**
     * is_online must match exactly, while streaming and status match in any case.
     */
    private boolean isCameraCommand(DeviceCommand command) {
        return "complex".equalsIgnoreCase(command.getType()) &&
                command.getStateName() != null && ("is_online".equals(command.getStateName())
                || "streaming".equalsIgnoreCase(command.getStateName())
                || "status".equalsIgnoreCase(command.getStateName()) );
    }

    private boolean isLuminanceCommand(DeviceCommand command) {
        return "complex".equalsIgnoreCase(command.getType()) &&
                command.getStateName() != null && ("TAG_LUMINANCE".equals(command.getStateName()));
    }

    /**
     * As with geofences, operator precedence ties the type and null checks only to HP. LP, HR and
     * WeightValue match on the state name alone.
     */
    private boolean isVitalCommand(DeviceCommand command) {
        return "complex".equalsIgnoreCase(command.getType()) &&
                command.getStateName() != null && "HP".equals(command.getStateName())
                || "LP".equals(command.getStateName())
                || "HR".equals(command.getStateName())
                || "WeightValue".equals(command.getStateName());

    }

    /**
     * Handles the geofence editor's result. On request 101 with result 1001, the spinner gets a
     * new adapter from the returned list when one is present, then returns to the hint row so the
     * user picks again. The selected tag's own geofence list is not updated here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.logError("ON ACTIVITY RESULT", "req " + requestCode + " res " + resultCode);

        if (requestCode == 101 && resultCode == 1001) {
            if (data.hasExtra("geofence_list")) {
                GeofenceAdapter adapter = new GeofenceAdapter((List<Geofence>) data.getSerializableExtra("geofence_list"));
                geofenceSpinner.setAdapter(adapter);
            }

            geofenceSpinner.setSelection(0);
        }
    }


    /**
     * The count is list size + 2: the hint is at 0, geofences are at 1 to n, and the add/modify
     * row is at n + 1. getItem returns null for the hint and the last row.
     */
    private class GeofenceAdapter extends BaseAdapter {
        List<Geofence> geofences;

        GeofenceAdapter(List<Geofence> geofences) {
            this.geofences = geofences;
        }

        @Override
        public int getCount() {
            return geofences.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            if (position > 0 && position <= geofences.size()) {
                return geofences.get(position - 1);

            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used: every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row view is reused when available. The icon is hidden on every geofence
            // row, so only text shows.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.listitem_add_device_scenario, viewGroup, false);
            }

            TextView title = (TextView) view.findViewById(R.id.name_device_scenario);

            ((ImageView) view.findViewById(R.id.icon_device)).setVisibility(View.INVISIBLE);

            if (position > 0) {
                if (position == getCount() - 1) {
                    title.setText(getString(R.string.add_modify_geofence));
                    title.setTextColor(getResources().getColor(R.color.event_expiry_text));

                } else {
                    title.setText(geofences.get(position - 1).getName());
                    title.setTextColor(getResources().getColor(R.color.event_gray_color));
                }

            } else {
                title.setText(getString(R.string.choose_geofence));
                title.setTextColor(getResources().getColor(R.color.event_expiry_text));
            }

            return view;
        }
    }

    /**
     * A hint row followed by one row per command. Row p shows the description of commands[p - 1].
     */
    private class CommandAdapter extends BaseAdapter {
        List<DeviceCommand> commands;

        CommandAdapter(List<DeviceCommand> commands) {
            this.commands = commands;
        }

        @Override
        public int getCount() {
            return commands.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (position > 0) {
                return commands.get(position - 1);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.listitem_add_device_scenario, viewGroup, false);
            }

            TextView title = (TextView) view.findViewById(R.id.name_device_scenario);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_device);
            // INVISIBLE keeps the icon's space in the row. The image is set for command rows, but
            // this adapter never makes it visible.
            icon.setVisibility(View.INVISIBLE);

            if (position > 0) {
                title.setText(commands.get(position - 1).getDescription());
                title.setTextColor(getResources().getColor(R.color.event_gray_color));
                icon.setImageResource(DeviceUi.getActionSmallIcon(commands.get(position - 1).getIcon_id()));

            } else {
                title.setText(getString(R.string.choose_event));
                title.setTextColor(getResources().getColor(R.color.event_expiry_text));
            }

            return view;
        }
    }

    /**
     * Adds a kit row after the devices when hasSecurityInput is true. getItem returns null for
     * both the hint and the kit row, so the device listener works from positions, not items. For
     * example, 3 devices plus the kit give a count of 5, with the kit at position 4.
     */
    private class DeviceAdapter extends BaseAdapter {
        /**
         * Hides the fragment's devices field inside this class; onCreateView passes in the same
         * filtered list.
         */
        List<IoTDevice> devices;

        DeviceAdapter(List<IoTDevice> devices) {
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return (hasSecurityInput ? 2 : 1) + devices.size();
        }

        @Override
        public Object getItem(int position) {
            if (position > 0 && position <= devices.size()) {
                return devices.get(position - 1);

            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.listitem_add_device_scenario, viewGroup, false);
            }

            TextView title = (TextView) view.findViewById(R.id.name_device_scenario);
            ImageView icon = (ImageView) view.findViewById(R.id.icon_device);
            // The icon starts as GONE, so the hint row shows text only; device and kit rows turn
            // it back on.
            icon.setVisibility(View.GONE);

            if (position > 0) {
                // The kit row is the last position whenever hasSecurityInput is true, which
                // matches the position the device listener checks.
                if (hasSecurityInput && position == getCount() - 1) {
                    icon.setVisibility(View.VISIBLE);
                    title.setText(kit.getName());
                    title.setTextColor(getResources().getColor(R.color.event_gray_color));
                    icon.setImageResource(R.drawable.ico_dev_security);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    title.setText(devices.get(position - 1).getDeviceName());
                    title.setTextColor(getResources().getColor(R.color.event_gray_color));

                    if (devices.get(position - 1) instanceof AlytDevice) {
                        icon.setImageResource(DeviceUi.getDeviceIcon((AlytDevice) devices.get(position - 1)));

                    } else if (devices.get(position - 1) instanceof NestDevice) {
                        // A Nest device whose type is CAMERA gets the camera icon, and any other
                        // Nest type gets the thermostat icon.
                        icon.setImageResource("CAMERA".equals(((NestDevice) devices.get(position - 1)).getNestDeviceType()) ? R.drawable.ico_dev_nest_camera : R.drawable.ico_dev_nest_thermo);

                    } else if (devices.get(position - 1) instanceof NetatmoDevice) {
                        icon.setImageResource(R.drawable.ico_dev_netatmo);

                    } else if (devices.get(position - 1) instanceof IHealthDevice) {
                        icon.setImageResource(R.drawable.ico_ihealth_dev);

                    } else if (devices.get(position - 1) instanceof TimTagDevice) {
                        icon.setImageResource(R.drawable.ico_dev_tag);
                    }
                }
            } else {
                title.setText(getString(R.string.choose_device));
                title.setTextColor(getResources().getColor(R.color.event_expiry_text));
            }

            return view;
        }
    }
}
