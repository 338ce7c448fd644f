/*
 * Shows the user's vendor service as a single list row and starts either the vendor portal or a
 * message service check from that row. The service map comes from the fragment arguments or from
 * setServices, and updateView renders whichever is stored once the list exists. The row's buttons
 * call back into the fragment through VendorServiceView, and each call starts a VendorPresenter
 * request behind a progress dialog. The presenter answers through the VendorListener methods,
 * which hide the progress and open a browser or an alert dialog activity.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.AlertSosDialogActivity;
import it.tellemex.dornero.activities.iot.VendorServiceView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.VendorService;
import it.tellemex.dornero.model.iot.VendorType;
import it.tellemex.dornero.presenters.VendorPresenter;
import it.telecomitalia.iotim.R;

import java.util.HashMap;
import java.util.List;

public class VendorServicesFragment extends BaseFragment implements VendorServiceView,
		VendorPresenter.VendorListener
{

	private ListView listView;
	private View emptyLayout;

	/**
	 * Keyed by vendor type; null means no data yet and shows the empty layout.
	 */
	private HashMap<VendorType, VendorService> services;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.simple_list_view, container, false);

		listView = (ListView) view.findViewById(R.id.simpleList);
		listView.setDivider(getResources().getDrawable(R.drawable.transparent_bg));
		emptyLayout = view.findViewById(R.id.emptyLayout);
		((TextView) view.findViewById(R.id.emptyText)).setText(R.string.msg_no_vendor_services);
		view.findViewById(R.id.arrowImage).setVisibility(View.GONE);

		// Renders whatever map is already stored, from the arguments or from an earlier
		// setServices call.
		updateView();

		return view;
	}

	/**
	 * The map is stored as a Serializable in the arguments, so it comes back through onAttach when
	 * the fragment is recreated.
	 */
	public static VendorServicesFragment newInstance(HashMap<VendorType, VendorService> services)
	{
		VendorServicesFragment f = new VendorServicesFragment();
		Bundle b = new Bundle();
		b.putSerializable("services", services);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		Bundle b = getArguments();
		// A map given through setServices before the fragment was attached is kept.
		if (b != null && services == null)
			services = (HashMap<VendorType, VendorService>) b.getSerializable("services");
	}


	private void updateView()
	{
		// Only null counts as empty; an empty map still shows the list, with a disabled
		// placeholder row.
		if (services == null)
		{
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else
		{
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			// Without a stored service, show a disabled placeholder so the user can sign up
			VendorService s = services.get(VendorType.SICURITALIA);
			if (s == null)
			{
				s = new VendorService();
				s.setStatus("DISABLED");
				s.setServiceType(VendorType.SICURITALIA);
			}
			// A new adapter is built on each update, so a later setServices call replaces the
			// shown row.
			VendorServicesAdapter adapter = new VendorServicesAdapter(getActivity(), s, this);
			listView.setAdapter(adapter);
		}
	}

	public void setServices(HashMap<VendorType, VendorService> services)
	{
		try
		{
			// The map is stored first; before onCreateView there is no list yet, and onCreateView
			// renders the stored map.
			this.services = services;
			if (listView != null)
				updateView();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void showVendorService(VendorService s)
	{
		// Each request builds a fresh presenter with this fragment as listener; the progress
		// dialog stays up until onTokenLoaded or showError hides it.
		showProgress(getString(R.string.operation_loading));
		VendorPresenter vp = new VendorPresenter(this);
		vp.getVendorToken(s);
	}

	@Override
	public void onLoad()
	{
		showProgress(getString(R.string.operation_loading));
		VendorPresenter vp = new VendorPresenter(this);
		// The answer arrives through onMessageServiceChecked or onSosServicesLoaded, and both hide
		// the progress first.
		vp.getMessageService();
	}


	@Override
	public void showError(String error)
	{
		hideProgress();
		showAlert(getString(R.string.alert_error_title), error, getString(R.string.alert_btn_close),
				  null, null, null);
	}

	@Override
	public void hideDialog()
	{
		openHomeScreen();
	}

	/**
	 * Ignored; the list shows only the map given through the arguments or setServices.
	 */
	@Override
	public void onVendorServicesLoaded(List<VendorService> services)
	{
	}

	@Override
	public void onTokenLoaded(String token)
	{
		hideProgress();
		// The token is appended as-is to the portal address, which opens in an external viewer;
		// FLAG_ACTIVITY_NEW_TASK lets it start in its own task.
		String url = "https://shop.vendor.example/portal?token=" + token;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}


	/**
	 * Always exactly one row, for the single service passed in; getItem and getItemId return fixed
	 * values.
	 */
	private static class VendorServicesAdapter extends BaseAdapter
	{

		private Context context;
		private VendorService service;
		private VendorServiceView listener;

		public VendorServicesAdapter(Context context, VendorService service,
									 VendorServiceView listener)
		{
			this.context = context;
			this.service = service;
			this.listener = listener;
		}

		@Override
		public int getCount()
		{
			return 1;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.iot_services_item, parent, false);
			}

			// Only a status equal to ENABLED, ignoring case, counts as active; a null status or
			// any other value, such as the DISABLED placeholder, shows the inactive layout.
			boolean active = service.getStatus() != null
					&& service.getStatus().equalsIgnoreCase("ENABLED");


			final LinearLayout inactiveLayout = (LinearLayout) convertView
					.findViewById(R.id.inactiveLayout);
			final LinearLayout activeLayout = (LinearLayout) convertView
					.findViewById(R.id.activeLayout);

			inactiveLayout.setVisibility(active ? View.GONE : View.VISIBLE);
			activeLayout.setVisibility(active ? View.VISIBLE : View.GONE);

			View sign = convertView.findViewById(R.id.btn_signup);

			// The listeners are set again on every getView call, so a recycled row always acts on
			// this adapter's service and listener.
			sign.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					listener.showVendorService(service);
				}
			});

			View btn = convertView.findViewById(R.id.btn_sms);
			btn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					listener.onLoad();
				}
			});
			return convertView;
		}

	}

	@Override
	public void onSosServicesLoaded() {
		hideProgress();
		Bundle b = new Bundle();
		b.putString("title_dialog", getString(R.string.sos_send_title));
		b.putString("second_title_dialog", getString(R.string.sos_send_second_title));
		b.putInt("image_resource", R.drawable.ico_popup_ok_preview);
		b.putInt("color",getResources().getColor(R.color.black));
		openActivity(AlertIotDialogActivity.class, 0, b, false);
	}

	@Override
	public void onMessageServiceChecked(Boolean internetError) {
		hideProgress();
		// Both branches open the same SOS dialog with the same help text and button, and differ
		// only in the second title, which names either a connectivity failure or a general one.
		if(internetError) {
			Bundle b = new Bundle();
			b.putString("title_dialog", getString(R.string.sos_send_failed_title));
			b.putString("second_title_dialog", getString(R.string.sos_send_failed_second_title_internet));
			b.putInt("image_resource", R.drawable.ico_popup_alert);
			b.putString("text_dialog", getString(R.string.sos_help_description, "0212345678"));
			b.putString("button_dialog", getString(R.string.sos_help_call_btn));
			openActivity(AlertSosDialogActivity.class, 0, b, false);
		}
		else {
			Bundle b = new Bundle();
			b.putString("title_dialog", getString(R.string.sos_send_failed_title));
			b.putString("second_title_dialog", getString(R.string.sos_send_failed_second_title_general));
			b.putInt("image_resource", R.drawable.ico_popup_alert);
			b.putString("text_dialog", getString(R.string.sos_help_description, "0212345678"));
			b.putString("button_dialog", getString(R.string.sos_help_call_btn));
			openActivity(AlertSosDialogActivity.class, 0, b, false);
		}
	}
}
