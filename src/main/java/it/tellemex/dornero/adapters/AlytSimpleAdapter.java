/*
 * Read-only device list: each row shows the device name and its DeviceUi icon. The row layout is
 * inflated only when no convertView is supplied, and is otherwise reused. No click handling or
 * selection state is kept.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.telecomitalia.iotim.R;

import java.util.List;

public class AlytSimpleAdapter  extends BaseAdapter
{
	private List<AlytDevice> devices = null;
	private LayoutInflater inflater = null;

	public AlytSimpleAdapter(List<AlytDevice> devices, Context context)
	{
		this.devices = devices;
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
			v = inflater.inflate(R.layout.listitem_alyt_device, parent, false);
		}

		// Both the name and the icon are set on every call, so a recycled row never keeps content
		// from its earlier position.
		TextView name  = (TextView)  v.findViewById(R.id.name_device);
        name.setText(devices.get(position).getDeviceName());
		((ImageView) v.findViewById(R.id.iconImage)).setImageResource(DeviceUi.getDeviceIcon(devices.get(position)));

		return v;
	}


}
