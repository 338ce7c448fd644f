/*
 * Backs a device list in which each row shows a name, a DeviceUi icon and a checkbox. Checked
 * flags live in a SparseBooleanArray indexed by row position, so a recycled row view shows the
 * right state again. Each toggle is stored there first and then sent to the RuleSelectionListener
 * with the device's real id.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.RuleSelectionListener;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.telecomitalia.iotim.R;

import java.util.List;

public class AlytDeviceAdapter extends BaseAdapter
{
	private List<AlytDevice> devices = null;
	private LayoutInflater inflater = null;

    private RuleSelectionListener l;
	/**
	 * Rows never toggled read as false. Flags are tied to positions, not to devices, so a flag
	 * stays at its index if the list order changes.
	 */
	private final SparseBooleanArray checkedStates = new SparseBooleanArray();
	public AlytDeviceAdapter(List<AlytDevice> devices, Context context, RuleSelectionListener l)
	{
		this.devices = devices;
		this.l = l;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return devices.size();
	}

	@Override
	public Object getItem(int position)
	{
		return devices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

		if (v == null)
		{
			v = inflater.inflate(R.layout.listitem_alytcam_device, parent, false);
		}

        TextView dispNametext = (TextView) v.findViewById(R.id.name_device);
        CheckBox c = (CheckBox) v.findViewById(R.id.check_device);
        // The listener is detached before setChecked. Otherwise restoring the state of a recycled
        // view would fire the handler bound for the view's previous position and report a toggle
        // the user never made.
        c.setOnCheckedChangeListener(null);
        c.setChecked(checkedStates.get(position));
        c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Recording the flag before notifying means any redraw the listener triggers
                    // reads the new value.
                    checkedStates.put(position, b);
                    l.onSelected(devices.get(position).getRealId(), b);
            }
        });
        dispNametext.setText(devices.get(position).getDeviceName());
        ((ImageView) v.findViewById(R.id.iconImage)).setImageResource(DeviceUi.getDeviceIcon(devices.get(position)));
		return v;
	}


}
