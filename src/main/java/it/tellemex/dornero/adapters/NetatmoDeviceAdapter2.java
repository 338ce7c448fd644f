/*
 * Binds a list view of NetatmoDevice thermostats, one expandable row each, with an on switch, a
 * frost switch, target temperature arrows and a set button that report through the
 * IHealthDevicesView listener. getView inflates or recycles a row, clamps the target into the
 * device's range for display, and wires the controls. expandedPositions records the open panels:
 * the constructor seeds it from a device id, the scroll widget's callback toggles it, and
 * setDevices carries it across list changes. The arrow presses only edit the shown text, which
 * NestDeviceAdapter2.parseTemperature reads back. The set button sends that value with a mode
 * chosen by the frost switch.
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
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.widgets.CustomHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.util.List;
import java.util.Locale;

public class NetatmoDeviceAdapter2 extends BaseAdapter {

    private Context context;
    private List<NetatmoDevice> devices;
    private IHealthDevicesView listener;
    /**
     * Screen width in pixels, read once. Each new row sizes its main and expanded sections to it.
     */
    private int screenWidth;

    /**
     * Open panels keyed by position, with each value equal to its key. A lookup default of -1
     * means closed.
     */
    private SparseIntArray expandedPositions  = new SparseIntArray();

    /**
     * Opens every device whose id equals deviceIdToEdit, whatever its type; a null id opens none.
     */
    public NetatmoDeviceAdapter2(Context context, List<NetatmoDevice> devices, IHealthDevicesView listener, String deviceIdToEdit) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if(deviceIdToEdit != null) {
            for(int i=0; i<devices.size(); i++) {
                final NetatmoDevice device = devices.get(i);
                if (deviceIdToEdit.equals(device.getDeviceId())) {
                    expandedPositions.put(i, i);
                }
            }
        }
    }

    /**
     * An open row moves to the index its device has in the new list; a device no longer listed
     * closes.
     */
    public void setDevices(List<NetatmoDevice> devices) {
        // Each open index is read in the old list, so this runs before the field is replaced. For
        // example, an open device at old index 2 that is found at new index 0 reopens at 0. An
        // empty new list closes every row, and an id listed twice opens both copies.
        SparseIntArray moved = new SparseIntArray();
        for (int i = 0; i < expandedPositions.size(); i++) {
            String openId = this.devices.get(expandedPositions.valueAt(i)).getDeviceId();
            for (int j = 0; j < devices.size(); j++) {
                if (openId.equals(devices.get(j).getDeviceId())) moved.put(j, j);
            }
        }
        expandedPositions = moved;
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null.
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
        // A row is inflated only when none is recycled. Its child views are cached in a holder
        // kept in the tag, and its main and expanded sections are sized to the screen width.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.netatmo_device_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.addScenarioButton = (TextView) convertView.findViewById(R.id.action_add_scenario);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.action_delete);
            viewHolder.deviceSwitch = (Switch) convertView.findViewById(R.id.deviceSwitch);
            viewHolder.frostSwitch = (Switch) convertView.findViewById(R.id.frostSwitch);
            viewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.deviceIcon);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            viewHolder.shortcutButton = (TextView) convertView.findViewById(R.id.action_shortcut);

            viewHolder.deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus);
            viewHolder.expandedLayout = (LinearLayout) convertView.findViewById(R.id.expandedLayout);
            viewHolder.temperatureText = (TextView) convertView.findViewById(R.id.temperature);
            viewHolder.thermostatLayout = (LinearLayout) convertView.findViewById(R.id.termostatLayout);
            viewHolder.currentTempText = (TextView) convertView.findViewById(R.id.currentTemp);
            viewHolder.targetTempText = (TextView) convertView.findViewById(R.id.targetTemp);
            viewHolder.upTempButton = (ImageButton) convertView.findViewById(R.id.upTemp);
            viewHolder.downTempButton = (ImageButton) convertView.findViewById(R.id.downTemp);
            viewHolder.setTemperatureButton = (Button) convertView.findViewById(R.id.set_temperature);

            viewHolder.mainDevLayout=(RelativeLayout)convertView.findViewById(R.id.mainDevLayout);
            viewHolder.arrowDrop=(ImageView)convertView.findViewById(R.id.arrow_drop);
            viewHolder.customHorizontalScroll=(CustomHorizontalScrollView)convertView.findViewById(R.id.customHorizontalScroll);


            LinearLayout.LayoutParams llp= (LinearLayout.LayoutParams) viewHolder.expandedLayout.getLayoutParams();
            llp.width=this.screenWidth;
            llp=(LinearLayout.LayoutParams) viewHolder.mainDevLayout.getLayoutParams();
            llp.width=this.screenWidth;
            viewHolder.customHorizontalScroll.setItemWidth(this.screenWidth);
            viewHolder.customHorizontalScroll.setMaxItem(2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Everything below overwrites the state left by whichever device this recycled view showed
        // before.
        final NetatmoDevice device = this.devices.get(position);

        viewHolder.deviceName.setText(device.getDeviceName());
        viewHolder.deviceIcon.setImageResource(R.drawable.ico_dev_netatmo);
        viewHolder.deviceStatus.setText(getStatusText(device));

        viewHolder.thermostatLayout.setVisibility(expandedPositions.get(position,-1)<0?
                View.GONE:
                View.VISIBLE);

        // Any setpoint mode other than off counts as on. The value is captured by the listeners
        // below.
        final boolean isOn = device.getSetpointMode() != NetatmoDevice.Mode.off;

        // Clamps the target into [min, max] for display only. With a range of 7 to 30, a target of
        // 5 shows 7.0° and 35 shows 30.0°; the device value itself is untouched.
        double temp = device.getTargetTemperature();
        if (temp < device.getTemperatureMin()){
            temp = device.getTemperatureMin();
        } else if (temp > device.getTemperatureMax()){
            temp = device.getTemperatureMax();
        }
        final double currentTemp = device.getTemperature();

        // The listener is cleared before setChecked, and frostSwitch never gets a new one here, so
        // its state is only read by the set button. It is checked when the mode is hg, and off
        // rows clear and disable it.
        viewHolder.frostSwitch.setOnCheckedChangeListener(null);
        if (isOn) {
            viewHolder.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", temp));
            viewHolder.frostSwitch.setChecked(device.getSetpointMode() == NetatmoDevice.Mode.hg);
            viewHolder.frostSwitch.setEnabled(true);
        } else {
            viewHolder.targetTempText.setText(R.string.termo_desidered_nd);
            viewHolder.frostSwitch.setChecked(false);
            viewHolder.frostSwitch.setEnabled(false);
        }
        viewHolder.currentTempText.setText(String.format(Locale.getDefault(), "%.1f°", currentTemp));
        viewHolder.deviceSwitch.setVisibility(View.VISIBLE);
        viewHolder.arrowDrop.setVisibility(View.VISIBLE);
        viewHolder.arrowDrop.setImageResource(expandedPositions.get(position,-1)<0?
                R.drawable.bt_awwor_dw_yellow:
                R.drawable.bt_awwor_dw_yellow_reverse);


        // Same detach, set, reattach order, so only a user change reaches onDeviceToggled.
        viewHolder.deviceSwitch.setOnCheckedChangeListener(null);
        viewHolder.deviceSwitch.setChecked(isOn);
        viewHolder.deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onDeviceToggled(device, isChecked);
            }
        });

        viewHolder.upTempButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Off rows ignore the arrows, so the placeholder text is never parsed.
                if(!isOn){
                    return;
                }
                String temperatureText=viewHolder.targetTempText.getText().toString();
                // Parses the shown text in the default locale: "19,5°" becomes 19.5, and the step is
                // added to that. Past the maximum the text is left unchanged instead of clamped.
                double temp=NestDeviceAdapter2.parseTemperature(temperatureText)+device.getTemperature_step();
                if(temp<=device.getTemperatureMax()) {
                    viewHolder.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", temp));
                }
            }
        });

        viewHolder.downTempButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(!isOn){
                    return;
                }
                String temperatureText=viewHolder.targetTempText.getText().toString();
                // Mirrors the up button at the lower bound: with min 7, shown 7.2 and step 0.5,
                // the result 6.7 is refused and 7.2 stays.
                double temp=NestDeviceAdapter2.parseTemperature(temperatureText)-device.getTemperature_step();
                if(temp>=device.getTemperatureMin()) {
                    viewHolder.targetTempText.setText(String.format(Locale.getDefault(), "%.1f°", temp));
                }
            }
        });
        viewHolder.setTemperatureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The off check comes before the temperature-support check.
                if(!isOn){
                    Toast.makeText(context, R.string.termo_off_error,Toast.LENGTH_LONG).show();
                    return;
                }
                if(device.getTemperatureEnable()) {
                    String temperatureText=viewHolder.targetTempText.getText().toString();
                    double temp = NestDeviceAdapter2.parseTemperature(temperatureText);
                    // Sends the parsed shown value with a null NestDevice state, and mode hg when
                    // the frost switch is on, otherwise manual.
                    listener.onDeviceMeasured(device, temp,null,(viewHolder.frostSwitch.isChecked()) ? NetatmoDevice.Mode.hg : NetatmoDevice.Mode.manual );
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


        // The delete action reports through onDeviceUpdated.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onDeviceUpdated(device);
        }
        });

        // Toggles on the panel's current visibility, then notifyDataSetChanged rebinds the rows so
        // getView sets the panel and arrow from expandedPositions. Unlike the camera rows of the
        // other adapter, every row here can expand.
        viewHolder.customHorizontalScroll.setListener(new CustomHorizontalScrollView.ExpandListener() {
            @Override
            public void onExpandChanged(View view) {
                if (viewHolder.thermostatLayout.getVisibility() == View.GONE) {
                    expandedPositions.put(position,position);
                    viewHolder.arrowDrop.setImageResource(R.drawable.bt_awwor_dw_yellow_reverse);
                }
                else{
                    expandedPositions.delete(position);
                    viewHolder.arrowDrop.setImageResource(R.drawable.bt_awwor_dw_yellow);
                }
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    /**
     * Uses the same clamping as getView, so the status line and the target text agree; for
     * example, a target of 35 with max 30 reports 30.
     */
    private String getStatusText(NetatmoDevice device) {
        String statusText = context.getString(R.string.thermo_off);
        if (device.getSetpointMode()!= NetatmoDevice.Mode.off){
            double temp = device.getTargetTemperature();
            if (temp < device.getTemperatureMin()){
                temp = device.getTemperatureMin();
            } else if (temp > device.getTemperatureMax()){
                temp = device.getTemperatureMax();
            }
            statusText = context.getString(R.string.thermo_on, temp);
        }
        return statusText;
    }

    /**
     * Child views of one row, kept in its tag.
     */
    private static class ViewHolder {

        TextView addScenarioButton;
        TextView deleteButton;
        Switch deviceSwitch;
        Switch frostSwitch;
        ImageView deviceIcon;
        TextView deviceName;
        TextView shortcutButton;
        TextView deviceStatus;
        LinearLayout expandedLayout;
        TextView temperatureText;
        CustomHorizontalScrollView customHorizontalScroll;
        LinearLayout thermostatLayout;
        TextView currentTempText;
        TextView targetTempText;
        ImageButton upTempButton;
        ImageButton downTempButton;
        Button setTemperatureButton;
        RelativeLayout mainDevLayout;
        ImageView arrowDrop;
    }

}
