/*
 * Binds a list of AlytDevice objects to recycled rows, each row being a horizontal scroller whose
 * pages are sized to the screen width and whose first page shows name, room, icon and status.
 * Depending on the device, a row shows an on/off switch, temperature and humidity readings, or a
 * secondary action icon with camera record controls. Thermostatic heads also get an expandable
 * panel whose open state is kept per list position in expandedPositions. That state is seeded from
 * deviceOpened in the constructor and toggled by the scroller's expand callback, which then
 * rebinds every row through notifyDataSetChanged. Every user action is passed to the
 * IHealthDevicesView listener, which carries out the device work itself.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import it.tellemex.dornero.fragments.alyt.IHealthDevicesView;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.widgets.CustomHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.util.List;
import java.util.Locale;

public class DeviceListAdapter extends BaseAdapter {

    private List<AlytDevice> devices;
    private Context context;
    private IHealthDevicesView listener;
    /**
     * Display width in pixels, read once at construction and used to make each scroller page
     * exactly one screen wide.
     */
    private int screenWidth;
    /**
     * List positions whose thermostat panel is open. The key and the value are both the position,
     * so only presence matters, and get(position, -1) < 0 means closed. The state is tied to the
     * index, not to the device shown there.
     */
    private SparseIntArray expandedPositions = new SparseIntArray();


    /**
     * deviceOpened is matched against device ids, and every position whose device has that id
     * starts with its panel open; a null id opens none. The list is kept by reference, and it is
     * iterated here whenever deviceOpened is given.
     */
    public DeviceListAdapter(Context ctx, List<AlytDevice> devices, IHealthDevicesView list, String deviceOpened){
        this.context = ctx;
        this.devices = devices;
        this.listener = list;
        this.screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        if(deviceOpened != null){
            for(int i = 0; i < devices.size(); i++) {
                if(deviceOpened.equals(devices.get(i).getDeviceId())){
                    expandedPositions.put(i, i);
                }
            }
        }
    }

    /**
     * Replaces the backing list and asks the attached view to rebind; a null list gives zero rows
     * through getCount, and expandedPositions is left unchanged.
     */
    public void updateDevices(List<AlytDevice> devs){
        this.devices = devs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position past the end, instead of throwing.
        return devices != null && position < devices.size() ? devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;

        // Inflation and view lookup happen only for a new row. A recycled row reuses the holder
        // stored in its tag, so every per-device setting below must be applied again on each bind.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.iot_device_item, parent, false);

            holder = new DeviceViewHolder();

            holder.addScenarioAction = (TextView) convertView.findViewById(R.id.action_add_scenario);
            holder.deleteAction = (TextView) convertView.findViewById(R.id.action_delete);
            holder.deviceSwitch = (Switch) convertView.findViewById(R.id.deviceSwitch);
            holder.editAction = (TextView) convertView.findViewById(R.id.action_edit);
            holder.deviceIcon = (ImageView)convertView.findViewById(R.id.deviceIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.deviceName);
            holder.roomText = (TextView) convertView.findViewById(R.id.deviceRoom);
            holder.secondIcon = (ImageView)convertView.findViewById(R.id.deviceSecondIcon);
            holder.recIcon = (ImageView)convertView.findViewById(R.id.recIcon);
            holder.recPlayIcon = (ImageView)convertView.findViewById(R.id.recIconForPlayBtn);
            holder.middleLayout = (LinearLayout) convertView.findViewById(R.id.middle_layout);
            holder.shortcutAction = (TextView) convertView.findViewById(R.id.action_shortcut);
            holder.statusText = (TextView) convertView.findViewById(R.id.deviceStatus);
            holder.expandedLayout = (LinearLayout) convertView.findViewById(R.id.expandedLayout);
            holder.tempInfoLayout = (LinearLayout) convertView.findViewById(R.id.tempInfo);
            holder.temperatureText = (TextView) convertView.findViewById(R.id.temperature);
            holder.humidityText = (TextView) convertView.findViewById(R.id.humidity);

            holder.termostatLayout = (LinearLayout) convertView.findViewById(R.id.termostatLayout);
            holder.currentTempLayout = (LinearLayout) convertView.findViewById(R.id.currentTempLayout);
            holder.currentTempText = (TextView) convertView.findViewById(R.id.currentTemp);
            holder.targetTempText = (TextView) convertView.findViewById(R.id.targetTemp);
            holder.upTempButton = (ImageButton) convertView.findViewById(R.id.upTemp);
            holder.downTempButton = (ImageButton) convertView.findViewById(R.id.downTemp);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow_drop);
            holder.setTempButton = (Button) convertView.findViewById(R.id.set_temperature);

            holder.mainDevLayout = (RelativeLayout) convertView.findViewById(R.id.mainDevLayout);
            holder.horizontalScroll = (CustomHorizontalScrollView)convertView.findViewById(R.id.customHorizontalScroll);

            // The main layout and the expanded layout are both forced to the screen width so each
            // fills one page of the horizontal scroller, which gets the same item width and a
            // limit of two items.
            LinearLayout.LayoutParams lpep = (LinearLayout.LayoutParams) holder.expandedLayout.getLayoutParams();
            lpep.width = screenWidth;

            LinearLayout.LayoutParams lpml = (LinearLayout.LayoutParams) holder.mainDevLayout.getLayoutParams();
            lpml.width = screenWidth;

            holder.horizontalScroll.setItemWidth(screenWidth);
            holder.horizontalScroll.setMaxItem(2);

            convertView.setTag(holder);
        }else{
            holder = (DeviceViewHolder) convertView.getTag();
        }

        final AlytDevice device = devices.get(position);

        // A recycled row may have been left scrolled for another device, so it is returned to the
        // first page.
        holder.horizontalScroll.scrollTo(0,0);

        // The description is shown when the device has no name.
        if(device.getDeviceName() != null){
            holder.nameText.setText(device.getDeviceName());
        } else {
            holder.nameText.setText(device.getDeviceDescr());
        }

        // With no room the room line is hidden entirely, rather than showing a blank gap.
        holder.roomText.setText(device.getRoom() == null ? "" : device.getRoom().getName());
        holder.roomText.setVisibility(device.getRoom() == null ? View.GONE : View.VISIBLE);
        holder.deviceIcon.setImageResource(DeviceUi.getDeviceIcon(device));

        String statusText = DeviceUi.getDeviceStatusText(device, context);

        // Device type 517 gets a bold span over the status characters from index 9 up to, but not
        // including, index 15; every other type shows plain text.
        if(device.getDeviceType() == 517){
            SpannableString spannableString = new SpannableString(statusText);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            int startPos = 9;
            int endPos = 15;

            spannableString.setSpan( boldSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.statusText.setText(spannableString);
        } else {
            holder.statusText.setText(statusText);
        }

        // An empty status hides the line. The text color is a color resource chosen by DeviceUi
        // for the device.
        holder.statusText.setVisibility(statusText.length() == 0 ? View.GONE : View.VISIBLE);
        holder.statusText.setTextColor(context.getResources().getColor(DeviceUi.getDeviceEventColor(device)));
        // The panel's visibility is driven only by expandedPositions, so the expand callback
        // updates the map and rebinds instead of toggling this view itself.
        holder.termostatLayout.setVisibility(this.expandedPositions.get(position, -1) < 0 ? View.GONE : View.VISIBLE);

        //hide rec/play icon
        holder.recIcon.setVisibility(View.GONE);
        // Both record icons start hidden on every bind, and only the play branch below shows
        // recPlayIcon again.
        holder.recPlayIcon.setVisibility(View.GONE);

        // Only devices whose type name is termostatichead show the arrow. Its image switches to
        // the reversed drawable while the panel is open.
        boolean isThermostatic = "termostatichead".equals(device.getTypeName());
        holder.arrowIcon.setVisibility(isThermostatic ? View.VISIBLE : View.GONE);
        holder.arrowIcon.setImageResource(this.expandedPositions.get(position, -1) < 0 ? R.drawable.bt_awwor_dw_yellow : R.drawable.bt_awwor_dw_yellow_reverse);

        // Read once per bind for use by the listeners below; a device without data counts as off.
        final boolean isOn = device.getDeviceData() != null && device.getDeviceData().getState();

        // holder is reassigned above, so the anonymous listeners need this final copy to reach the
        // row's views.
        final DeviceViewHolder holderCopy = holder;

        if(DeviceUi.isSwitchType(device)) {
            //Switch
            holder.deviceSwitch.setVisibility(View.VISIBLE);
            holder.secondIcon.setVisibility(View.GONE);
            holder.tempInfoLayout.setVisibility(View.GONE);

            // The old listener is removed before setChecked, so that binding a recycled row does
            // not report a toggle for the previous device or for a state the user never chose.
            holder.deviceSwitch.setOnCheckedChangeListener(null);
            holder.deviceSwitch.setChecked(device.getDeviceData() != null && device.getDeviceData().getState());
            holder.deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onDeviceToggled(device, isChecked);
                }
            });
        } else {
            holder.deviceSwitch.setVisibility(View.GONE);

            // This branch reads getDeviceData() directly, so a sensor that reaches it must carry
            // data. Readings show one decimal in the default locale, for example 21.5° and 40.0%.
            if(DeviceUi.isTemperatureSensor(device)){
                //Show temp and humidity data
                holder.tempInfoLayout.setVisibility(View.VISIBLE);
                holder.secondIcon.setVisibility(View.GONE);

                holder.temperatureText.setText(String.format(Locale.getDefault(), "%.1f°", device.getDeviceData().getTemperature()));
                holder.humidityText.setText(String.format(Locale.getDefault(), "%.1f%%", device.getDeviceData().getHumidity()));
            } else {
                //Show secondary icon
                holder.secondIcon.setVisibility(View.VISIBLE);
                holder.tempInfoLayout.setVisibility(View.GONE);

                // A non-positive id from DeviceUi means there is no action icon, so the image is
                // cleared. Which click handler is attached next depends on which drawable was
                // returned.
                int actionIcon = DeviceUi.getDeviceActionIcon(device);
                if(actionIcon > 0){
                    holder.secondIcon.setImageResource(actionIcon);
                }else{
                    holder.secondIcon.setImageBitmap(null);
                }
                if (actionIcon == R.drawable.bt_action_map){
                    // The map icon reacts only for devices whose type name is tim_tag.
                    holder.secondIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(device.getTypeName() != null && device.getTypeName().equals("tim_tag")) {
                                listener.onDeviceConfigured(device);
                            }
                        }
                    });
                } else if (actionIcon == R.drawable.bt_action_play){
                    // show the rec icon beside the play icon
                    holder.recPlayIcon.setVisibility(View.VISIBLE);
                    holder.middleLayout.setVisibility(View.VISIBLE);
                    // For foscam and dlink type names, a tap on the play icon passes the device to
                    // onDeviceSelectedForEdit.
                    holder.secondIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(device.getTypeName() != null &&
                                    ( device.getTypeName().equals("foscam") ||  device.getTypeName().equals("dlink") ) ) {
                                listener.onDeviceSelectedForEdit(device);
                            }
                        }
                    });

                    // The record toggle sends onDeviceAction when the device is not recording and
                    // onDeviceCommand when it is, both with its other id and protocol type. The
                    // icon set below shows stop while recording and rec otherwise.
                    holder.recPlayIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(device.getTypeName() != null &&
                                    (device.getTypeName().equals("foscam") || device.getTypeName().equals("dlink"))) {
                                if (!device.isRecState()) {
                                    listener.onDeviceAction(device, null, device.getOtherID(), device.getProtocolType());
                                } else if (device.isRecState()) {
                                    listener.onDeviceCommand(device, null, device.getOtherID(), device.getProtocolType());
                                }
                            }
                        }
                    });
                    holder.recPlayIcon.setImageResource(device.isRecState() ? R.drawable.bt_action_stop : R.drawable.bt_action_rec);
                } else {
                    // Other icons get no click handler, which clears any handler that a recycled
                    // row kept from a camera or tag device.
                    holder.secondIcon.setOnClickListener(null);
                    holder.middleLayout.setVisibility(View.GONE);
                }
            }
        }

        //TextView buttons
        holder.addScenarioAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceSelected(device);
            }
        });

        // All action listeners are replaced on each bind, so a recycled row never acts on the
        // device it showed before.
        holder.shortcutAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeviceOpened(device);
            }
        });

        holder.editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceRemoved(device);
            }
        });

        holder.deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceUpdated(device);
            }
        });

        //Thermostat Buttons
        holder.upTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps work only while the device is on or when it is a thermostatic head, and
                // the new value is applied only within the maximum. For example, 29.5° with a step
                // of 1.0 and a maximum of 30 gives 30.5, so the text stays 29.5°.
                if(isOn || "termostatichead".equals(device.getTypeName())) {
                    String targetTemp = holderCopy.targetTempText.getText().toString();
                    // Parses the displayed target back into a number in the default locale, so
                    // "21,5°" gives 21.5. Text that is not a number, such as the off placeholder,
                    // leaves the target unchanged.
                    double currentVal;
                    try {
                        currentVal = NestDeviceAdapter2.parseTemperature(targetTemp);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    currentVal += device.getTemperature_step();
                    if (currentVal <= device.getTemperatureMax()) {
                        holderCopy.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", currentVal));
                    }
                }
            }
        });

        holder.downTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the up button. A result below getTemperatureMin() leaves the text
                // unchanged, so 10.0° with a step of 0.5 and a minimum of 10 stays at 10.0°.
                if(isOn || "termostatichead".equals(device.getTypeName())) {
                    String targetTemp = holderCopy.targetTempText.getText().toString();
                    double currentVal;
                    try {
                        currentVal = NestDeviceAdapter2.parseTemperature(targetTemp);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    currentVal -= device.getTemperature_step();
                    if (currentVal >= device.getTemperatureMin()) {
                        holderCopy.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", currentVal));
                    }
                }
            }
        });

        // Only thermostatic heads react, and the panel's current visibility decides whether this
        // call opens or closes it.
        holder.horizontalScroll.setListener(new CustomHorizontalScrollView.ExpandListener() {
            @Override
            public void onExpandChanged(View expandedChild) {
                if("termostatichead".equals(device.getTypeName())){
                    if(holderCopy.termostatLayout.getVisibility() == View.GONE){
                        expandedPositions.put(position, position);
                        holderCopy.arrowIcon.setImageResource(R.drawable.bt_awwor_dw_yellow_reverse);
                        // With no device data, the target shows the termo_desidered_nd text and
                        // the current-temperature row is hidden, while the position is still
                        // recorded as open.
                        if(device.getDeviceData() == null){
                            holderCopy.currentTempLayout.setVisibility(View.GONE);
                            holderCopy.targetTempText.setText(R.string.termo_desidered_nd);
                            notifyDataSetChanged();
                            return;
                        }
                        // Device type 10002 shows both readings, and its target comes from the
                        // device data only while the device is on. A target of exactly -100 is
                        // printed as a whole number, so it appears as -100° rather than -100.0°.
                        if(device.getDeviceType() == 10002) {
                            holderCopy.currentTempLayout.setVisibility(View.VISIBLE);
                            double target_temp = device.getDeviceData().getTarget_temperature();
                            double current_temp = device.getDeviceData().getTemperature();

                            if(isOn){
                                if(target_temp == -100){
                                    holderCopy.targetTempText.setText(String.format(Locale.getDefault(), "%d°", (int)target_temp));
                                } else {
                                    holderCopy.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", target_temp));
                                }
                            } else {
                                holderCopy.targetTempText.setText(R.string.termo_desidered_nd);
                            }
                            holderCopy.currentTempText.setText(String.format(Locale.getDefault(), "%.1f°", current_temp));
                        } else {
                            // Other thermostatic heads hide the current row and start the target
                            // at the current temperature, using the same -100 rule. A reading of
                            // 19.5, for example, shows 19.5° as the target that the step and set
                            // buttons then parse.
                            holderCopy.currentTempLayout.setVisibility(View.GONE);
                            double current_temp = device.getDeviceData().getTemperature();
                            double target_temp = current_temp;

                            if(target_temp == -100){
                                holderCopy.targetTempText.setText(String.format(Locale.getDefault(), "%d°", (int)target_temp));
                            } else {
                                holderCopy.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", target_temp));
                            }
                            holderCopy.currentTempText.setText(String.format(Locale.getDefault(), "%.1f°", current_temp));
                        }
                    } else {
                        // Closing restores the arrow and removes the position, so the rebind hides
                        // the panel.
                        holderCopy.arrowIcon.setImageResource(R.drawable.bt_awwor_dw_yellow);
                        expandedPositions.delete(position);
                    }
                    // The rebind applies the updated expandedPositions to termostatLayout in
                    // getView.
                    notifyDataSetChanged();
                }
            }
        });

        holder.setTempButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same on-or-thermostatic-head rule as the step buttons; otherwise a
                // long toast with termo_off_error is shown.
                if(!isOn && !"termostatichead".equals(device.getTypeName())) {
                    Toast.makeText(context, R.string.termo_off_error, Toast.LENGTH_LONG).show();
                } else if(device.getTemperatureEnable()) {
                    String targetTemp = holderCopy.targetTempText.getText().toString();
                    // Same parsing as the step buttons.
                    double toSend;
                    try {
                        toSend = NestDeviceAdapter2.parseTemperature(targetTemp);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    listener.onDeviceMeasured(device, toSend, null, null);
                } else {
                    listener.showAlert(context.getString(R.string.alert_error_title),
                                       context.getString(R.string.set_temperature_not_supported),
                                       context.getString(R.string.alert_btn_close),
                                       null, null, null);
                }
            }
        });


        return convertView;
    }

    /**
     * Holds the child views of one row, so findViewById runs only when a row is first inflated.
     */
    private static class DeviceViewHolder{
        ImageView deviceIcon;
        TextView nameText;
        TextView roomText;
        ImageView secondIcon;
        ImageView recIcon;
        ImageView recPlayIcon;
        TextView statusText;
        LinearLayout middleLayout;

        Switch deviceSwitch;

        TextView temperatureText;
        TextView humidityText;
        LinearLayout tempInfoLayout;

        TextView shortcutAction;
        TextView addScenarioAction;
        TextView editAction;
        TextView deleteAction;
        LinearLayout expandedLayout;

        //thermostat buttons

        RelativeLayout mainDevLayout;
        LinearLayout termostatLayout;
        LinearLayout currentTempLayout;
        TextView currentTempText;
        TextView targetTempText;
        ImageButton upTempButton;
        ImageButton downTempButton;
        ImageView arrowIcon;
        Button setTempButton;

        CustomHorizontalScrollView horizontalScroll;

    }

}
