/*
 * Fills a fixed grid of six cells from a list of Shortcut entries: positions inside the list show
 * a shortcut card, later positions show a separate last-element layout. A card is filled from the
 * shortcut's IoT device, rule, scenario or kit, tested in that order, with the first non-null one
 * winning. Device actions such as camera streaming, recording, opening a map or playing a camera
 * are forwarded to the HomeView given to the constructor. Because cells are recycled, getView
 * first restores the status color, listeners, record button, separator line and opacity, and only
 * then applies the item's own style. Kit cards get their action text from getStatusText, which
 * maps KitStatus values to strings.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.HomeView;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.telecomitalia.iotim.R;

import java.util.List;
import java.util.Locale;

public class ShortcutAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<Shortcut> shortcuts = null;
    private Context context = null;
    /**
     * Fixed number of grid cells returned by getCount, independent of the list size.
     */
    private static final int LAST_ELEMENT = 6;
    private HomeView actionHandler;

    ShortcutAdapter(List<Shortcut> shortcuts, Context context, HomeView actionHandler){
        this.shortcuts = shortcuts;
        this.context = context;
        this.actionHandler = actionHandler;
        // The inflater is fetched once here and shared by every getView call.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list reference as is and asks the grid to redraw.
     */
    public void setShortcuts(List<Shortcut> shortcuts) {
        this.shortcuts = shortcuts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always six cells: with 2 shortcuts, positions 2 to 5 each show the last-element layout;
        // with 8 shortcuts, the last two are never shown.
        return LAST_ELEMENT;
    }

    @Override
    public Object getItem(int position) {
        // Filler positions past the end of the list have no item and return null.
        return position < shortcuts.size() ? shortcuts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Filler cells are inflated fresh on every call, so a recycled view passed in is ignored
        // here.
        if(position >= shortcuts.size()){
            convertView = inflater.inflate(R.layout.shortcut_grid_last_element, parent, false);
        }

        else {

            // A recycled view may be a filler cell, which lacks title_shortcut, so a card layout
            // is inflated in that case as well as when no view is given.
            if (convertView == null || convertView.findViewById(R.id.title_shortcut) == null) {
                convertView = inflater.inflate(R.layout.list_item_grid_shortcut, parent, false);
                TextView inflatedStatus = (TextView) convertView.findViewById(R.id.status_shortcut);
                // The status view's original text colors are saved in its tag right after
                // inflation; the restore below relies on this tag being set on every card view.
                inflatedStatus.setTag(inflatedStatus.getTextColors());
            }

            TextView title = (TextView) convertView.findViewById(R.id.title_shortcut);
            TextView action = (TextView) convertView.findViewById(R.id.action_shortcut);
            TextView status = (TextView) convertView.findViewById(R.id.status_shortcut);
            TextView rec = (TextView) convertView.findViewById(R.id.rec_shortcut);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon_shortcut);
            LinearLayout statusLayout = (LinearLayout) convertView.findViewById(R.id.statusLayout);
            LinearLayout temperatureLayout = (LinearLayout) convertView.findViewById(R.id.temperatureLayout);

            // Reset of everything the branches below may change, so a recycled card does not keep
            // the previous item's listener, color, record button, separator or dimming.
            status.setOnClickListener(null);
            status.setTextColor((ColorStateList) status.getTag());
            rec.setVisibility(View.GONE);
            convertView.findViewById(R.id.line).setVisibility(View.GONE);
            convertView.setAlpha(1f);

            // The device is checked before rule, scenario and kit, so a shortcut with several of
            // them set is shown as a device.
            if (shortcuts.get(position).getIoTDevice() != null) {

                final IoTDevice ioTDevice = shortcuts.get(position).getIoTDevice();
                title.setText(ioTDevice.getDeviceName());

                if (ioTDevice instanceof AlytDevice) {

                    final AlytDevice alytDevice = (AlytDevice) ioTDevice;
                    action.setText(DeviceUi.getDeviceStatusText(alytDevice, context));
                    DeviceUi.applyDeviceStyle(alytDevice, status, context);
                    icon.setImageResource(DeviceUi.getDeviceIcon(alytDevice));

                    // The listener is attached to every Alyt device, but a click only opens the
                    // stream for the foscam and dlink types; for any other type it does nothing.
                    status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alytDevice.getTypeName() != null && (alytDevice.getTypeName().equals("foscam") ||
                                    alytDevice.getTypeName().equals("dlink")))
                                actionHandler.openCameraStream(alytDevice);
                        }
                    });

                    //Recording option
                    if (alytDevice.getTypeName() != null && (alytDevice.getTypeName().equals("foscam") ||
                            alytDevice.getTypeName().equals("dlink")) && alytDevice.getDeviceData() != null) {

                        // Shows the stop label while recording and the record label otherwise; the
                        // click hands the device to openDevice, which starts or stops the recording.
                        if (alytDevice.isRecState())
                            rec.setText(R.string.alert_btn_stop);
                        else
                            rec.setText(R.string.dashboard_rec);

                        // The record button and its separator line appear only for foscam or dlink
                        // devices that have device data; a click passes the device to openDevice.
                        rec.setVisibility(View.VISIBLE);
                        rec.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionHandler.openDevice(alytDevice);
                            }
                        });

                        convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    }

                    // Temperature/humidity sensors replace the status layout with the temperature
                    // layout and fill it from the device data.
                    if (alytDevice.getTypeName() != null && alytDevice.getTypeName().equals("temperature_humidity")) {

                        statusLayout.setVisibility(View.GONE);
                        temperatureLayout.setVisibility(View.VISIBLE);

                        TextView temperature = (TextView) convertView.findViewById(R.id.temperature);
                        TextView humidity = (TextView) convertView.findViewById(R.id.humidity);

                        // Readings below -99 are printed as a whole number, for example -100.0 as
                        // -100°, while other readings keep one decimal, for example 21.46 as
                        // 21.5°, formatted with the default locale.
                        if (alytDevice.getDeviceData().getTemperature() < -99)
                            temperature.setText(String.format(Locale.getDefault(), "%d°",
                                    (int) alytDevice.getDeviceData().getTemperature()));
                        else
                            temperature.setText(String.format(Locale.getDefault(), "%.1f°",
                                    alytDevice.getDeviceData().getTemperature()));

                        // Humidity is printed with one decimal followed by a literal percent sign,
                        // which %% produces; for example 55.0 becomes 55.0%.
                        humidity.setText(String.format(Locale.getDefault(), "%.1f%%",
                                alytDevice.getDeviceData().getHumidity()));
                    } else {
                        // Switch, generic switch and siren cards are drawn at half opacity while
                        // the device state is false.
                        if (alytDevice.getTypeName() != null && (alytDevice.getTypeName().equals("switch") ||
                                alytDevice.getTypeName().equals("generic_switch") || alytDevice.getTypeName().equals("siren_sensor"))) {

                            if (!alytDevice.getDeviceData().getState())
                                convertView.setAlpha(0.5f);
                        }

                        // Every Alyt device other than the temperature sensor shows the status
                        // layout and hides the temperature layout.
                        statusLayout.setVisibility(View.VISIBLE);
                        temperatureLayout.setVisibility(View.GONE);
                    }

                } else if (ioTDevice instanceof TimTagDevice) {

                    // Tag devices show no action text, a green map label with the map drawable,
                    // and open the map for the device on click.
                    action.setText("");

                    status.setTextColor(context.getResources().getColor(R.color.iotim_green));
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_dashboard_map, 0, 0, 0);
                    status.setText(R.string.dashboard_map);
                    icon.setImageResource(R.drawable.ico_dev_tag);
                    temperatureLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);

                    status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                actionHandler.openMap(ioTDevice);
                        }
                    });
                } else if (ioTDevice instanceof NestDevice || ioTDevice instanceof NetatmoDevice) {
                    // Nest and Netatmo cards share the layout setup; each branch below sets
                    // stateString, which is written to the status view at the end.
                    temperatureLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);

                    String stateString;

                    if (ioTDevice instanceof NestDevice) {
                        NestDevice nestDevice = (NestDevice) ioTDevice;
                        // A Nest device counts as a camera when its type equals CAMERA ignoring
                        // case; a null type is treated as a thermostat.
                        Boolean isNestCam = (nestDevice.getNestDeviceType() != null && nestDevice.getNestDeviceType().equalsIgnoreCase("CAMERA"));

                        if (isNestCam) {
                            icon.setImageResource(R.drawable.ico_dev_nest_camera);
                            stateString = context.getString(R.string.dashboard_play);
                            action.setText("");
                            status.setTextColor(context.getResources().getColor(R.color.iotim_green));
                            status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_dashboard_play, 0, 0, 0);
                            status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The shortcut is looked up in the adapter's list when the
                                    // click happens, not when the card is bound.
                                    actionHandler.openShortcut(shortcuts.get(position));
                                }
                            });

                        } else {
                            icon.setImageResource(R.drawable.ico_dev_nest_thermo);
                            // An off thermostat shows the off text with the red drawable, no
                            // action text, and half opacity.
                            if (((NestDevice) ioTDevice).getMode() == NestDevice.State.off) {
                                stateString = context.getString(R.string.switch_off);
                                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_evento_rosso, 0, 0, 0);
                                action.setText("");
                                convertView.setAlpha(0.5f);

                            } else {
                                stateString = context.getString(R.string.switch_on);
                                NestDevice nestDevice1 = (NestDevice) ioTDevice;
                                float targetTemperature = nestDevice1.getTargetTemperature();
                                // The target temperature is clamped to the device's range before
                                // display; with min 9, max 32 and target 35, the card shows 32.
                                if (targetTemperature < nestDevice1.getTemperatureMin())
                                    targetTemperature = nestDevice1.getTemperatureMin();
                                else if (targetTemperature > nestDevice1.getTemperatureMax())
                                    targetTemperature = nestDevice1.getTemperatureMax();
                                action.setText(context.getString(R.string.thermo_on, targetTemperature));
                                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_evento_verde, 0, 0, 0);
                            }
                            // Thermostat cards have no status click action, unlike the camera
                            // card.
                            status.setOnClickListener(null);
                        }
                    } else {
                        icon.setImageResource(R.drawable.ico_dev_netatmo);
                        // Netatmo thermostats follow the same off and on rules as Nest
                        // thermostats, using the setpoint mode in place of the Nest mode.
                        if (((NetatmoDevice) ioTDevice).getSetpointMode() == NetatmoDevice.Mode.off) {
                            stateString = context.getString(R.string.switch_off);
                            status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_evento_rosso, 0, 0, 0);
                            action.setText("");
                            convertView.setAlpha(0.5f);
                        } else {
                            stateString = context.getString(R.string.switch_on);
                            NetatmoDevice netatmoDevice = (NetatmoDevice) ioTDevice;
                            float targetTemperature = netatmoDevice.getTargetTemperature();
                            if (targetTemperature < netatmoDevice.getTemperatureMin())
                                targetTemperature = netatmoDevice.getTemperatureMin();
                            else if (targetTemperature > netatmoDevice.getTemperatureMax())
                                targetTemperature = netatmoDevice.getTemperatureMax();
                            action.setText(context.getString(R.string.thermo_on, targetTemperature));
                            status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_evento_verde, 0, 0, 0);
                        }
                    }
                    status.setText(stateString);
                }
            } else if (shortcuts.get(position).getRule() != null) {
                // Rule cards show the green drawable and armed text when the rule is active;
                // otherwise they show the red drawable, the not-active text and half opacity.
                statusLayout.setVisibility(View.VISIBLE);
                temperatureLayout.setVisibility(View.GONE);
                title.setText(shortcuts.get(position).getRule().getName());
                action.setText(R.string.dashboard_regola);
                if (shortcuts.get(position).getRule().isActive()) {
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_evento_verde, 0, 0, 0);
                    status.setText(context.getString(R.string.home_state_armed_away));
                } else {
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_evento_rosso, 0, 0, 0);
                    status.setText(context.getString(R.string.oc_state_notactive));
                    convertView.setAlpha(0.5f);
                }

                icon.setImageResource(DeviceUi.getRuleIcon(shortcuts.get(position).getRule().getIcon()));

            } else if (shortcuts.get(position).getScenario() != null) {

                // Scenario cards use the same active and inactive styling as rule cards, with the
                // scenario label and scenario icon.
                statusLayout.setVisibility(View.VISIBLE);
                temperatureLayout.setVisibility(View.GONE);
                title.setText(shortcuts.get(position).getScenario().getName());
                action.setText(R.string.dashboard_scenario);
                if (shortcuts.get(position).getScenario().isActive()) {
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_evento_verde, 0, 0, 0);
                    status.setText(context.getString(R.string.home_state_armed_away));
                } else {
                    status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_evento_rosso, 0, 0, 0);
                    status.setText(context.getString(R.string.oc_state_notactive));
                    convertView.setAlpha(0.5f);
                }

                icon.setImageResource(DeviceUi.getScenarioIcon(shortcuts.get(position).getScenario().getIcon()));

            } else if (shortcuts.get(position).getKit() != null) {

                // Kit cards show the kit name as title, its alarm status as action text, and a
                // green security label that includes the kit name.
                Kit kit = shortcuts.get(position).getKit();
                title.setText(kit.getName());
                action.setText(getStatusText(kit));

                status.setTextColor(context.getResources().getColor(R.color.iotim_green));
                // Unlike the other cards, the kit card's drawable sits on the right side of the
                // status text.
                status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bt_dashboard_arrow, 0);
                status.setText(context.getString(R.string.dashboard_security_txt, kit.getName()));

                icon.setImageResource(R.drawable.ico_dev_security);
                temperatureLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Maps the kit's status to a localized string through a switch; a status with no case of its
     * own yields an empty string.
     */
    private String getStatusText(Kit kit) {
        String status = null;

        // A null status is replaced on the kit object itself, so the kit reports UNKNOWN from then
        // on, and the switch below never receives null.
        if (kit.getStatus() == null)
            kit.setStatus(KitStatus.UNKNOWN);

        switch(kit.getStatus()) {
            case AWAY_ARM:
                status = context.getString(R.string.home_state_arm_away);
                break;
            case STAY_ARM:
                status = context.getString(R.string.home_state_arm_at_home);
                break;
            case DISARM:
                status = context.getString(R.string.home_state_disarm);
                break;
            case ALARM:
                status = context.getString(R.string.system_alarm_in_progress);
                break;
            case EXIT_DELAY:
                status = context.getString(R.string.home_arm_away_wait_no_time);
                break;
            case ENTER_DELAY:
                status = context.getString(R.string.oc_state_active);
                break;
            // UNKNOWN, and any other status without a case, gives an empty action text.
            default:
                status = "";
        }

        return status;
    }

    /**
     * Returns the same list reference the adapter holds, so changes to it affect the grid after
     * the next redraw.
     */
    public List<Shortcut> getShortcuts() {
        return shortcuts;
    }
}
