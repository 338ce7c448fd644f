/*
 * Shows a place's tag devices in a list and sends taps on them to alert dialogs, map screens or
 * shortcut creation. newInstance packs the arguments, onAttach reads them back, and onCreateView
 * then either asks DeviceControlPresenter to load devices or, when a list was passed in, renders
 * it at once through onDevicesLoaded and refreshDeviceList. The fragment is handed twice to the
 * presenter and once to TagDeviceAdapter as its listener, so device callbacks arrive here from
 * both. Deleting is a two-step exchange: onDeviceUpdated stores the device and opens a
 * confirmation dialog, and onActivityResult later sends the update for that stored device.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import it.tellemex.dornero.activities.iot.AddTimTagActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.ConfirmationView;
import it.tellemex.dornero.activities.iot.GeofenceActivity;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.MapActivity;
import it.tellemex.dornero.adapters.TagDeviceAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.ShortcutStore;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.Geofence;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.LastLocation;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceInfo;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.tellemex.dornero.presenter2.DeviceControlPresenter;
import it.tellemex.dornero.presenter2.DeviceControlView;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

public class DeviceListFragment extends BaseFragment implements ConfirmationView, TimTagDeviceListener {

    /**
     * Kept so refreshDeviceList can look up the empty layout, add button and list after
     * onCreateView has returned.
     */
    private View rootView;

    /**
     * Created on the first non-empty refresh and reused afterwards, so later loads only swap its
     * data.
     */
    private TagDeviceAdapter adapter;

    private DeviceControlView devicePresenter;

    private ProgressBar progressBar;

    /**
     * Null until a list is passed in or loaded; onCreateView uses null to decide whether to call
     * the presenter.
     */
    private List<TimTagDevice> timTagDevices;

    private Service service;

    /**
     * Set by onDeviceUpdated and read in onActivityResult, so it must be assigned before the
     * delete dialog returns.
     */
    private IoTDevice selectedDevice;
    private Place place;
    private String kitName;

    /**
     * The device list is cast to Serializable, so the caller must pass a list implementation that
     * is serializable or the cast throws ClassCastException; the list and service are stored only
     * when non-null, leaving their keys absent otherwise.
     */
    public static DeviceListFragment newInstance(Place place, List<TimTagDevice> timTagDevices, Service service, String kitName) {
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("kitExtra", place);
        // Stored as a Serializable but read back with getString, which returns it because the
        // value is a String.
        bundle.putSerializable("kitNameExtra", kitName);
        if (timTagDevices != null) bundle.putSerializable("listExtra", (Serializable) timTagDevices);
        if (service != null) bundle.putSerializable("services", service);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // Absent keys come back as null, so a fragment built without a list leaves
            // timTagDevices null and triggers a load.
            place = (Place) args.getSerializable("kitExtra");
            timTagDevices = (List<TimTagDevice>) args.getSerializable("listExtra");
            service = (Service) args.getSerializable("services");
            kitName = args.getString("kitNameExtra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alyt_devices, container, false);

        rootView = view;

        TextView emptyText = (TextView) view.findViewById(R.id.emptyText);
        emptyText.setText(R.string.msg_no_devices);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ImageView addDeviceBtn = (ImageView) view.findViewById(R.id.addDeviceBtn);
        addDeviceBtn.setOnClickListener(addDeviceClickListener);
        ImageButton addEmptyBtn = (ImageButton) view.findViewById(R.id.addEmptyBtn);
        addEmptyBtn.setOnClickListener(addDeviceClickListener);
        devicePresenter = new DeviceControlPresenter(this, this);
        // A passed-in list is expected to come with a service, since its service type is read on
        // the else branch.
        if (timTagDevices == null) {
            loadDevices();
        } else {
            onDevicesLoaded(timTagDevices, service.getServiceType());
        }

        ImageView backBtn = (ImageView) view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        TextView textViewTitle = (TextView) view.findViewById(R.id.title);
        textViewTitle.setText(kitName);
        return view;
    }

    /**
     * Does nothing when no place was supplied; otherwise asks the presenter to refresh the stored
     * service for that place id, with null as the third argument.
     */
    public void loadDevices() {
        if (place != null) {
            this.devicePresenter.updateService(place.getPlaceId(), service, null);
        }
    }

    @Override
    public void onDevicesLoaded(List<? extends IoTDevice> devices, ServiceType serviceType) {
        // Loads can finish after the fragment is detached, and the views and context would then be
        // gone, so late results are dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        progressBar.setVisibility(View.GONE);

        if (getActivity() instanceof IoTDeviceView) {
            ((IoTDeviceView) getActivity()).showDevices(devices, serviceType);
        }
        // The cast is unchecked, so elements are only checked when later read as TimTagDevice.
        timTagDevices = (List<TimTagDevice>) devices;
        refreshDeviceList(timTagDevices);
    }

    /**
     * View per la lista dei devices
     */
    private void refreshDeviceList(List<TimTagDevice> devices) {
        // Guards against calls arriving after the fragment has left its activity.
        if (getActivity() == null || !isAdded())
            return;

        //lista dei devices nell'adapter

        if (devices.size() == 0) {
            // On an empty list the adapter is not touched, so it keeps whatever it showed before;
            // the add button is hidden in both branches.
            rootView.findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.emptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
            // The ListView is bound only once; rebinding on each load would recreate the adapter
            // and its rows.
            if (adapter == null) {
                adapter = new TagDeviceAdapter(getContext(), devices, this);
                ListView listView = (ListView) rootView.findViewById(R.id.simpleList);
                listView.setAdapter(adapter);
            } else {
                adapter.setDevices(devices);
            }
        }
    }

    @Override
    public void onDeviceSelected(IoTDevice device) {
        // The tapped device is not used; the dialog shows only the add-scenario error strings.
        Bundle bundle = new Bundle();
        bundle.putString("title_dialog", getString(R.string.error_addscenario_title));
        bundle.putString("second_title_dialog", getString(R.string.error_addscenario_second_title));
        openActivity(AlertIotDialogActivity.class, 0, bundle, false);
    }

    @Override
    public void onDeviceOpened(IoTDevice device) {
        // The shortcut id is the hash of the device id string, so the same device always yields
        // the same id.
        Shortcut shortcut = new Shortcut();
        device.setServiceType(ServiceType.TIMTAG);
        shortcut.setIoTDevice(device);
        shortcut.setId(device.getDeviceId().hashCode());

        // The store answers with a status string; only the three values handled below cause a
        // reaction, and any other result is ignored.
        String result = ShortcutStore.addShortcut(String.valueOf(place.getPlaceId()), shortcut, 0);

        switch (result) {
            case "max_shortcut":
                Bundle b = new Bundle();
                b.putString("title_dialog", getString(R.string.error_shortcut_title));
                b.putString("second_title_dialog", getString(R.string.error_shortcut_second_title));
                b.putString("text_dialog", getString(R.string.error_shortcut_text));
                b.putString("button_dialog", getString(R.string.error_shortcut_btn));
                b.putInt("image_resource", R.drawable.ico_popup_x);
                // Request code 35 marks this dialog, so onActivityResult can tell its result apart
                // from the delete confirmation.
                launchActivityForResult(AlertIotDialogActivity.class, b, 35);
                break;
            case "shortcut_exist":
                Bundle b1 = new Bundle();
                b1.putString("title_dialog", getString(R.string.error_shortcut_title));
                b1.putString("second_title_dialog", getString(R.string.error_shortcutlimit_second_title));
                b1.putInt("image_resource", R.drawable.ico_popup_x);
                openActivity(AlertIotDialogActivity.class, 0, b1, false);
                break;
            case "add_shortcut":
                ((MainActivity) getActivity()).showSuccessMessage(getString(R.string.shortcut_add));
                break;
        }
    }

    @Override
    public void onDeviceRemoved(IoTDevice device) {
    }

    /**
     * Despite the name, this starts the delete flow: it remembers the device and opens a
     * confirmation dialog with a cancel option under request code 0.
     */
    @Override
    public void onDeviceUpdated(IoTDevice device) {

        selectedDevice = device;

        Bundle bundle = new Bundle();
        bundle.putString("button_dialog", getString(R.string.action_delete).toUpperCase());
        bundle.putString("second_title_dialog", getString(R.string.delete_device_subtitle, device.getDeviceName()));
        bundle.putString("text_dialog", getString(R.string.delete_device_description));
        bundle.putString("title_dialog", getString(R.string.delete_device_title));
        bundle.putInt("image_resource", R.drawable.ico_popup_alert);
        bundle.putBoolean("show_cancel", true);
        launchActivityForResult(AlertIotDialogActivity.class, bundle, 0);

    }

    /**
     * The callbacks with empty bodies exist only because the interfaces require them; this
     * fragment takes no action on them.
     */
    @Override
    public void onError(String message) {
    }

    @Override
    public void onDeviceToggled(IoTDevice device, boolean on) {
    }

    @Override
    public void onDeviceMeasured(IoTDevice device, double humidityValue, NestDevice.State humidityState, NetatmoDevice.Mode mode) {
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void showDetails(IHealthDetails device) {

    }

    @Override
    public void onDeviceAction(IoTDevice device, String key, String value, String action) {
    }

    @Override
    public void onDeviceCommand(IoTDevice device, String key, String value, String action) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the view is gone the method returns before the super call, so no handling happens
        // for a removed fragment.
        if (getView() == null) return;
        // Check if our fragment has been removed.
        if (resultCode == 31459) {

            // Code 35 comes from the shortcut-limit dialog and only asks the host to refresh; any
            // other request code is treated as the delete confirmation.
            if (requestCode == 35) {
                if (getActivity() instanceof IoTDeviceView) {
                    ((IoTDeviceView) getActivity()).refresh();
                }
            } else {
                showProgress(getString(R.string.operation_loading));
                // Uses selectedDevice from onDeviceUpdated, so that callback must have run first.
                devicePresenter.updateField(service.getServiceId(), selectedDevice.getDeviceId());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built when the fragment is constructed, so it is ready when onCreateView attaches it to both
     * add buttons; place is read only at click time.
     */
    private View.OnClickListener addDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle b = new Bundle();
            b.putInt("kitExtra", place.getPlaceId());
            openActivity(AddTimTagActivity.class, 0, b, false);
        }
    };

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Closes the loading shown in onActivityResult, reports success and reloads the list for the
     * current place.
     */
    @Override
    public void onPageChanged(int index) {
        if (getActivity() == null || !isAdded()) return;

        hideProgress();

        Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_LONG).show();
        loadDevices();
    }

    @Override
    public void onDeviceSelectedForEdit(IoTDevice device) {

    }


    /**
     * The geofence screen opens only when the device has a last known position; without one the
     * tap does nothing, and geofences are attached only when present.
     */
    @Override
    public void onTimTagDeviceSelected(TimTagDevice device) {
        if (device == null) {
            return;
        }

        LastLocation.Position lastPosition = null;
        if (device.getLastLocation() == null) {
        } else {
            lastPosition = device.getLastLocation().getPosition();
        }


        List<Geofence> geofences = device.getGeofences();

        Bundle b = new Bundle();
        b.putString("name", device.getDeviceName());
        if (geofences != null) {
            b.putSerializable("geofences", (Serializable) geofences);
        }
        if (lastPosition != null) {
            b.putDouble("lat", lastPosition.getLatitude());
            b.putDouble("lng", lastPosition.getLongitude());
            openActivity(GeofenceActivity.class, 0, b, false);
        }

    }

    @Override
    public void onServiceChanged(Service selectedService, String newValue) {

    }

    @Override
    public void onKitUpdated(Kit kit, int operation, boolean visible) {
    }

    @Override
    public void onServiceInfo(ServiceInfo serviceInfo) {

    }

    @Override
    public void onDeviceConfigured(IoTDevice device) {

        // Devices of any other type are ignored; like the geofence path, the map opens only when a
        // last position exists.
        if (device instanceof TimTagDevice) {


            LastLocation.Position lastPosition = null;
            if (((TimTagDevice) device).getLastLocation() == null) {
            } else {
                lastPosition = ((TimTagDevice) device).getLastLocation().getPosition();
            }


            Bundle b = new Bundle();
            b.putString("name", device.getDeviceName());
            if (lastPosition != null) {
                b.putDouble("lat", lastPosition.getLatitude());
                b.putDouble("lng", lastPosition.getLongitude());
                openActivity(MapActivity.class, 0, b, false);
            }

        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
