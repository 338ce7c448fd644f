/*
 * ListView adapter for tag devices in which each row scrolls sideways: its main part fills the
 * screen width and its actions sit beyond it. Rows are inflated once and recycled through a
 * TagViewHolder stored as the view tag. Every click in a row, on the settings icon, map icon,
 * shortcut or delete, is passed to the TimTagDeviceListener with that row's device. setDevices
 * swaps the whole list and redraws it.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.TimTagDeviceListener;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.tellemex.dornero.widgets.EditHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.util.List;

public class TagDeviceAdapter extends BaseAdapter {

    private List<TimTagDevice> devices;
    private Context context;
    /**
     * Screen width in pixels, read once in the constructor; it sizes both row layouts and the
     * scroll view's item width.
     */
    private int screenWidth;
    private TimTagDeviceListener listener;

    public TagDeviceAdapter(Context context, List<TimTagDevice> devices, TimTagDeviceListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Replaces the list reference, not its contents, and triggers a redraw; null is accepted and
     * counts as empty.
     */
    public void setDevices(List<TimTagDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int i) {
        // An index past the end, or a null list, gives null instead of throwing.
        return devices != null && i < devices.size() ? devices.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TagViewHolder holder;

        // New rows inflate the layout and cache every child view in the holder; recycled rows read
        // the holder back, so the lookups run once per row view.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tag_device_item, viewGroup, false);

            holder = new TagViewHolder();
            holder.deleteText = view.findViewById(R.id.action_delete);
            holder.iconView = view.findViewById(R.id.deviceIcon);
            holder.nameText = view.findViewById(R.id.deviceName);
            holder.secondIconView = view.findViewById(R.id.deviceSecondIcon);
            holder.settingsIconView = view.findViewById(R.id.tagSettingsIcon);
            holder.shortcutText = view.findViewById(R.id.action_shortcut);
            holder.statusText = view.findViewById(R.id.deviceStatus);
            holder.expandedLayout = view.findViewById(R.id.expandedLayout);
            holder.mainLayout = view.findViewById(R.id.mainDevLayout);
            holder.scrollView = view.findViewById(R.id.customHorizontalScroll);

            ((LinearLayout.LayoutParams) holder.expandedLayout.getLayoutParams()).width = screenWidth;
            ((LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams()).width = screenWidth;

            // The scroll view is given the screen width as the item width and twice the action_w
            // dimension as the action width.
            holder.scrollView.setItemWidth(screenWidth);
            holder.scrollView.setActionWidth((int) context.getResources().getDimension(R.dimen.action_w) * 2);

            view.setTag(holder);

        } else {
            holder = (TagViewHolder) view.getTag();
        }

        // Listeners are bound again on every call, so a recycled row acts on its current device
        // rather than the one it was first built for.
        final TimTagDevice device = devices.get(i);

        holder.nameText.setText(device.getDeviceName());
        holder.iconView.setImageResource(R.drawable.ico_dev_tag);
        // The status line shows the device's SIM number.
        holder.statusText.setText(device.getSim().getMsIsdn());
        holder.statusText.setTextColor(context.getResources().getColor(R.color.event_device_color));

        holder.settingsIconView.setVisibility(View.VISIBLE);
        holder.settingsIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTimTagDeviceSelected(device);
            }
        });

        holder.secondIconView.setVisibility(View.VISIBLE);
        holder.secondIconView.setImageResource(R.drawable.bt_action_map);
        holder.secondIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceConfigured(device);
            }
        });

        holder.shortcutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceOpened(device);
            }
        });

        // The delete action reports through onDeviceUpdated, leaving the listener to act on the
        // device.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceUpdated(device);
            }
        });

        return view;
    }

    private static class TagViewHolder{
        ImageView iconView;
        TextView nameText;
        TextView statusText;
        ImageView secondIconView;
        ImageView settingsIconView;
        TextView shortcutText;
        TextView deleteText;
        LinearLayout expandedLayout;
        RelativeLayout mainLayout;
        EditHorizontalScrollView scrollView;
    }

}
