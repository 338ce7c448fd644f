/*
 * Shows the devices of one service in a place as a filterable list, and turns the list adapter's
 * per-device callbacks into screens, dialogs and presenter calls. newInstance stores the arguments
 * and onAttach reads them back. onCreateView wires the buttons, builds the presenters and either
 * shows preloaded devices or asks the presenter to load them; the presenter answers through
 * onDevicesLoaded, onDone and onPageChanged. The full device list is kept in one field, and every
 * redraw goes through filterDevices and updateList, so function and room filters chosen in other
 * screens also apply to later reloads. Results of launched screens return to onActivityResult,
 * which acts on selectedDevice, the last device passed to onDeviceUpdated.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.CameraStreamingActivity;
import it.tellemex.dornero.activities.iot.AddAlytActivity;
import it.tellemex.dornero.activities.iot.AddAlytCameraActivity;
import it.tellemex.dornero.activities.iot.AddToScenarioActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.ConfirmationView;
import it.tellemex.dornero.activities.iot.DeviceDetailsView;
import it.tellemex.dornero.activities.iot.DeviceFilterActivity;
import it.tellemex.dornero.activities.iot.EditDeviceActivity;
import it.tellemex.dornero.activities.iot.FilterRoomActivity;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.MapActivity;
import it.tellemex.dornero.activities.iot.RemoveAlytActivity;
import it.tellemex.dornero.activities.iot.RemoveAlytIotDialogActivity;
import it.tellemex.dornero.adapters.DeviceListAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.ShortcutStore;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceData;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceInfo;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.presenter.ShortcutListener;
import it.tellemex.dornero.presenter.ShortcutPresenter;
import it.tellemex.dornero.presenter2.DeviceControlPresenter;
import it.tellemex.dornero.presenter2.DeviceControlView;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlytDevicesFragment2 extends BaseFragment implements ConfirmationView, DeviceDetailsView, IHealthDevicesView {
    public static final String CLASS_NAME = AlytDevicesFragment2.class.getName();
    private Place place;
    /**
     * Unfiltered devices of the service. filterDevices may return this same list object when no
     * filter applies, so the shown list and this field can be one object.
     */
    private List<AlytDevice> devices;
    private View addDeviceLayout;
    /**
     * Set only by onDeviceUpdated. onActivityResult and onPageChanged cast it to AlytDevice and
     * read its ids, so it must be set before the dialogs it opens return.
     */
    private IoTDevice selectedDevice;
    private DeviceControlView deviceControlPresenter;
    private DeviceListAdapter adapter;
    private String kitName;
    private View rootView;
    private Shortcut shortcut;
    /**
     * Position passed to ShortcutStore.addShortcut in showLoading2; onDeviceOpened resets it to 0
     * each time it builds a new shortcut.
     */
    private int shortcutIndex;
    private ShortcutListener shortcutListener;
    private ProgressBar progressBar;
    private Service service;
    /**
     * A function filter of 0 means all functions, and 1 to 6 pick the device-type groups in
     * filterDevices. A room filter below zero means every room, so the defaults show every device.
     */
    private int functionFilter = 0, roomFilter = -1;
    private String deviceFilter = null;
    /**
     * reloadAdapter is raised after a device is removed, so the next onDevicesLoaded drops the old
     * adapter and updateList builds a new one instead of updating it.
     */
    private boolean firstLoad = true, reloadAdapter = false;

    /**
     * Packs the arguments under the keys onAttach reads. The device list and service are stored
     * only when non-null, and a missing device list makes onCreateView fetch the devices through
     * the presenter.
     */
    public static AlytDevicesFragment2 newInstance (Place place, List<AlytDevice> devices, Service services, String name, String deviceFilter) {
        AlytDevicesFragment2 fragment = new AlytDevicesFragment2();
        Bundle args = new Bundle();
        args.putSerializable("kitExtra", place);
        args.putSerializable("kitNameExtra", name);
        args.putString("device", deviceFilter);
        if(devices != null) args.putSerializable("listExtra", (Serializable)devices);
        if(services != null) args.putSerializable("services",services);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here so the fields are filled before onCreateView runs; without arguments they all
        // keep their defaults.
        Bundle args = getArguments();
        if (args != null) {
            place = (Place)args.getSerializable("kitExtra");
            devices = (List<AlytDevice>)args.getSerializable("listExtra");
            service = (Service) args.getSerializable("services");
            deviceFilter = args.getString("device",null);
            kitName = args.getString("kitNameExtra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alyt_devices, container, false);
        rootView = view;
        ((TextView)view.findViewById(R.id.emptyText)).setText(R.string.msg_no_devices);
        addDeviceLayout = view.findViewById(R.id.add_device_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ((ImageView)view.findViewById(R.id.addDeviceBtn)).setOnClickListener(addDeviceClickListener);
        ((ImageButton)view.findViewById(R.id.addEmptyBtn)).setOnClickListener(addDeviceClickListener);

        ((LinearLayout)view.findViewById(R.id.functionLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 333 is matched in onActivityResult, where a result code of zero or
                // more becomes the new function filter.
                launchActivityForResult(DeviceFilterActivity.class,null,333);
            }
        });
        ((LinearLayout)view.findViewById(R.id.roomLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The place id goes under kitExtra. The picker answers with request code 334, the
                // room id as result code and the room name as the name extra.
                bundle.putInt("kitExtra", place.getPlaceId());
                launchActivityForResult(FilterRoomActivity.class,bundle,334);
            }
        });

        ((LinearLayout)view.findViewById(R.id.btn_foscam)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(AddAlytActivity.serviceIdKey,service.getServiceId());
                bundle.putString("category","foscam");
                // Both camera add buttons share request code 34899 and differ only in the category
                // string. The in-page add panel is hidden as soon as the screen is launched.
                launchActivityForResult(AddAlytCameraActivity.class,bundle,34899);
                addDeviceLayout.setVisibility(View.GONE);
            }
        });

        ((LinearLayout)view.findViewById(R.id.btn_dlink)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(AddAlytActivity.serviceIdKey,service.getServiceId());
                bundle.putString("category","dlink");
                launchActivityForResult(AddAlytCameraActivity.class,bundle,34899);
                addDeviceLayout.setVisibility(View.GONE);
            }
        });

        ((LinearLayout)view.findViewById(R.id.btn_generic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(AddAlytActivity.serviceIdKey,service.getServiceId());
                // The generic add screen uses request code 33689, whose result 35441 triggers a
                // reload in onActivityResult.
                launchActivityForResult(AddAlytActivity.class,bundle,33689);
                addDeviceLayout.setVisibility(View.GONE);
            }
        });

        ((ImageView)view.findViewById(R.id.deleteDeviceBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDeviceLayout.setVisibility(View.GONE);
            }
        });
        // The presenters are built before the load further down, because loadDevices goes through
        // deviceControlPresenter.
        this.deviceControlPresenter = new DeviceControlPresenter(this, this);
        this.shortcutListener = new ShortcutPresenter(this);

        // Preloaded devices are shown at once, with no fetch.
        if(devices != null) onDevicesLoaded(devices, service.getServiceType());

        ((ImageView)view.findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        ((TextView)view.findViewById(R.id.title)).setText(kitName);

        // Fetches only when the service has an id and nothing was preloaded. With no service or
        // id, the empty layout is shown and the add button stays hidden.
        if(service != null && service.getServiceId() != null && devices == null){
            loadDevices();
        }else if(service == null || service.getServiceId() == null){
            view.findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.addBtn).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Shared by both add buttons. With a service id it opens the in-page add panel; otherwise it
     * shows an error dialog, since each add screen is launched with that id.
     */
    private View.OnClickListener addDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            if(service != null && service.getServiceId() != null) {
                addDeviceLayout.setVisibility(View.VISIBLE);
            }else{
                bundle.putString("title_dialog",getString(R.string.alert_error_title));
                bundle.putString("text_dialog", getString(R.string.add_device_alyt_error));
                bundle.putString("button_dialog", getString(R.string.alert_btn_ok));
                bundle.putInt("image_resource", R.drawable.ico_popup_alert);
                openActivity(AlertIotDialogActivity.class, 0, bundle,false);
            }
        }
    };

    public void loadDevices(){
        // Does nothing without a place. The presenter reports back through onDevicesLoaded or
        // onDone.
        if(place != null) deviceControlPresenter.updateService(place.getPlaceId(),service, null);
    }

    @Override
    public void onDevicesLoaded(List<? extends IoTDevice> devices, ServiceType type) {
        // The presenter can answer after the fragment is detached, when getActivity is null and
        // the views must not be touched.
        if(getActivity() != null && isAdded()) {
            progressBar.setVisibility(View.GONE);
            // A host implementing IoTDeviceView receives the full, unfiltered list.
            if(getActivity() instanceof IoTDeviceView) ((IoTDeviceView) getActivity()).showDevices(devices,type);
            this.devices = ((List<AlytDevice>) devices);
            // Set after a removal (result 32689). Nulling the adapter makes updateList create a
            // fresh one for the new list.
            if(reloadAdapter){
                adapter = null;
                reloadAdapter = false;
            }
            updateList(filterDevices());
        }
    }

    private void updateList(List<AlytDevice> devices){
        if(getActivity() != null && isAdded()) {
            // An empty filtered list shows the empty layout. addBtn is hidden in both branches.
            if (devices.size() == 0) {
                rootView.findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.emptyLayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
                // The adapter is created once and then fed new lists through updateDevices.
                // Setting adapter to null elsewhere forces a rebuild on the next call.
                if (adapter == null) {
                    adapter = new DeviceListAdapter(getContext(), devices, this, deviceFilter);
                    ((ListView) rootView.findViewById(R.id.simpleList)).setAdapter(adapter);
                } else {
                    adapter.updateDevices(devices);
                }
            }
        }
    }

    @Override
    public void onServiceChanged(Service service, String kitName) {
    }

    @Override
    public void onKitUpdated(Kit kit, int index, boolean selected) {
    }

    @Override
    public void onDeviceSelected(IoTDevice device) {
        // A device can go into a scenario only if it has at least one output; otherwise an error
        // dialog opens.
        if (device.getOutput() != null && device.getOutput().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_kit_code", place.getPlaceId());
            bundle.putSerializable("extra_device", device);

            // prendo la lista dei device correnti chiamando il getDevices dell'activity
            bundle.putSerializable("current_devices", (Serializable) ((MainActivity) getActivity()).getDevices(false));

            // The host is cast to MainActivity for the current devices and to IoTDeviceView for
            // the security kit and rules, so it must be both.
            if (((IoTDeviceView) getActivity()).getKit2() != null) {
                bundle.putSerializable("security", ((IoTDeviceView) getActivity()).getKit2());
            }
            bundle.putSerializable("rule_list", (Serializable) ((IoTDeviceView) getActivity()).getRules());
            openActivity(AddToScenarioActivity.class, 0, bundle,false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title_dialog",getString(R.string.error_addscenario_title));
            bundle.putString("second_title_dialog", getString(R.string.error_addscenario_second_title));
            openActivity(AlertIotDialogActivity.class, 0, bundle,false);
        }
    }

    @Override
    public void onDeviceOpened(IoTDevice device) {
        // The device must be an AlytDevice. Its service type is forced to STBALYT before it is
        // wrapped in the shortcut.
        AlytDevice dev = (AlytDevice)device;
        shortcut = new Shortcut();
        device.setServiceType(ServiceType.STBALYT);
        shortcut.setIoTDevice(device);

        // The shortcut id is the hash of the device id, falling back to the other id and then the
        // uid. For example, with both ids null and uid 7, the key is "7", whose hashCode is 55.
        // onPageChanged and onActivityResult use the same chain, so removals find the same id.
        String deviceId = device.getDeviceId() == null? dev.getOtherID(): device.getDeviceId();
        if(deviceId == null) deviceId = ""+dev.getUid();
        shortcut.setId(deviceId.hashCode());
        shortcutIndex = 0;
        // The limit is checked per place id as a string. Only the two known replies act; any other
        // reply leaves the screen as it is, with no progress shown.
        String checkKey = ShortcutStore.checkShortcutLimit(place.getPlaceId()+"");
        if (checkKey.equals("shortcut_available")) {
            showProgress(getString(R.string.operation_loading));
            // Progress shown here is hidden by showLoading2 after the shortcut is stored.
            shortcutListener.onShortcutSelected(shortcut);
        } else if(checkKey.equals("max_shortcut")){
            Bundle bundle = new Bundle();
            bundle.putString("title_dialog",getString(R.string.error_shortcut_title));
            bundle.putString("second_title_dialog",getString(R.string.error_shortcut_second_title));
            bundle.putString("text_dialog",getString(R.string.error_shortcut_text));
            bundle.putString("button_dialog",getString(R.string.error_shortcut_btn));
            bundle.putInt("image_resource", R.drawable.ico_popup_x);
            // Request code 35 is checked in onActivityResult. With result 31459 it saves
            // selectedDevice and then refreshes.
            launchActivityForResult(AlertIotDialogActivity.class,bundle,35);
        }
    }

    @Override
    public void onDeviceRemoved(IoTDevice device) {
        // Opens the edit screen with the device, place and service id under request code 0. Its
        // outcome is handled only by the result-code branches of onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("place_name", place);
        bundle.putSerializable("service_id", service.getServiceId());
        launchActivityForResult(EditDeviceActivity.class,bundle,0);
    }

    @Override
    public void onDeviceUpdated(IoTDevice device) {
        selectedDevice = device;
        AlytDevice alytDevice = (AlytDevice)device;
        // Device types 400 and 402 get a delete confirmation with a cancel button under request
        // code 335; every other type opens the removal dialog. Either outcome arrives in
        // onActivityResult, keyed by result code and applied to selectedDevice.
        if(400 == alytDevice.getDeviceType() || 402 == alytDevice.getDeviceType()) {
            Bundle bundle = new Bundle();
            bundle.putString("button_dialog", getString(R.string.action_delete).toUpperCase());
            bundle.putString("second_title_dialog", getString(R.string.alyt_remove_dialog_subtitle1));
            bundle.putString("text_dialog", getString(R.string.delete_device_description));
            bundle.putString("title_dialog",getString(R.string.alyt_remove_dialog_title));
            bundle.putInt("image_resource", R.drawable.ico_popup_alert);
            bundle.putBoolean("show_cancel", true);
            launchActivityForResult(AlertIotDialogActivity.class,bundle,335);
        }else{
            launchActivityForResult(RemoveAlytIotDialogActivity.class,null,0);
        }
    }

    @Override
    public void onDeviceToggled(IoTDevice device, boolean newState) {
        // The progress shown here stays until a later callback such as onPageChanged, onConfirm or
        // onCancel hides it.
        showProgress(getString(R.string.operation_loading));
        deviceControlPresenter.applyState(service.getServiceId(), device, newState);
    }

    @Override
    public void onDeviceMeasured(IoTDevice device, double measure, NestDevice.State state, NetatmoDevice.Mode mode) {
        showProgress(getString(R.string.operation_loading));
        // The state argument is not passed on; the presenter receives null in its place.
        deviceControlPresenter.applyTemperature(device, measure, null, mode);
    }

    @Override
    public void onPageChanged(int size) {
        // Same detached-fragment guard as onDevicesLoaded.
        if (getActivity() == null || !isAdded()) return;
        hideProgress();
        Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_LONG).show();
        // A size of zero drops the adapter so the next list is shown in a new one. It also removes
        // the shortcut of selectedDevice, using the same id chain as onDeviceOpened.
        if(size == 0) {
            adapter = null;
            AlytDevice alytDevice = (AlytDevice)selectedDevice;
            String deviceId = selectedDevice.getDeviceId() == null ? alytDevice.getOtherID() : selectedDevice.getDeviceId();
            if (deviceId == null) deviceId = "" + alytDevice.getUid();
            ShortcutStore.removeShortcut(place.getPlaceId() + "", deviceId.hashCode());
        }
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onRefresh() {
        // Unlike loadDevices, this does not check place for null before calling the presenter.
        deviceControlPresenter.updateService(place.getPlaceId(), service, null);
    }

    @Override
    public void onDone() {
        // Redraws with the current filters when a list exists; otherwise it shows the empty state
        // and stops the spinner.
        if(devices != null) updateList(filterDevices());
        else {
            if(getActivity() != null && isAdded()) {
                rootView.findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void showDetails(IHealthDetails details) {
    }

    @Override
    public void onServiceInfo(ServiceInfo info) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onDeviceAction(IoTDevice device, String device_code, String prop, String value) {
        // onDeviceAction and onDeviceCommand split on recording state. This one calls applyCommand
        // only when the device is not recording; non-Alyt devices are ignored.
        if(device instanceof AlytDevice){
            AlytDevice alytDevice = (AlytDevice)device;
            if(!alytDevice.isRecState()) {
                showProgress(getString(R.string.operation_loading));
                deviceControlPresenter.applyCommand(device,service.getServiceId());
            }
        }
    }

    @Override
    public void onDeviceCommand(IoTDevice device, String device_code, String prop, String value) {
        if(device instanceof AlytDevice){
            AlytDevice alytDevice = (AlytDevice)device;
            // The counterpart of onDeviceAction: applyOption runs only while the device is
            // recording, and other calls do nothing.
            if(alytDevice.isRecState()) {
                showProgress(getString(R.string.operation_loading));
                deviceControlPresenter.applyOption(device, service.getServiceId());
            }
        }
    }

    @Override
    public void onDeviceSelectedForEdit(IoTDevice device) {
        // Streaming opens only when the device has device data. The whole device goes in as an
        // extra, together with the service id.
        if(device instanceof AlytDevice && ((AlytDevice)device).getDeviceData() != null) {
            Intent cameraStreamingActivity = new Intent(getContext(), CameraStreamingActivity.class);
            cameraStreamingActivity.putExtra("camera_name", device.getDeviceName());
            cameraStreamingActivity.putExtra("camera_data", device);
            cameraStreamingActivity.putExtra("service_id_extra", service.getServiceId());
            startActivity(cameraStreamingActivity);
        }
    }

    @Override
    public void onDeviceConfigured(IoTDevice device) {
        if(device instanceof AlytDevice){
            DeviceData deviceData = ((AlytDevice)device).getDeviceData();
            Bundle bundle = new Bundle();
            bundle.putString("name",device.getDeviceName());
            // The map opens only when device data exists; without it, the bundle is built but
            // nothing is launched.
            if(deviceData != null){
                bundle.putDouble("lat",deviceData.getLatitude());
                bundle.putDouble("lng",deviceData.getLongitude());
                openActivity(MapActivity.class,0,bundle,false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only while the view exists; otherwise super is not called either.
        if(getView() != null) {
            // Branch order matters. Requests 333 and 334 are matched first, then the result codes,
            // and only then requests 33689 and 34899. So a result of 19 from the generic add
            // screen reloads through the earlier branch.
            if (requestCode == 333) {//filtro per funzione
                // A negative result leaves the function filter and its label unchanged.
                if(resultCode >= 0) {
                    functionFilter = resultCode;
                    updateFunctionLabel();
                    updateList(filterDevices());
                }
            } else if (requestCode == 334) {//filtro per stanza
                // Any result other than -10 is taken as the room id. When no data comes back, the
                // label shows all rooms.
                if(resultCode != -10) {
                roomFilter = resultCode;
                    TextView roomLabel = (TextView) getView().findViewById(R.id.roomSelected);
                    if (data == null) roomLabel.setText(R.string.all_room_title);
                    else roomLabel.setText(data.getStringExtra("name"));
                updateList(filterDevices());
                }
            } else if (resultCode == 31459) {
                // Saves selectedDevice. Only for request code 35, the list is also refreshed,
                // through the host if it is an IoTDeviceView and through the presenter otherwise.
                if (selectedDevice instanceof AlytDevice) {
                    AlytDevice alytDevice = (AlytDevice) selectedDevice;
                    deviceControlPresenter.saveAlytDevice(alytDevice, service);
                }
                if (requestCode == 35) {
                    if(getActivity() instanceof IoTDeviceView) ((IoTDeviceView) getActivity()).refresh();
                    else {
                        showProgress(getString(R.string.operation_loading));
                        deviceControlPresenter.updateField(service.getServiceId(), selectedDevice.getDeviceId());
                    }
                }
            } else if (resultCode == 31600) {
                // Result 31600 opens the removal screen with the service id, under request code 0.
                Bundle args = new Bundle();
                args.putString("extra_alyt", service.getServiceId());
                launchActivityForResult(RemoveAlytActivity.class, args, 0);
            } else if (resultCode == 31633) {
                if (selectedDevice instanceof AlytDevice) {
                    AlytDevice alytDevice = (AlytDevice) selectedDevice;
                    deviceControlPresenter.saveAlytDevice(alytDevice, service);
                }
            } else if (resultCode == 32689) {//tolgo device da alyt
                // The success text shows for four seconds. The reloadAdapter flag makes the reload
                // below rebuild the adapter, and the removed device's shortcut is deleted by the
                // same id chain used when it was created.
                rootView.findViewById(R.id.txt_remove_success).setVisibility(View.VISIBLE);
                reloadAdapter = true;

                AlytDevice alytDevice = (AlytDevice)selectedDevice;
                String deviceId = selectedDevice.getDeviceId() == null? alytDevice.getOtherID(): selectedDevice.getDeviceId();
                if(deviceId == null) deviceId = ""+alytDevice.getUid();
                ShortcutStore.removeShortcut(place.getPlaceId()+"",deviceId.hashCode());
                loadDevices();
                // The Handler is built inside onActivityResult on the main thread, so the hide
                // runs on that thread after 4000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.txt_remove_success).setVisibility(View.GONE);
                    }
                },4000);
            }else if (resultCode == 19) {
                loadDevices();
            }else if (requestCode == 33689) { //aggiunta alyt generico
                if (resultCode == 35441) {
                    // The list reloads only when the service type is STBALYT, while the success
                    // message always shows; the host must be a MainActivity.
                    if(service.getServiceType() != null && service.getServiceType() == ServiceType.STBALYT) {
                        this.deviceControlPresenter.updateService(place.getPlaceId(), service, null);
                    }
                    ((MainActivity)getActivity()).showSuccessMessage(getString(R.string.alyt_add_success));
                }
            }else if (requestCode == 34899) { // aggiunta alyt telecamera
                // Same handling as the generic add, for result 34799 of the camera add screens.
                if (resultCode == 34799) {
                    if(service.getServiceType() != null && service.getServiceType() == ServiceType.STBALYT) {
                        this.deviceControlPresenter.updateService(place.getPlaceId(), service, null);
                    }
                    ((MainActivity)getActivity()).showSuccessMessage(getString(R.string.alyt_add_success));
                }
            }
            // Passes every handled result on to the base fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Indexes match the cases in filterDevices. Any value outside 0 to 6 leaves the label
     * unchanged.
     */
    private void updateFunctionLabel(){
        TextView label1 = ((TextView)getView().findViewById(R.id.functionSelected));
        switch (functionFilter) {
            case 0:
                label1.setText(R.string.all_function_title);
                break;
            case 1:
                label1.setText(R.string.filter_lightning);
                break;
            case 2:
                label1.setText(R.string.filter_motion);
                break;
            case 3:
                label1.setText(R.string.filter_switch);
                break;
            case 4:
                label1.setText(R.string.filter_surveillance);
                break;
            case 5:
                label1.setText(R.string.filter_cam);
                break;
            case 6:
                label1.setText(R.string.filter_termo);
                break;
        }
    }

    /**
     * Each function case keeps devices whose type is in that case's list. When roomFilter is zero
     * or more, the device's room id must also equal it, and devices without a room drop out. For
     * example, with filter 4 and roomFilter -1, a type 513 device is kept and a type 400 device is
     * not. A filter outside 0 to 6 returns an empty list.
     */
    private List<AlytDevice> filterDevices(){
        List<AlytDevice> filteredDevices = new ArrayList<AlytDevice>();
        switch (functionFilter) {
            case 0:
                if(roomFilter >= 0){
                    for(AlytDevice alytDevice : devices){
                        if(alytDevice.getRoom()!=null && alytDevice.getRoom().getId() == roomFilter) filteredDevices.add(alytDevice);
                    }
                }else filteredDevices = devices;
                break;
            case 1:
                for(AlytDevice alytDevice : devices){
                    int type = alytDevice.getDeviceType();
                    if((type == 521 || type == 1008 || type == 527 || type == 514 || type == 515  || type == 509 || type == 1002 || type == 504)
                            && (roomFilter < 0 || (alytDevice.getRoom() != null && alytDevice.getRoom().getId() == roomFilter)))
                        filteredDevices.add(alytDevice);
                }
                break;
            case 2:
                for(AlytDevice alytDevice : devices){
                    int type = alytDevice.getDeviceType();
                    if((type == 517 || type == 536 || type == 2001 || type == 1006 || type == 1014)
                            && (roomFilter < 0 || (alytDevice.getRoom()!=null && alytDevice.getRoom().getId() == roomFilter)))
                            filteredDevices.add(alytDevice);
                }
                break;
            case 3:
                for(AlytDevice alytDevice : devices){
                    int type = alytDevice.getDeviceType();
                    if((type == 503 || type == 528 || type == 510 || type == 520 || type == 512 || type == 1005 || type == 519 || type == 1003)
                            && (roomFilter < 0 || (alytDevice.getRoom()!=null && alytDevice.getRoom().getId() == roomFilter)))
                        filteredDevices.add(alytDevice);
                }
                break;
            case 4:
                for(AlytDevice alytDevice : devices){
                    int type = alytDevice.getDeviceType();
                    if((type == 513 || type == 535 )
                            && (roomFilter < 0 || (alytDevice.getRoom() != null && alytDevice.getRoom().getId() == roomFilter)))
                        filteredDevices.add(alytDevice);
                }
                break;
            case 5:
                for(AlytDevice alytDevice : devices) {
                    int type = alytDevice.getDeviceType();
                    if ((type == 400 || type == 402 || type == 401 || type == 403)
                            && (roomFilter < 0 || (alytDevice.getRoom() != null && alytDevice.getRoom().getId() == roomFilter)))
                        filteredDevices.add(alytDevice);
                }
                break;
            case 6:
                for(AlytDevice alytDevice : devices){
                    int type = alytDevice.getDeviceType();
                    if((type == 524  || type == 508 || type == 1004 || type == 505 || type == 523 || type == 529 || type == 10002)
                            && (roomFilter < 0 || (alytDevice.getRoom() != null && alytDevice.getRoom().getId() == roomFilter)))
                        filteredDevices.add(alytDevice);
                }
                break;
        }
        return filteredDevices;
    }

    @Override
    public void showShortcuts(List<ShortcutAPI> shortcuts) {
    }

    @Override
    public void showDeviceDetails(String title, String pendingTitle, String pendingMsg, Object error, Object errorBtn, Object resource) {
        // Only the title and pendingTitle reach the dialog, with a fixed error image.
        Bundle bundle = new Bundle();
        bundle.putString("title_dialog", title);
        bundle.putString("second_title_dialog", pendingTitle);
        bundle.putInt("image_resource", R.drawable.ico_popup_x);
        openActivity(AlertIotDialogActivity.class, 0, bundle,false);
    }

    @Override
    public void showLoading2() {
        // Stores the shortcut built in onDeviceOpened for this place. A duplicate opens an error
        // dialog, and any other reply only hides the progress.
        switch (ShortcutStore.addShortcut(place.getPlaceId()+"", shortcut, shortcutIndex)) {
            case "add_shortcut":
                ((MainActivity)getActivity()).showSuccessMessage(getString(R.string.shortcut_add));
                break;
            case "shortcut_exist":
                Bundle bundle = new Bundle();
                bundle.putString("title_dialog",getString(R.string.error_shortcut_title));
                bundle.putString("second_title_dialog", getString(R.string.error_shortcutlimit_second_title));
                bundle.putInt("image_resource", R.drawable.ico_popup_x);
                openActivity(AlertIotDialogActivity.class, 0, bundle,false);
                break;
        }
        hideProgress();
    }

    @Override
    public void hideLoading2() {
    }

    @Override
    public void onConfirm() {
        // onConfirm and onCancel hide the progress and toast through the application context,
        // which does not depend on the fragment being attached.
        hideProgress();
        Toast.makeText(IoTimApplication.getContext(),R.string.start_recording, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel() {
        hideProgress();
        Toast.makeText(IoTimApplication.getContext(),R.string.stop_recording, Toast.LENGTH_LONG).show();
    }
}
