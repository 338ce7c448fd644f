/*
 * Lists devices under one fixed icon, each with its name and a checkbox. Checked state is a set of
 * each device's getUniqueId() value, so it stays with the device as row views are recycled. A
 * toggle updates the set and then tells NetatmoDeviceChoiceView.onDeviceToggled the unique id and
 * its new state.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.NetatmoDeviceChoiceView;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.telecomitalia.iotim.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NetatmoDeviceAdapter extends BaseAdapter
{
	private List<NetatmoDevice> devices = null;
	private NetatmoDeviceChoiceView listener;
	private LayoutInflater inflater = null;
	/**
	 * Holds the unique ids of checked devices. Rows whose id is absent render unchecked.
	 */
	private Set<Object> checkedIds = new HashSet<Object>();

	public NetatmoDeviceAdapter(List<NetatmoDevice> devices, Context context, NetatmoDeviceChoiceView l)
	{
		this.devices = devices;
		this.listener = l;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, but getItem and getView still index the list directly.
		return devices == null ? 0 : devices.size();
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
		NetatmoDevice current =  devices.get(position);
		ImageView img = (ImageView) v.findViewById(R.id.img_device);
		img.setImageResource(R.drawable.ico_dev_netatmo);

		TextView dispNametext = (TextView) v.findViewById(R.id.name_device);
		CheckBox c = (CheckBox) v.findViewById(R.id.check_device);
		dispNametext.setText(current.getDeviceName());
		// The handler is removed before setChecked, because the view may still carry the handler
		// it had for its previous position. Firing it would report a toggle for the wrong device.
		c.setOnCheckedChangeListener(null);
		c.setChecked(checkedIds.contains(current.getUniqueId()));
		c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b)
				{
					checkedIds.add(devices.get(position).getUniqueId());
				}
				else
				{
					checkedIds.remove(devices.get(position).getUniqueId());
				}
				// The listener runs after the set is updated, so it can read the new selection
				// through a rebind.
				listener.onDeviceToggled(devices.get(position).getUniqueId(), b);
			}
		});
		return v;
	}


}
