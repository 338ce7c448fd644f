/*
 * Shows one login row per device, each with username and password fields, a send button and an
 * icon that shows or hides the password. Credentials are cached in two arrays indexed by row
 * position, but only when send is pressed. Rebinding a recycled row restores the fields from those
 * arrays. Send passes the credentials, the device's other id and device id, and a vendor label
 * picked from the device type to the AlytLoginView.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.AlytLoginView;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.telecomitalia.iotim.R;

import java.util.List;

public class AlytLoginAdapter  extends BaseAdapter
{
	private List<AlytDevice> devices = null;
	private LayoutInflater inflater = null;
    /**
     * These arrays run parallel to devices: index i holds what row i last submitted. Both are
     * sized once in the constructor from the list size.
     */
    private String[] usernames;
    private String[] passwords;
    private AlytLoginView listener;

    public AlytLoginAdapter(List<AlytDevice> devices, Context context, AlytLoginView l)
	{
		this.devices = devices;
        this.listener = l;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		usernames = new String[devices.size()];
		passwords = new String[devices.size()];
		// The arrays start with empty strings, so getView can call setText on rows that have never
		// been submitted.
		for(int i=0; i<devices.size(); i++) {
			usernames[i]="";
			passwords[i]="";
		}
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
			v = inflater.inflate(R.layout.listitem_alytcam_login, parent, false);
		}
        TextView name = (TextView) v.findViewById(R.id.name_device);
        name.setText(devices.get(position).getDeviceName());
        ((ImageView) v.findViewById(R.id.iconImage))
                .setImageResource(DeviceUi.getDeviceIcon(devices.get(position)));

        final EditText usernameInput = (EditText) v.findViewById(R.id.login_input_username);
		// Only submitted values are restored here. Text typed into a row without pressing send is
		// overwritten when that view is rebound.
		usernameInput.setText(usernames[position]);
        final EditText passwordInput = (EditText) v.findViewById(R.id.login_input_password);
		passwordInput .setText(passwords[position]);

        Button send = (Button) v.findViewById(R.id.login_btn_go);

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameInput.getText().toString();
				String password = passwordInput.getText().toString();
				// The values are cached before the callback so the row still shows them after it
				// scrolls away and comes back.
				usernames[position] = username;
				passwords[position] = password;
				AlytDevice descriptionCam = devices.get(position);
				// The vendor label has a default value and changes to the other label only when
				// getDeviceType() returns 400.
				String vendor = "dlink";
				if (descriptionCam.getDeviceType() == 400) {
					vendor = "foscam";
				}
				listener.submitCredentials(username, password,
						descriptionCam.getOtherID(), descriptionCam.getDeviceId(),
						vendor);

			}
		});

        ImageView passwordToggleView = (ImageView) v.findViewById(R.id.password_visibility_toggle);
		passwordToggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A masked field becomes plain text, and any other state gets a new
				// PasswordTransformationMethod. getView never resets the mode, so a recycled view
				// keeps whatever mode it last had.
				if (passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod) {
					passwordInput.setTransformationMethod(null);
				} else {
					passwordInput.setTransformationMethod(new PasswordTransformationMethod());
				}
			}
		});

		return v;
	}



}
