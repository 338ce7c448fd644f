/*
 * Feeds a RecyclerView with one row per device, showing its type icon, name, a connection or alert
 * state and a battery level. Each holder is created once per inflated row and is rebound to
 * whatever device its current position maps to. A tap is turned back into a position, and the
 * device at that position goes to the selection listener. setDevices swaps the list and redraws
 * every row.
 */
package it.tellemex.dornero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.callbacks.DeviceSelectionListener;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.BatteryLevel;
import it.tellemex.dornero.model.Device;
import it.telecomitalia.iotim.R;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {


    private List<Device> devices;
    private DeviceSelectionListener listener;
    private Context context;


    public DeviceAdapter(List<Device> devices, Context context, DeviceSelectionListener listener) {

        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.listitem_device , parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int index) {
        holder.bind(index);
    }


    @Override
    public int getItemCount() { return devices.size(); }

    /**
     * Replaces the list reference and rebinds every visible row; no per-item change tracking is
     * done, so the whole list redraws.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }


    /**
     * The index comes from getAdapterPosition, so it refers to the list as it is now rather than
     * as it was when the row was bound.
     */
    private void onDeviceClicked(int index) {
        Device device = devices.get(index);
        listener.onDeviceSelected(device);
    }


    class DeviceViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView sensorIcon;
        private ImageView sensorStateIcon;
        private ImageView alertIcon;
        private TextView nameText;
        private TextView stateText;
        private View separator;
        private ImageView batteryIcon;


        DeviceViewHolder(View itemView) {
            super(itemView);
            sensorIcon = (ImageView) itemView.findViewById(R.id.sensorIcon);
            sensorStateIcon = (ImageView) itemView.findViewById(R.id.iconSensorState);
            alertIcon = (ImageView) itemView.findViewById(R.id.iconAlert);

            nameText = (TextView) itemView.findViewById(R.id.sensorName);
            stateText = (TextView) itemView.findViewById(R.id.stateDevice);
            separator = itemView.findViewById(R.id.stateSeparator);

            batteryIcon = (ImageView)itemView.findViewById(R.id.iconBattery);


            // The holder itself handles taps anywhere on the row, not just on the icon or the
            // name.
            itemView.setOnClickListener(this);
        }


        /**
         * Picks the full or low connection icon; callers must already have checked that the status
         * is non-null.
         */
        private void setConnectionIcon(Device device){
            if (device.getStatus().isEnabled()) {
                sensorStateIcon.setImageResource(R.drawable.connessione_full);

            } else {
                sensorStateIcon.setImageResource(R.drawable.connessione_low);
            }
        }


        /**
         * Rows are recycled, so every view that a previous device may have set is reset first;
         * otherwise a row could keep an old alert icon, battery icon or state text.
         */
        void bind(int index) {
            Device device = devices.get(index);

            separator.setVisibility(View.INVISIBLE);
            batteryIcon.setImageDrawable(null);
            sensorIcon.setImageDrawable(null);
            stateText.setText("");
            alertIcon.setImageDrawable(null);


            sensorIcon.setImageResource(UiUtils.getIcon(device.getType(), device.getNature()));



            // the separator is shown only when both the state and the battery are displayed
            int statuses = 0;

            // With a status present, exactly one label wins, in this order: tamper, alarm,
            // enabled, disabled. For example, a device that is both tampered and alarmed shows
            // only the tamper text, the yellow warning and its connection icon.
            if ( device.getStatus() != null) {

                statuses++;
                sensorStateIcon.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.VISIBLE);
                alertIcon.setVisibility(View.GONE);

                // isTamper and isAllarmed return nullable Booleans, so each is null-checked before
                // unboxing; a null flag falls through to the next case.
                if(device.getStatus().isTamper()!=null && device.getStatus().isTamper()){
                    stateText.setText(context.getString(R.string.device_temper));
                    stateText.setTextColor(context.getResources().getColor(R.color.iotim_green));
                    alertIcon.setImageResource(R.drawable.circle_warning_yellow);
                    alertIcon.setVisibility(View.VISIBLE);
                    setConnectionIcon(device);
                }
                else if(device.getStatus().isAllarmed() != null && device.getStatus().isAllarmed()){
                    stateText.setText(context.getString(R.string.device_alarm));
                    stateText.setTextColor(context.getResources().getColor(R.color.orange));
                    alertIcon.setImageResource(R.drawable.circle_warning_red);
                    alertIcon.setVisibility(View.VISIBLE);
                    setConnectionIcon(device);
                }
                else if (device.getStatus().isEnabled()) {
                    sensorStateIcon.setImageResource(R.drawable.connessione_full);

                    stateText.setText(context.getString(R.string.device_connect));
                    stateText.setTextColor(context.getResources().getColor(R.color.green));
                }
                else {
                    sensorStateIcon.setVisibility(View.VISIBLE);
                    sensorStateIcon.setImageResource(R.drawable.connessione_low);

                    stateText.setText(context.getString(R.string.device_disconnect));
                    stateText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                }

            } else {
                // INVISIBLE keeps the space of the state icon and text in the layout, while GONE
                // drops the alert icon's space entirely.
                sensorStateIcon.setVisibility(View.INVISIBLE);
                stateText.setVisibility(View.INVISIBLE);
                alertIcon.setVisibility(View.GONE);
            }


            // The battery counts only when a status exists; HIGH shows the full icon and any other
            // level shows the low one.
            if (device.getStatus() != null && device.getStatus().getBattery() != null) {
                statuses++;
                batteryIcon.setVisibility(View.VISIBLE);
                if (device.getStatus().getBattery() == BatteryLevel.HIGH)
                    batteryIcon.setImageResource(R.drawable.battery_full);
                else
                    batteryIcon.setImageResource(R.drawable.battery_low);
            } else {
                batteryIcon.setVisibility(View.INVISIBLE);
            }


            // Worked case: a status with a battery gives 2 and shows the separator; a status
            // without a battery gives 1 and, like no status (0), leaves it invisible from the
            // reset above.
            if (statuses >= 2)
                separator.setVisibility(View.VISIBLE);


            nameText.setText(device.getName());
        }


        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is being removed or the adapter is awaiting
            // layout, so such taps are dropped.
            int id = getAdapterPosition();
            if (id != RecyclerView.NO_POSITION)
                onDeviceClicked(id);
        }
    }
}
