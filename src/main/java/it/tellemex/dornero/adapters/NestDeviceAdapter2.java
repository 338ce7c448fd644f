/*
 * Feeds a list view with one row per NestDevice. Each row reuses one layout and shows either a
 * thermostat with an expandable control panel or a camera with a play icon. getView reads the
 * device at a position, binds the matching content and wires buttons that report back through the
 * IHealthDevicesView listener. Open panels are kept in expandedPositions: the constructor seeds it
 * from a device id, the scroll widget's expand callback toggles it, and setDevices carries it over
 * when the list is replaced. The temperature arrows only edit the shown text, which
 * parseTemperature reads back, and nothing is sent until the set button is pressed.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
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
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.widgets.CustomHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NestDeviceAdapter2 extends BaseAdapter {

    private Context context;
    private List<NestDevice> devices;
    private IHealthDevicesView listener;
    /**
     * Display width in pixels, read once in the constructor. Each inflated row sets its main and
     * expanded sections to this width, and the scroll widget gets it as its item width.
     */
    private int screenWidth;

    /**
     * Holds the positions whose panel is open, with key and value both equal to the position.
     * Lookups default to -1, so any entry means open. State is tied to the index; setDevices
     * moves it to the device's new index.
     */
    private SparseIntArray expandedPositions  = new SparseIntArray();

    /**
     * Opens the panel of every device whose id equals deviceIdToEdit and whose type is exactly
     * "THERMOSTAT"; if several devices share the id, each one opens. A null id leaves all rows
     * closed. The type test here is case-sensitive, while getView ignores case.
     */
    public NestDeviceAdapter2(Context context, List<NestDevice> devices, IHealthDevicesView listener, String deviceIdToEdit) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if(deviceIdToEdit != null) {
            for(int i=0; i<devices.size(); i++) {
                final NestDevice device = devices.get(i);
                if (deviceIdToEdit.equals(device.getDeviceId()) &&
                        "THERMOSTAT".equals(device.getNestDeviceType())) {
                    expandedPositions.put(i, i);
                }
            }
        }
    }

    /**
     * This has to run before the list is swapped, because each open position is looked up in the
     * old list to find its device. An empty list closes every row. A kept position moves to the
     * index its device has in the new list.
     */
    public void setDevices(List<NestDevice> devices) {
        if (devices.isEmpty()) {
            expandedPositions.clear();
        } else {
            // Drop expanded positions whose device is no longer in the new list
            List<Integer> toDelete = new ArrayList<>();
            // containsDevice matches by device id only, so a device whose other fields changed
            // still counts as present in the new list.
            for (int i = 0, size = expandedPositions.size(); i < size; i++) {
                int position = expandedPositions.valueAt(i);
                boolean result = containsDevice(devices, this.devices.get(position));
                if (!result) {
                    toDelete.add(position);
                }
            }

            // Deletion happens in a second pass so the first loop's indices stay stable; removing
            // from a SparseIntArray while walking it by index would shift the later entries.
            for (int i = 0, size = toDelete.size(); i < size; i++) {
                expandedPositions.delete(toDelete.get(i));
            }

            // Rebuilds the map against the new indices. For example, an open device at old index 3
            // that now sits at index 1 becomes the entry 1→1. If the new list holds the same id
            // more than once, every copy opens.
            SparseIntArray moved = new SparseIntArray();
            for (int i = 0, size = expandedPositions.size(); i < size; i++) {
                NestDevice expanded = this.devices.get(expandedPositions.valueAt(i));
                for (int j = 0; j < devices.size(); j++) {
                    if (devices.get(j).getDeviceId().equals(expanded.getDeviceId())) {
                        moved.put(j, j);
                    }
                }
            }
            expandedPositions = moved;
        }

        this.devices = devices;
        notifyDataSetChanged();
    }

    /**
     * Linear search by device id that stops at the first match, so setDevices does about k·n
     * comparisons for k open rows and n new devices.
     */
    private boolean containsDevice(List<NestDevice> devices, NestDevice device) {
        boolean result = false;
        for (int i = 0; i < devices.size(); i++) {
            NestDevice sd = devices.get(i);
            if (sd.getDeviceId().equals(device.getDeviceId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return devices != null && position < this.devices.size()
                ? this.devices.get(position)
                : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. The holder caches every child
        // lookup, so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nest_device_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.addScenarioButton = (TextView) convertView.findViewById(R.id.action_add_scenario);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.action_delete);
            viewHolder.deviceSwitch = (Switch) convertView.findViewById(R.id.deviceSwitch);
            viewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.deviceIcon);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            viewHolder.shortcutButton = (TextView) convertView.findViewById(R.id.action_shortcut);

            viewHolder.deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus);
            viewHolder.expandedLayout = (LinearLayout) convertView.findViewById(R.id.expandedLayout);
            viewHolder.temperatureText = (TextView) convertView.findViewById(R.id.temperature);
            viewHolder.humidityText = (TextView) convertView.findViewById(R.id.humidity);
            viewHolder.thermostatLayout = (LinearLayout) convertView.findViewById(R.id.termostatLayout);
            viewHolder.currentTempText = (TextView) convertView.findViewById(R.id.currentTemp);
            viewHolder.targetTempText = (TextView) convertView.findViewById(R.id.targetTemp);
            viewHolder.upTempButton = (ImageButton) convertView.findViewById(R.id.upTemp);
            viewHolder.downTempButton = (ImageButton) convertView.findViewById(R.id.downTemp);
            viewHolder.setTemperatureButton = (Button) convertView.findViewById(R.id.set_temperature);
            viewHolder.mainDevLayout=(RelativeLayout)convertView.findViewById(R.id.mainDevLayout);
            viewHolder.arrowDrop=(ImageView)convertView.findViewById(R.id.arrow_drop);

            viewHolder.heatButton=(TextView)convertView.findViewById(R.id.heatBtn);
            viewHolder.coolButton=(TextView)convertView.findViewById(R.id.coolBtn);
            viewHolder.ecoButton=(TextView)convertView.findViewById(R.id.ecoBtn);
            viewHolder.playIcon=(ImageView)convertView.findViewById(R.id.playIcon);
            viewHolder.recIcon=(ImageView)convertView.findViewById(R.id.recIcon);

            viewHolder.modeLayout=(LinearLayout)convertView.findViewById(R.id.modeLayout);
            viewHolder.disableView=(View)convertView.findViewById(R.id.disableView);
            viewHolder.desiredLayout=(RelativeLayout)convertView.findViewById(R.id.desiredLayout);
            viewHolder.customHorizontalScroll=(CustomHorizontalScrollView)convertView.findViewById(R.id.customHorizontalScroll);

            // Stretches both the main row and the expanded area to the full screen width, and
            // gives the scroll widget the same item width with a maximum of 2 items.
            LinearLayout.LayoutParams llp= (LinearLayout.LayoutParams) viewHolder.expandedLayout.getLayoutParams();
            llp.width=this.screenWidth;
            llp=(LinearLayout.LayoutParams) viewHolder.mainDevLayout.getLayoutParams();
            llp.width=this.screenWidth;
            viewHolder.customHorizontalScroll.setItemWidth(this.screenWidth);
            viewHolder.customHorizontalScroll.setMaxItem(2);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view carries its holder in the tag, so the view must have been inflated
            // by this adapter from the same layout.
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Every binding below overwrites what a recycled row may still show, listeners included,
        // because the view may have belonged to another device before.
        final NestDevice device = this.devices.get(position);


        final boolean isTermostat;
        // The type test ignores case, and a null type is treated as a camera row.
        if(device.getNestDeviceType()!=null&&device.getNestDeviceType().equalsIgnoreCase("THERMOSTAT")){
            isTermostat=true;
        }
        else {
            isTermostat=false;
        }

        // A device with no mode is set to off on the model object itself, so the object in the
        // list changes. From then on the switch, status text and mode buttons all show it as off.
        if(device.getMode()==null){
            device.setMode(NestDevice.State.off);
        }
        viewHolder.deviceName.setText(device.getDeviceName());
        viewHolder.deviceIcon.setImageResource(isTermostat?
                R.drawable.ico_dev_nest_thermo
                :
                R.drawable.ico_dev_nest_camera);
        viewHolder.deviceStatus.setText(isTermostat? getStatusText(device) : getCameraStatusText(device));

        // Looking up a position that has no entry gives -1, which hides the panel. For thermostat
        // rows this check is repeated below together with the arrow icon.
        viewHolder.thermostatLayout.setVisibility(expandedPositions.get(position,-1)<0?
                View.GONE:View.VISIBLE);

        if(isTermostat){
            // Any mode other than off counts as on, eco included. isOn is fixed at bind time and
            // captured by the listeners below.
            final boolean isOn = device.getMode()!=NestDevice.State.off;
            final double targetTemp = device.getTargetTemperature();
            final double currentTemp = device.getAmbientTemperature();
            if (isOn) {
                // One decimal in the default locale: 21.5 shows as "21,5°" where the decimal
                // separator is a comma. The up, down and set buttons parse this same text back.
                viewHolder.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", targetTemp));
            } else {
                // An off row shows a string resource instead of a number. The up and down buttons
                // return early for off rows, so this text is never parsed.
                viewHolder.targetTempText.setText(R.string.termo_desidered_nd);
            }
            viewHolder.currentTempText.setText(String.format(Locale.getDefault(), "%.1f°", currentTemp));
            viewHolder.deviceSwitch.setVisibility(View.VISIBLE);
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.recIcon.setVisibility(View.GONE);
            viewHolder.arrowDrop.setVisibility(View.VISIBLE);


            if(isTermostat){
                if(expandedPositions.get(position,-1)!=-1){
                    viewHolder.thermostatLayout.setVisibility(View.VISIBLE);
                    viewHolder.arrowDrop.setImageResource(R.drawable.bt_awwor_dw_yellow_reverse);
                }
                else{
                    viewHolder.thermostatLayout.setVisibility(View.GONE);
                    viewHolder.arrowDrop.setImageResource(R.drawable.bt_awwor_dw_yellow);
                }

            }

            // The old listener is cleared before setChecked, so restoring the state of a rebound
            // or recycled row doesn't report a toggle. Only a user change made after this reaches
            // onDeviceToggled.
            viewHolder.deviceSwitch.setOnCheckedChangeListener(null);
            viewHolder.deviceSwitch.setChecked(isOn);
            viewHolder.deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onDeviceToggled(device, isChecked);
                }
            });

            // The mode selection lives only in the button text colours: the selected button is
            // green and the others use the deselected colour. The set button reads the choice back
            // by comparing these colours.
            final int deselectedColor=context.getResources().getColor(R.color.event_device_color);
            final int selectedColor=context.getResources().getColor(R.color.iotim_green);

             viewHolder.heatButton.setTextColor((device.getMode()==NestDevice.State.heat) ?
                     selectedColor : deselectedColor);
             // Heat and cool are hidden when the device can't do them. Eco's visibility is not
             // changed here.
             viewHolder.heatButton.setVisibility(device.isCanHeat() ?
                     View.VISIBLE : View.GONE);
             viewHolder.coolButton.setTextColor((device.getMode()==NestDevice.State.cool) ?
                     selectedColor : deselectedColor);
             viewHolder.coolButton.setVisibility(device.isCanCool() ?
                     View.VISIBLE : View.GONE);
             viewHolder.ecoButton.setTextColor((device.getMode() == NestDevice.State.eco) ?
                     selectedColor : deselectedColor);

            // In eco mode the target area is dimmed to half alpha and covered by disableView,
            // which takes taps meant for the controls under it.
            viewHolder.desiredLayout.setAlpha((device.getMode() == NestDevice.State.eco) ? (float)0.5 : 1);
            viewHolder.disableView.setVisibility(
                    (device.getMode() == NestDevice.State.eco) ? View.VISIBLE : View.GONE
            );

            viewHolder.disableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Consumes clicks so the covered controls stay inactive
                }
            });
             // The listeners read and write the text and colours through this holder. Each rebind
             // of the row view replaces them.
             final ViewHolder finalViewHolder = viewHolder;
            viewHolder.upTempButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Off rows ignore the arrows, so the placeholder text is never parsed.
                    if(!isOn){
                        return;
                    }
                    final String temperatureText=finalViewHolder.targetTempText.getText().toString();
                    // The shown text is parsed back with the default locale's number format,
                    // which stops at the trailing degree sign. Example: "21,5°" becomes 21.5, and a step of 0.5
                    // shows "22,0°". Past the maximum the text is left unchanged: with max 30,
                    // shown 29.8 and step 0.5, 30.3 is refused and 29.8 stays.
                    double temp=parseTemperature(temperatureText)+device.getTemperature_step();
                    if(temp<=device.getTemperatureMax()) {
                        finalViewHolder.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", temp));
                    }
                }
            });
            viewHolder.downTempButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!isOn){
                        return;
                    }
                    final String temperatureText=finalViewHolder.targetTempText.getText().toString();
                    // Mirrors the up button at the lower bound: with min 9, shown 9.3 and step
                    // 0.5, the result 8.8 is refused and 9.3 stays.
                    double temp=parseTemperature(temperatureText)-device.getTemperature_step();
                    if(temp>=device.getTemperatureMin()) {
                        finalViewHolder.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", temp));
                    }
                }
            });
            viewHolder.setTemperatureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The off check comes first, so an off thermostat gets the toast even when
                    // setting the temperature isn't supported.
                    if(!isOn){
                        Toast.makeText(context, R.string.termo_off_error,Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(device.getTemperatureEnable()) {
                        final String temperatureText=finalViewHolder.targetTempText.getText().toString();
                        double temp = parseTemperature(temperatureText);
                        // The mode comes from the button colours, checked in the order cool, heat,
                        // eco. If none is green it falls back to heat when the target is above the
                        // ambient temperature and heating is possible, else cool if possible, else
                        // eco. Example: target 22, ambient 20.5, canHeat true and no green button
                        // gives heat. The target is cast to float for this comparison.
                        NestDevice.State status = (finalViewHolder.coolButton.getCurrentTextColor()==context.getResources().getColor(R.color.iotim_green)) ?
                                NestDevice.State.cool :
                                (finalViewHolder.heatButton.getCurrentTextColor()==context.getResources().getColor(R.color.iotim_green)) ?
                                NestDevice.State.heat :
                                (finalViewHolder.ecoButton.getCurrentTextColor()==context.getResources().getColor(R.color.iotim_green)) ?
                                        NestDevice.State.eco : (float)temp>device.getAmbientTemperature() && device.isCanHeat() ?
                                        NestDevice.State.heat :
                                        device.isCanCool() ?
                                                NestDevice.State.cool : NestDevice.State.eco
                                ;
                                // The fourth argument is the NetatmoDevice mode that the other
                                // adapter fills in. This adapter passes a NestDevice state and
                                // null there.
                                listener.onDeviceMeasured(device, temp,status,null);
                    }
                    else {
                        listener.showAlert(context.getString(R.string.alert_error_title),
                                context.getString(R.string.set_temperature_not_supported),
                                context.getString(R.string.alert_btn_close),
                                null,
                                null,
                                null);
                    }
                }
            });
            viewHolder.coolButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(!isOn){
                        return;
                    }
                    // Selecting cool only changes the row's look: it re-enables the target area
                    // and makes cool the one green button. Nothing is sent until the set button is
                    // pressed, and a rebind restores the colours from the device's mode.
                    if(finalViewHolder.coolButton.getCurrentTextColor()!=context.getResources().getColor(R.color.iotim_green)){
                        finalViewHolder.disableView.setVisibility(View.GONE);
                        finalViewHolder.desiredLayout.setAlpha(1);
                        finalViewHolder.coolButton.setTextColor(context.getResources().getColor(R.color.iotim_green));
                        finalViewHolder.heatButton.setTextColor(context.getResources().getColor(R.color.event_device_color));
                        finalViewHolder.ecoButton.setTextColor(context.getResources().getColor(R.color.event_device_color));
                    }
                }
            });
            viewHolder.heatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(!isOn){
                        return;
                    }
                    // Same as cool, with heat as the green button.
                    if(finalViewHolder.heatButton.getCurrentTextColor()!=context.getResources().getColor(R.color.iotim_green)){
                        finalViewHolder.disableView.setVisibility(View.GONE);
                        finalViewHolder.desiredLayout.setAlpha(1);
                        finalViewHolder.heatButton.setTextColor(context.getResources().getColor(R.color.iotim_green));
                        finalViewHolder.coolButton.setTextColor(context.getResources().getColor(R.color.event_device_color));
                        finalViewHolder.ecoButton.setTextColor(context.getResources().getColor(R.color.event_device_color));
                    }
                }
            });
            viewHolder.ecoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(!isOn){
                        return;
                    }
                    // Choosing eco dims and covers the target area the same way the bind does for
                    // an eco device, so the arrows and set area under it stop taking taps.
                    if(finalViewHolder.ecoButton.getCurrentTextColor()!=context.getResources().getColor(R.color.iotim_green)){
                        finalViewHolder.disableView.setVisibility(View.VISIBLE);
                        finalViewHolder.desiredLayout.setAlpha((float)0.5);
                        finalViewHolder.heatButton.setTextColor(context.getResources().getColor(R.color.event_device_color));
                        finalViewHolder.coolButton.setTextColor(context.getResources().getColor(R.color.event_device_color));
                        finalViewHolder.ecoButton.setTextColor(context.getResources().getColor(R.color.iotim_green));
                    }
                }
            });
            // Thermostat rows are always fully opaque, which undoes the half alpha a recycled
            // offline camera row may carry.
            viewHolder.mainDevLayout.setAlpha(1);
        }
        else {
            // Camera rows hide the switch, the recording icon and the arrow. The play icon opens
            // the device through onDeviceSelectedForEdit and turns grey when the camera isn't
            // streaming.
            viewHolder.deviceSwitch.setVisibility(View.GONE);

            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onDeviceSelectedForEdit(device);
                }
            });
            viewHolder.playIcon.setImageResource(
                    device.isStreaming() ?
                            R.drawable.bt_action_play :
                            R.drawable.bt_action_play_gray
            );
            viewHolder.recIcon.setVisibility(View.GONE);
            viewHolder.arrowDrop.setVisibility(View.GONE);

            // Offline cameras are drawn at half alpha.
            viewHolder.mainDevLayout.setAlpha(device.isOnline() ? (float) 1 : (float) 0.5);

        }

        // These three actions are bound for both row types. Note that the delete action reports
        // through onDeviceUpdated.
        viewHolder.addScenarioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceSelected(device);
            }
        });

        viewHolder.shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceOpened(device);

            }
        });


        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceUpdated(device);
            }
        });

        // Expansion toggles on the panel's current visibility: a hidden panel adds its position
        // and a shown one removes it. notifyDataSetChanged then rebinds the rows, so getView sets
        // the panel from expandedPositions instead of this callback doing it. Camera rows ignore
        // the callback.
        viewHolder.customHorizontalScroll.setListener(new CustomHorizontalScrollView.ExpandListener() {
            @Override
            public void onExpandChanged(View view) {
                if(isTermostat) {
                    if (viewHolder.thermostatLayout.getVisibility() == View.GONE) {
                        expandedPositions.put(position, position);
                        viewHolder.arrowDrop.setImageResource(R.drawable.bt_awwor_dw_yellow_reverse);
                    } else {
                        expandedPositions.delete(position);
                        viewHolder.arrowDrop.setImageResource(R.drawable.bt_awwor_dw_yellow);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * Parses with the default locale's NumberFormat, which reads the number at the start and
     * ignores what follows, so "21,5°" gives 21.5 in a comma locale. If that fails, it swaps
     * commas for dots and drops the last character, so "21,5°" still gives 21.5. Text that is
     * still not a number throws NumberFormatException. NetatmoDeviceAdapter2 uses this method too.
     */
    static double parseTemperature(String temperatureText) {
        try {
            return NumberFormat.getInstance(Locale.getDefault()).parse(temperatureText).doubleValue();
        } catch (ParseException e) {
            return Double.valueOf(temperatureText.replace(",",".").substring(0, temperatureText.length()-1));
        }
    }

    /**
     * Off gives the off string. Any other mode formats the float target temperature into the on
     * string.
     */
    private String getStatusText(NestDevice device) {
        String statusText = context.getString(R.string.thermo_off);
        if (device.getMode()!= NestDevice.State.off){
            final float temperature = device.getTargetTemperature();
            statusText = context.getString(R.string.thermo_on, temperature);
        }
        return statusText;
    }

    /**
     * Offline takes precedence over not streaming. An online camera that is streaming gets an
     * empty status.
     */
    private String getCameraStatusText(NestDevice device) {
        String statusText = "";
        if (!device.isOnline()){
            statusText = context.getString(R.string.nest_camera_offline);
        } else if(!device.isStreaming()){
            statusText = context.getString(R.string.nest_streaming_notactive);
        }
        return statusText;
    }

    /**
     * Child views of one inflated row, kept in the row's tag so a recycled row can be bound
     * without looking them up again.
     */
    private static class ViewHolder {

        TextView addScenarioButton;
        TextView deleteButton;
        Switch deviceSwitch;
        ImageView deviceIcon;
        TextView deviceName;
        TextView shortcutButton;
        TextView deviceStatus;
        LinearLayout expandedLayout;
        TextView temperatureText;
        TextView humidityText;
        LinearLayout thermostatLayout;
        TextView currentTempText;
        TextView targetTempText;
        ImageButton upTempButton;
        ImageButton downTempButton;
        Button setTemperatureButton;
        RelativeLayout mainDevLayout;
        ImageView arrowDrop;
        TextView heatButton;
        TextView coolButton;
        TextView ecoButton;
        ImageView playIcon;
        ImageView recIcon;
        LinearLayout modeLayout;
        View disableView;
        RelativeLayout desiredLayout;
        CustomHorizontalScrollView customHorizontalScroll;
    }

}
