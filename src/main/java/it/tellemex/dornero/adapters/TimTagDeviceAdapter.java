/*
 * Lists devices with a name, a phone number line from the device's SIM, and a checkbox. Checked
 * state is a set of device ids, so checks stay with their device across view recycling. Each
 * toggle updates the set and then reports the id and the new state to
 * TimTagDeviceChoiceView.onDeviceToggled.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.TimTagDeviceChoiceView;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.telecomitalia.iotim.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimTagDeviceAdapter extends BaseAdapter
{
	private List<TimTagDevice> devices = null;
	private TimTagDeviceChoiceView listener;
	private LayoutInflater inflater = null;
	/**
	 * Holds the ids of checked devices. It is keyed by id, not position, so the state is
	 * independent of row order.
	 */
	private final Set<Object> checkedIds = new HashSet<Object>();

	public TimTagDeviceAdapter(List<TimTagDevice> devices, Context context, TimTagDeviceChoiceView l)
	{
		this.devices = devices;
		this.listener = l;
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
			v = inflater.inflate(R.layout.listitem_tim_tag_device, parent, false);
		}

		TextView dispNametext = (TextView) v.findViewById(R.id.name_device);
        TextView numDevText   = (TextView) v.findViewById(R.id.num_dev);
        // The number line is made visible explicitly, because the shared row layout may not show
        // it by default.
        numDevText.setVisibility(View.VISIBLE);
        CheckBox c = (CheckBox) v.findViewById(R.id.check_device);
		dispNametext.setText(devices.get(position).getDeviceName());
        numDevText.setText(devices.get(position).getSim().getMsIsdn());
		// The id is read once per bind. The set check and the handler below both use this same
		// value, so they stay consistent with each other.
		final Object deviceId = devices.get(position).getDeviceId();
		// The old handler is detached first, so setting a recycled row's checked state does not
		// report a toggle for the device that row showed before.
		c.setOnCheckedChangeListener(null);
		c.setChecked(checkedIds.contains(deviceId));
		c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					checkedIds.add(deviceId);
				}
				else
				{
					checkedIds.remove(deviceId);
				}
				listener.onDeviceToggled(devices.get(position).getDeviceId(), b);
			}
		});
		return v;
	}


}
