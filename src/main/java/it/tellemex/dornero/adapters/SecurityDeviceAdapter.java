/*
 * Lists security devices with an icon, name, state text, action icon and battery status, and
 * forwards taps to a SecurityDeviceListener. getView reuses rows through a cached holder and
 * rewrites each field on every bind, because a recycled row still shows the previous device. The
 * state text is chosen in priority order: tamper, then alarm, then enabled, then disabled. The
 * alarm case also sets a flag that goes into the action icon lookup. setDevices swaps the list and
 * redraws all rows.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.fragments.alyt.SecurityDeviceListener;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.BatteryLevel;
import it.tellemex.dornero.model.Device;
import it.telecomitalia.iotim.R;

import java.util.List;

public class SecurityDeviceAdapter extends BaseAdapter {

    private static class SecurityDeviceViewHolder {

        ImageView sensorIcon;
        TextView nameText;
        TextView stateText;
        LinearLayout batteryLayout;
        ImageView stateIcon; //in base allo stato visualizza un'icona
        TextView batteryText;
    }

    /**
     * May be null; getCount then reports no rows.
     */
    private List<Device> devices;
    private Context context;
    private SecurityDeviceListener listener;

    public SecurityDeviceAdapter(Context context, List<Device> devices, SecurityDeviceListener listener) {
        this.devices = devices;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecurityDeviceViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.listitem_security, parent, false);

            // The white background is set once, when the row is first inflated.
            convertView.setBackgroundColor(0xffffffff);

            holder = new SecurityDeviceViewHolder();
            holder.sensorIcon = (ImageView) convertView.findViewById(R.id.sensorIcon);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.iconSensorState);
            holder.nameText = (TextView) convertView.findViewById(R.id.sensorName);
            holder.stateText = (TextView) convertView.findViewById(R.id.stateDevice);
            holder.batteryLayout = (LinearLayout) convertView.findViewById(R.id.batteryLayout);
            holder.batteryText = (TextView) convertView.findViewById(R.id.stateBattery);
            convertView.setTag(holder);
        } else {
            holder = (SecurityDeviceViewHolder) convertView.getTag();
        }
        final Device device = devices.get(position);

        // Clears leftovers from the device this recycled row showed before.
        holder.sensorIcon.setImageDrawable(null);
        holder.stateText.setText("");

        holder.sensorIcon.setImageResource(
                UiUtils.getDetailImage(
                        device.getType(), device.getNature()));


        // Set only in the alarm branch, then passed to getActionIcon below.
        boolean txtRed=false;

        // A null status hides both the state icon and the text; INVISIBLE keeps their space in the
        // layout.
        if (device.getStatus() != null) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateText.setVisibility(View.VISIBLE);
            final int disconnectedColor = context.getResources().getColor(R.color.colorPrimaryDark);
            final int connectedColor = context.getResources().getColor(R.color.green);
            final int alarmColor = context.getResources().getColor(R.color.event_red_color);
            final int yellowColor = context.getResources().getColor(R.color.yellow_new);

            // Tamper and alarm are nullable Booleans, checked for null before unboxing; tamper
            // wins when both are true.
            if (device.getStatus().isTamper() != null && device.getStatus().isTamper()) {

                holder.stateText.setText(context.getString(R.string.device_temper));
                holder.stateText.setTextColor(yellowColor);

            } else if (device.getStatus().isAllarmed() != null && device.getStatus().isAllarmed()) {

                txtRed=true;
                holder.stateText.setText(context.getString(R.string.device_alarm));
                holder.stateText.setTextColor(alarmColor);

            } else if (device.getStatus().isEnabled()) {

                // An enabled IP gateway's text depends on SessionStore's retry count: 0 or 1 gives
                // gateway_connect_adsl, 2 to 4 gives gateway_connect_mobile, and any other value
                // gives gateway_connect; for example, a count of 3 shows the mobile text.
                if(UiUtils.isIpGateway(device)) {
                    switch (SessionStore.getRetryCount()){
                        case 0:
                        case 1:
                            holder.stateText.setText(R.string.gateway_connect_adsl);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            holder.stateText.setText(R.string.gateway_connect_mobile);
                            break;
                        default:
                            holder.stateText.setText(R.string.gateway_connect);
                    }

                }
                else {
                    holder.stateText.setText(context.getString(R.string.device_connect));
                }
                // All enabled cases share the connected color, whichever text was chosen.
                holder.stateText.setTextColor(connectedColor);
            } else {
                // Disabled devices get gateway or device disconnect text, both in the disconnected
                // color.
                if(UiUtils.isIpGateway(device)) {
                    holder.stateText.setText(context.getString(R.string.gateway_disconnect));
                }
                else {
                    holder.stateText.setText(context.getString(R.string.device_disconnect));
                }
                holder.stateText.setTextColor(disconnectedColor);
            }
        } else {
            holder.stateIcon.setVisibility(View.INVISIBLE);
            holder.stateText.setVisibility(View.INVISIBLE);
        }


        // Computed even when the status is null and stateIcon is invisible.
        int iconRes = UiUtils.getActionIcon(
                device.getType(), device.getNature(), txtRed);

        // A result of zero or less means no icon, and the old bitmap is cleared.
        if (iconRes > 0) {
            holder.stateIcon.setImageResource(iconRes);
            if(iconRes == R.drawable.bt_action_play) {
                // The play icon gets a right padding of 12 dp converted to pixels, so at density
                // 2.0 that is 24 px; other icons reset the padding to 0 so a recycled row does not
                // keep it.
                holder.stateIcon.setPadding(0,0,(int)(12*context.getResources().getDisplayMetrics().density),0);
            } else {
                holder.stateIcon.setPadding(0, 0, 0, 0);
            }
        } else {
            holder.stateIcon.setImageBitmap(null);
        }

        // Only IP cameras make the state icon clickable; other devices clear the listener so a
        // recycled camera row's handler is not kept.
        if (UiUtils.isIpCamera(device)) {

            holder.stateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeviceEventsRequested(device);
                }
            });
        } else {
            holder.stateIcon.setOnClickListener(null);
        }

        if (device.getStatus() != null && device.getStatus().getBattery()!= null) { //se battery==null metto nascosto la batteria

            holder.batteryLayout.setVisibility(View.VISIBLE);
            holder.batteryText.setVisibility(View.VISIBLE);
            // Any level other than HIGH is shown as low, in red.
            if(device.getStatus().getBattery() == BatteryLevel.HIGH) {
                holder.batteryText.setText(R.string.battery_high);
                holder.batteryText.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                holder.batteryText.setText(R.string.battery_low);
                holder.batteryText.setTextColor(context.getResources().getColor(R.color.event_red_color));
            }

        } else {

            holder.batteryLayout.setVisibility(View.GONE);

        }

        holder.nameText.setText(device.getName());

        // A tap anywhere on the row reports the device it is bound to now.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onDeviceSelected(device);

            }
        });

        return convertView;
    }

    /**
     * Replaces the list and rebinds every row; a null list is accepted and shows no rows.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }
}
