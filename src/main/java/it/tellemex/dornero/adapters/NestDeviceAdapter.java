/*
 * Lists devices, each with a thermostat or camera icon, a name and a checkbox. Checked state is
 * kept as a set of device ids instead of row positions, so it follows the device when views are
 * recycled. Each toggle updates the set and then calls NestDeviceChoiceView.onDeviceToggled with
 * the id and the new state.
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

import it.tellemex.dornero.fragments.alyt.NestDeviceChoiceView;
import it.tellemex.dornero.model.iot.NestDevice;
import it.telecomitalia.iotim.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NestDeviceAdapter extends BaseAdapter
{
	private List<NestDevice> devices = null;
	private NestDeviceChoiceView listener;
	private LayoutInflater inflater = null;
	/**
	 * Holds the ids of checked devices. Because the set is keyed by id, a changed list order does
	 * not move checks between devices.
	 */
	private final Set<Object> checkedIds = new HashSet<Object>();

	public NestDeviceAdapter(List<NestDevice> devices, Context context, NestDeviceChoiceView l)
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
		NestDevice current=  devices.get(position);
		ImageView img = (ImageView) v.findViewById(R.id.img_device);
		// The type is compared with "THERMOSTAT" ignoring case. A null type or any other value
		// gets the camera icon.
		img.setImageResource((current.getNestDeviceType()!=null &&  (current.getNestDeviceType().equalsIgnoreCase("THERMOSTAT")))? R.drawable.ico_dev_nest_thermo:R.drawable.ico_dev_nest_camera);

		TextView dispNametext = (TextView) v.findViewById(R.id.name_device);
		CheckBox c = (CheckBox) v.findViewById(R.id.check_device);
		dispNametext.setText(current.getDeviceName());
		// The handler is removed before setChecked so that restoring a recycled row's state does
		// not fire the handler it had for its previous position.
		c.setOnCheckedChangeListener(null);
		c.setChecked(checkedIds.contains(current.getDeviceId()));
		c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Adding an id that is already present, or removing one that is absent, leaves the
				// set unchanged. The listener is still called either way.
				if (b)
				{
					checkedIds.add(devices.get(position).getDeviceId());
				}
				else
				{
					checkedIds.remove(devices.get(position).getDeviceId());
				}
				listener.onDeviceToggled(devices.get(position).getDeviceId(), b);
			}
		});
		return v;
	}


}
