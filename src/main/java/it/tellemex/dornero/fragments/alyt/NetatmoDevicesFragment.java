/*
 * Shows the Netatmo devices of one place in a list and routes the user's actions on them.
 * newInstance packs the place, device list, service, title and a highlighted device id into the
 * arguments, and onAttach unpacks them. onCreateView shows the passed devices at once, then asks
 * DeviceControlPresenter to refresh the service, and the results come back through
 * onDevicesLoaded. Toggle and temperature changes reach the presenter only for devices with a UDP
 * connection, shortcuts go through ShortcutStore and ShortcutPresenter, and deletion runs through
 * a confirmation dialog, onActivityResult and onPageChanged, which also removes the device's id
 * from the service id. The fields devices, service and selectedDevice are shared by these
 * callbacks.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import it.tellemex.dornero.activities.iot.AddNetatmoActivity;
import it.tellemex.dornero.activities.iot.AddToScenarioActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.ConfirmationView;
import it.tellemex.dornero.activities.iot.DeviceDetailsView;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.adapters.NetatmoDeviceAdapter2;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.ShortcutStore;
import it.tellemex.dornero.model.Kit;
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
import it.tellemex.dornero.presenters.NestPresenter;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;
import java.util.StringTokenizer;

public class NetatmoDevicesFragment extends BaseFragment implements ConfirmationView, DeviceDetailsView, IHealthDevicesView {

    /**
     * Both presenters are created in onCreateView, so loadDevices, updateService and the device
     * callbacks that use them need the view to have been built first.
     */
    private DeviceControlPresenter devicesPresenter;
    private List<NetatmoDevice> devices;
    private Place place;
    private ProgressBar progressBar;
    private View rootView;
    private Service service;
    private String kitName;
    /**
     * Set in onDeviceUpdated when the delete dialog opens; onActivityResult and onPageChanged
     * later cast it to NetatmoDevice, so it must hold one by then.
     */
    private IoTDevice selectedDevice;
    private NetatmoDeviceAdapter2 deviceAdapter;
    private String deviceId;
    private ShortcutListener shortcutPresenter;
    /**
     * Reset to 0 in onDeviceOpened and passed unchanged to ShortcutStore.addShortcut in
     * showLoading2.
     */
    private int shortcutCode;
    /**
     * Built in onDeviceOpened and read back in showLoading2, so the shortcut saved is the one from
     * the most recent open request.
     */
    private Shortcut shortcut;

    /**
     * Shared by the header add button and the empty-state add button; the place id goes under
     * "kitExtra" as an int in a fresh bundle, not as the Place object this fragment's own
     * arguments keep under that key.
     */
    private View.OnClickListener addDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            args.putInt("kitExtra", place.getPlaceId());
            openActivity(AddNetatmoActivity.class, 0, args, false);
        }
    };

    /**
     * A null device list or service is left out of the bundle, so onAttach reads it back as null;
     * the device list is cast to Serializable, so a list type that does not implement it fails
     * here with a ClassCastException.
     */
    public static NetatmoDevicesFragment newInstance(Place place, List<NetatmoDevice> devices, Service selected, String kitName, String deviceId) {

        Bundle args = new Bundle();
        args.putSerializable("kitExtra", place);
        args.putSerializable("kitNameExtra", kitName);
        if (devices != null)
        args.putSerializable("listExtra", (Serializable) devices);
        if (selected != null)
            args.putSerializable("services", selected);
        args.putString("device", deviceId);
        NetatmoDevicesFragment fragment = new NetatmoDevicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments on attach so the fields are filled before onCreateView uses them; any
     * missing key leaves its field null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            place = (Place) args.getSerializable("kitExtra");
            devices = (List<NetatmoDevice>) args.getSerializable("listExtra");
            service = (Service) args.getSerializable("services");
            kitName = (String) args.getString("kitNameExtra");
            deviceId = args.getString("device", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alyt_devices, container, false);
        rootView = view;

        TextView textDescription = (TextView) view.findViewById(R.id.emptyText);
        textDescription.setText(R.string.empty_netatmo_txt);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        ImageView addDeviceBtn2 = (ImageView) view.findViewById(R.id.addDeviceBtn);
        addDeviceBtn2.setOnClickListener(addDeviceClickListener);

        ImageButton addDeviceBtn = (ImageButton) view.findViewById(R.id.addEmptyBtn);
        addDeviceBtn.setOnClickListener(addDeviceClickListener);

        devicesPresenter = new DeviceControlPresenter(this,this);
        shortcutPresenter = new ShortcutPresenter(this);

        // Shows the list passed in the arguments right away, before any network refresh; this has
        // to come after progressBar and rootView are set, because onDevicesLoaded and
        // updateDeviceList use both.
        onDevicesLoaded(devices, service.getServiceType());

        ImageView btnBack = (ImageView) view.findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(kitName);

        // A refresh is requested only when the service carries an id; otherwise the list from the
        // arguments stays on screen.
        if (service != null && service.getServiceId() != null) {
            loadDevices();
        }

        return view;
    }

    /**
     * Sends the current service field to the presenter with a null third argument; nothing happens
     * when no place was passed.
     */
    public void loadDevices() {
        if (place != null) {
            devicesPresenter.updateService(place.getPlaceId(),service,null);
        }
    }

    /**
     * Stores the new service even when place is null, so later reloads and removeDeviceFromService
     * work on it.
     */
    public void updateService(Service s) {
        service = s;
        if (place != null) {
            devicesPresenter.updateService(place.getPlaceId(), s, null);
        }
    }

    @Override
    public void onDevicesLoaded(List<? extends IoTDevice> list, ServiceType type) {
        // Presenter callbacks can arrive after the fragment has been detached, and touching views
        // or the activity then would fail, so they are dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (getActivity() instanceof IoTDeviceView) {
            ((IoTDeviceView)getActivity()).showDevices(list,type);
        }

        // Unchecked cast: the list is kept as Netatmo devices so onDone can redraw it later.
        devices = (List<NetatmoDevice>) list;

        updateDeviceList(devices);

    }

    /**
     * A null or empty list shows the empty layout; the adapter is created only on the first
     * non-empty list, and later lists go through setDevices. For example, a first load with 0
     * devices shows the empty layout and creates no adapter, and a later load with 2 devices
     * creates it. The add button is hidden in both cases.
     */
    private void updateDeviceList(List<NetatmoDevice> list) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (list == null || list.size() == 0) {
            rootView.findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.emptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
            if (deviceAdapter == null) {
                deviceAdapter = new NetatmoDeviceAdapter2(getContext(),list,this,deviceId);

                ListView simpleList = (ListView) rootView.findViewById(R.id.simpleList);
                simpleList.setAdapter(deviceAdapter);
            } else {
                deviceAdapter.setDevices(list);
            }

        }
    }

    @Override
    public void onDeviceSelectedForEdit(IoTDevice device) {

    }

    /**
     * Only a device with at least one output can go into a scenario; otherwise an error dialog
     * opens. The host activity is cast both to MainActivity and to IoTDeviceView, so it must be
     * both.
     */
    @Override
    public void onDeviceSelected(IoTDevice device) {
        if (device.getOutput() != null && device.getOutput().size() > 0) {
            Bundle args = new Bundle();
            args.putInt("extra_kit_code", place.getPlaceId());
            args.putSerializable("extra_device", device);
            args.putSerializable("current_devices", (Serializable) ((MainActivity) getActivity()).getDevices(false));
            if (((IoTDeviceView)getActivity()).getKit2() != null) {
                args.putSerializable("security", ((IoTDeviceView)getActivity()).getKit2());
            }
            args.putSerializable("rule_list", (Serializable) ((IoTDeviceView)getActivity()).getRules());
            openActivity(AddToScenarioActivity.class, 0, args, false);
        } else {
            Bundle args = new Bundle();
            args.putString("title_dialog", getString(R.string.error_addscenario_title));
            args.putString("second_title_dialog", getString(R.string.error_addscenario_second_title));
            openActivity(AlertIotDialogActivity.class, 0, args, false);
        }
    }

    @Override
    public void onDeviceOpened(IoTDevice device) {

        // The shortcut id is the hash of the device id, so opening the same device again yields
        // the same id; the service type is forced to NETATMO before the device is attached.
        shortcut = new Shortcut();
        device.setServiceType(ServiceType.NETATMO);
        shortcut.setIoTDevice(device);
        shortcut.setId(device.getDeviceId().hashCode());

        shortcutCode = 0;

        // The limit is checked per place, keyed by the place id as a string; any answer other than
        // the two handled below does nothing.
        String res = ShortcutStore.checkShortcutLimit(place.getPlaceId() + "");

        if (res.equals("shortcut_available")) {

            showProgress(getString(R.string.operation_loading));
            shortcutPresenter.onShortcutSelected(shortcut);

        } else if (res.equals("max_shortcut")) {
            Bundle args = new Bundle();
            args.putString("title_dialog", getString(R.string.error_shortcut_title));
            args.putString("second_title_dialog", getString(R.string.error_shortcut_second_title));
            args.putString("text_dialog", getString(R.string.error_shortcut_text));
            args.putString("button_dialog", getString(R.string.error_shortcut_btn));
            args.putInt("image_resource",R.drawable.ico_popup_x);
            // Request code 35 is the one onActivityResult treats as coming from the limit dialog.
            launchActivityForResult(AlertIotDialogActivity.class,args,35);
        }

    }


    @Override
    public void showShortcuts(List<ShortcutAPI> shortcuts) {


    }

    @Override
    public void showDeviceDetails(String title, String title2, String text, Object extra, Object phoneNumber, Object phoneNumberId) {
        Bundle args = new Bundle();

        args.putString("title_dialog", title);
        args.putString("second_title_dialog", title2);
        args.putInt("image_resource", R.drawable.ico_popup_x);
        openActivity(AlertIotDialogActivity.class, 0, args, false);
    }

    /**
     * Saves the shortcut prepared in onDeviceOpened. The store's answer picks either a success
     * message or an error dialog, any other answer shows nothing, and the progress started in
     * onDeviceOpened is hidden in every case.
     */
    @Override
    public void showLoading2() {

        String res = ShortcutStore.addShortcut(place.getPlaceId() + "",shortcut,shortcutCode);

        switch (res) {

            case "add_shortcut":
                ((MainActivity)getActivity()).showSuccessMessage(getString(R.string.shortcut_add));
                break;

            case "shortcut_exist":

                Bundle bundle = new Bundle();
                bundle.putString("title_dialog", getString(R.string.error_shortcut_title));
                bundle.putString("second_title_dialog", getString(R.string.error_shortcutlimit_second_title));
                bundle.putInt("image_resource",R.drawable.ico_popup_x);
                openActivity(AlertIotDialogActivity.class, 0, bundle, false);
                break;
        }

        hideProgress();
    }

    @Override
    public void hideLoading2() {

    }





    @Override
    public void onDeviceRemoved(IoTDevice device) {
    }

    /**
     * Remembers the device and opens a delete confirmation with a cancel button; request code 0
     * sends the positive answer to the delete branch of onActivityResult.
     */
    @Override
    public void onDeviceUpdated(IoTDevice device) {
        selectedDevice = device;
        Bundle bundle = new Bundle();
        bundle.putString("button_dialog", getString(R.string.action_delete).toUpperCase());
        bundle.putString("second_title_dialog", getString(R.string.delete_device_subtitle,device.getDeviceName()));
        bundle.putString("text_dialog", getString(R.string.delete_device_description));
        bundle.putString("title_dialog", getString(R.string.delete_device_title));
        bundle.putInt("image_resource",R.drawable.ico_popup_alert);
        bundle.putBoolean("show_cancel",true);
        launchActivityForResult(AlertIotDialogActivity.class,bundle,0);
    }

    @Override
    public void onDeviceConfigured(IoTDevice device) {

    }

    @Override
    public void onServiceChanged(Service service, String message) {

    }

    @Override
    public void onKitUpdated(Kit kit, int position, boolean enabled) {

    }

    /**
     * The action is matched against NestPresenter.NestAction ordinals. DELETE removes the device's
     * id from the service and makes every DeviceServicePagerFragment in the manager filter by the
     * device's unique id. UPDATE reloads the list after a 3 second delay.
     */
    @Override
    public void onPageChanged(int action) {
        if (getActivity() == null || !isAdded()) return;
        hideProgress();
        Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_LONG).show();

        if (action == NestPresenter.NestAction.DELETE.ordinal()) {
            removeDeviceFromService();

            List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            for (Fragment f:fragments) {
                if (f instanceof DeviceServicePagerFragment) {
                    ((DeviceServicePagerFragment)f).setServiceFilter(((NetatmoDevice)selectedDevice).getUniqueId());
                }
            }

        } else if (action == NestPresenter.NestAction.UPDATE.ordinal()) {
            // The no-argument Handler posts to the current thread's looper, so loadDevices runs on
            // that same thread after 3000 ms.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDevices();
                }
            }, 3000);
        }
    }


    // Rebuilds the service id without the id of the selected device
    private void removeDeviceFromService() {
        // StringTokenizer treats its delimiter string as a set of characters, so any run of '$' or
        // '€' separates tokens and empty tokens are dropped, while the rejoin below inserts the
        // full string. For example, "a$$€€$$b$$€€$$c" with selected id "b" gives tokens a, b, c
        // and becomes "a$$€€$$c"; if every token matches, the id becomes "".
        StringTokenizer strTok = new StringTokenizer(service.getServiceId(),"$$\u20ac\u20ac$$");
        String serviceString = "";
        // The array is sized from countTokens before any token is consumed, so it holds exactly
        // the tokens read by the loop.
        String[] serviceArray = new String[strTok.countTokens()];
        int count = 0;
        while(strTok.hasMoreTokens()) {
            serviceArray[count] = strTok.nextToken();
            count++;
        }

        for (String s:serviceArray) {
            if (!s.equals(selectedDevice.getDeviceId())) {
                if (serviceString.length()==0) {
                    serviceString += s;
                } else {
                    serviceString += "$$\u20ac\u20ac$$" + s;
                }
            }
        }

        service.setServiceId(serviceString);
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDeviceAction(IoTDevice device, String title, String secondTitle, String text) {
    }

    @Override
    public void onDeviceCommand(IoTDevice device, String title, String secondTitle, String text) {
    }

    /**
     * Only devices with a UDP connection are sent to the presenter; otherwise an alert is shown
     * and onDone redraws the list from the stored devices. The device must be a NetatmoDevice or
     * the cast fails.
     */
    @Override
    public void onDeviceToggled(IoTDevice device, boolean toggle) {
        if (((NetatmoDevice)device).isUdpConn()) {
            showProgress(getString(R.string.operation_loading));
            devicesPresenter.applyState(((NetatmoDevice)device).getServiceId(),device, toggle);
        } else {
            showAlert(getString(R.string.alert_error_title), getString(R.string.netatmo_dev_not_connected), getString(R.string.alert_btn_close), null, null, null);
            onDone();
        }
    }

    @Override
    public void onDeviceMeasured(IoTDevice device, double temperature,
                                 NestDevice.State state, NetatmoDevice.Mode mode) {
        // Same gate as onDeviceToggled: the new temperature, state and mode reach the presenter
        // only for a UDP-connected device.
        if (((NetatmoDevice)device).isUdpConn()) {
            showProgress(getString(R.string.operation_loading));
            devicesPresenter.applyTemperature(device, temperature, state, mode);
        } else {
            showAlert(getString(R.string.alert_error_title), getString(R.string.netatmo_dev_not_connected), getString(R.string.alert_btn_close), null, null, null);
            onDone();
        }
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
    public void onError(String error) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * Redraws from the last stored list; it is skipped when nothing was loaded, so the empty
     * layout is not forced on.
     */
    @Override
    public void onDone() {
        if (devices != null) {
            updateDeviceList(devices);
        }
    }

    @Override
    public void showDetails(IHealthDetails details) {

    }

    /**
     * Handled only while the view exists, and super is called only in that case. Only the one
     * positive result code acts; for the delete dialog it shows progress and asks the presenter,
     * via showServiceType, about the selected device's unique id under NETATMO.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(getView() != null){
            if (resultCode == 31459) {
                // request 35 comes from the shortcut limit dialog, 0 from the delete dialog
                if (requestCode == 35) {

                    if (getActivity() instanceof IoTDeviceView) {
                        ((IoTDeviceView) getActivity()).refresh();
                    }
                } else {
                    showProgress(getString(R.string.operation_loading));
                    devicesPresenter.showServiceType(((NetatmoDevice) selectedDevice).getUniqueId(), ServiceType.NETATMO);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



}
