/*
 * Shows the Nest devices of one place and turns list-item callbacks into presenter calls, dialogs
 * and activity launches. newInstance packs the place, device list, service, title and selected
 * device id into arguments, onAttach unpacks them into fields, and onCreateView builds the
 * presenters, renders the list it was given and fetches from the service when it has a service id
 * but no list. DeviceControlPresenter answers through onDevicesLoaded, which caches the list and
 * feeds the adapter, and through onPageChanged, which after a delete or update edits the service
 * id or reloads. selectedDevice and shortcut carry state between a user action and the later
 * callback or onActivityResult that completes it, so they must be set first.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import it.tellemex.dornero.activities.iot.AddNestActivity;
import it.tellemex.dornero.activities.iot.AddToScenarioActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.CameraSnapshotActivity;
import it.tellemex.dornero.activities.iot.ConfirmationView;
import it.tellemex.dornero.activities.iot.DeviceDetailsView;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.adapters.NestDeviceAdapter2;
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
import it.tellemex.dornero.presenter2.DeviceControlView;
import it.tellemex.dornero.presenters.NestPresenter;
import it.tellemex.dornero.streaming.callbacks.NavigationView;
import it.telecomitalia.iotim.R;

import java.util.List;
import java.util.StringTokenizer;

public class NestDevicesFragment extends BaseFragment implements ConfirmationView,
        DeviceDetailsView, IHealthDevicesView {

    private Place place;
    private List<NestDevice> devices;
    private Service service;
    private String kitName;
    private ProgressBar progressBar;

    private String selectedDeviceId;
    private IoTDevice selectedDevice;
    private View rootView;


    private NestDeviceAdapter2 devicesAdapter;

    private DeviceControlView nestPresenter;
    private ShortcutListener shortcutPresenter;
    private Shortcut shortcut;
    private int shortcutStatus;

    /**
     * Builds the fragment with its arguments; list and add are stored only when non-null, so
     * onAttach reads null for them otherwise, and selectedDevice is stored as given and later
     * passed to the adapter.
     */
    public static NestDevicesFragment newInstance(Place place,
                                                  List<NestDevice> list,
                                                  Service add,
                                                  String kitName,
                                                  String selectedDevice) {
        NestDevicesFragment fragment = new NestDevicesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("kitExtra", place);
        bundle.putSerializable("kitNameExtra", kitName);
        if (list != null) {
            bundle.putSerializable("listExtra", (java.io.Serializable) list);
        }
        if (add != null) {
            bundle.putSerializable("services", add);
        }
        bundle.putString("device", selectedDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = this.getArguments();

        // Without arguments every field keeps its null default; the unchecked cast assumes
        // listExtra holds only NestDevice items.
        if (bundle != null) {
            place = (Place) bundle.getSerializable("kitExtra");
            devices = (List<NestDevice>) bundle.getSerializable("listExtra");
            service = (Service) bundle.getSerializable("services");
            kitName = bundle.getString("kitNameExtra");
            selectedDeviceId = bundle.getString("device", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alyt_devices, container, false);
        ((TextView) rootView.findViewById(R.id.emptyText)).setText(R.string.empty_nest_txt);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        ((ImageView) rootView.findViewById(R.id.addDeviceBtn)).setOnClickListener(addNestClickListener);
        ((ImageButton) rootView.findViewById(R.id.addEmptyBtn)).setOnClickListener(addNestClickListener);

        // The fragment is passed twice because it serves as both view interfaces the presenter
        // reports to.
        nestPresenter = new DeviceControlPresenter(this, this);
        // The openDrawer callback reopens AddNestActivity with login_only set, unlike the add
        // buttons, which send only the place id.
        nestPresenter.setListener(new NavigationView() {
            @Override
            public void openDrawer() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("login_only", true);
                bundle.putInt("kitExtra", place.getPlaceId());
                openActivity(AddNestActivity.class, 0, bundle, false);
            }
        });
        shortcutPresenter = new ShortcutPresenter(this);
        // Renders the list from the arguments right away; a null list falls through showDevices to
        // the empty layout until loadDevices answers.
        onDevicesLoaded(devices, service.getServiceType());

        ((ImageView) rootView.findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        ((TextView) rootView.findViewById(R.id.title)).setText(kitName);

        // Fetches only when no list was supplied and the service has an id to query, so a list
        // passed in newInstance is shown without a network call.
        if(service!=null&&service.getServiceId()!=null&&devices==null){
            loadDevices();
        }
        return rootView;
    }


    /**
     * Asks the presenter to refresh the service for this place; with no place nothing is requested
     * and the list stays as it is.
     */
    public void loadDevices(){
        if (place != null) {
            nestPresenter.updateService(place.getPlaceId(), service, null);
        }
    }

    /**
     * Replaces the service before reloading so the presenter queries the new one; the service is
     * stored even when place is null and no request is made.
     */
    public void setService(Service service) {
        this.service = service;
        if (place != null) {
            nestPresenter.updateService(place.getPlaceId(), service, null);
        }
    }

    @Override
    public void onDevicesLoaded(List<? extends IoTDevice> devices, ServiceType type) {
        if (getActivity() == null || !isAdded()) return;
        progressBar.setVisibility(View.GONE);
        if (getActivity() instanceof IoTDeviceView) {
            ((IoTDeviceView) getActivity()).showDevices(devices, type);
        }
        this.devices=(List<NestDevice>)devices;
        showDevices(this.devices);
    }

    /**
     * Both branches hide addBtn; a non-empty list hides the empty layout and reuses one adapter,
     * which is built once with selectedDeviceId and afterwards only gets new data.
     */
    private void showDevices(List<NestDevice> list) {
        if (getActivity() == null || !isAdded()) return;
        if (list != null && list.size() != 0) {
            rootView.findViewById(R.id.emptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
            if (devicesAdapter == null) {
                devicesAdapter = new NestDeviceAdapter2(getContext(), list, NestDevicesFragment.this, selectedDeviceId);
                ((ListView) rootView.findViewById(R.id.simpleList)).setAdapter(devicesAdapter);
            }else{
                devicesAdapter.setDevices(list);
            }
        } else {
            rootView.findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.addBtn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeviceSelected(IoTDevice device) {
        if (device.getOutput() != null && device.getOutput().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_kit_code", place.getPlaceId());
            bundle.putSerializable("extra_device", device);
            bundle.putSerializable("current_devices", (java.io.Serializable)((MainActivity)getActivity()).getDevices(false));
            if (((IoTDeviceView) getActivity()).getKit2() != null)
                bundle.putSerializable("security", ((IoTDeviceView) getActivity()).getKit2());
            bundle.putSerializable("rule_list", (java.io.Serializable) ((IoTDeviceView) getActivity()).getRules());
            openActivity(AddToScenarioActivity.class, 0, bundle, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title_dialog",getString(R.string.error_addscenario_title));
            bundle.putString("second_title_dialog",getString(R.string.error_addscenario_second_title));
            openActivity(AlertIotDialogActivity.class, 0, bundle, false);
        }
    }


    @Override
    public void onDeviceRemoved(IoTDevice device){
    }

    @Override
    public void onDeviceOpened(IoTDevice device) {
        this.shortcut = new Shortcut();
        device.setServiceType(ServiceType.NEST);
        shortcut.setIoTDevice(device);
        shortcut.setId(device.getDeviceId().hashCode());
        shortcutStatus = 0;
        String result = ShortcutStore.checkShortcutLimit("" + place.getPlaceId());
        if (result.equals("shortcut_available")) {
            showProgress(getString(R.string.operation_loading));
            shortcutPresenter.onShortcutSelected(shortcut);
        } else if (result.equals("max_shortcut")) {
            Bundle bundle = new Bundle();
            bundle.putString("title_dialog",getString(R.string.error_shortcut_title));
            bundle.putString("second_title_dialog",getString(R.string.error_shortcut_second_title));
            bundle.putString("text_dialog", getString(R.string.error_shortcut_text));
            bundle.putString("button_dialog",getString(R.string.error_shortcut_btn));
            bundle.putInt("image_resource",R.drawable.ico_popup_x);
            launchActivityForResult(AlertIotDialogActivity.class,bundle,35);
        }
    }


    @Override
    public void onDeviceUpdated(IoTDevice device) {
        selectedDevice=device;
        Bundle bundle = new Bundle();
        bundle.putString("button_dialog", getString(R.string.action_delete).toUpperCase());
        bundle.putString("second_title_dialog",getString(R.string.delete_device_subtitle, device.getDeviceName()));
        bundle.putString("text_dialog", getString(R.string.delete_device_description));
        bundle.putString("title_dialog",getString(R.string.delete_device_title));
        bundle.putInt("image_resource", R.drawable.ico_popup_alert);
        bundle.putBoolean("show_cancel",true);
        // Request code 0 routes a confirmed result to the delete in onActivityResult.
        launchActivityForResult(AlertIotDialogActivity.class,bundle,0);

    }

    @Override
    public void onDeviceConfigured(IoTDevice device) {

    }


    @Override
    public void onDeviceToggled(IoTDevice device, boolean checked) {
        showProgress(getString(R.string.operation_loading));
        nestPresenter.applyState(device.getDeviceId(), device, checked);
    }

    @Override
    public void onDeviceMeasured(IoTDevice device, double measure, NestDevice.State state, NetatmoDevice.Mode mode) {
        showProgress(getString(R.string.operation_loading));
        nestPresenter.applyTemperature(device, measure, state, null);
    }

    @Override
    public void onDeviceAction(IoTDevice device,String key,String value,String name){}

    @Override
    public void onDeviceCommand(IoTDevice device,String ref,String subRef,String action){}

    @Override
    public void onServiceChanged(Service service, String zeroMAc_id) {
    }

    @Override
    public void onConfirm() {
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onKitUpdated(Kit kit, int selected_kit_id, boolean is_premium) {
    }

    @Override
    public void showLoading2() {
        switch (ShortcutStore.addShortcut("" + place.getPlaceId(), shortcut, shortcutStatus)) {
            case "shortcut_exist":
                Bundle bundle = new Bundle();
                bundle.putString("title_dialog",getString(R.string.error_shortcut_title));
                bundle.putString("second_title_dialog",getString(R.string.error_shortcutlimit_second_title));
                bundle.putInt("image_resource",R.drawable.ico_popup_x);
                openActivity(AlertIotDialogActivity.class,0,bundle,false);
                break;
            case "add_shortcut":
                ((MainActivity) getActivity()).showSuccessMessage(getString(R.string.shortcut_add));
                break;
        }
        hideProgress();
    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public void showShortcuts(List<ShortcutAPI> shortcuts) {
    }

    @Override
    public void onServiceInfo(ServiceInfo serviceInfo) {

    }

    @Override
    public void showDeviceDetails(String title, String desc1, String desc2, Object obj1, Object obj2, Object obj3) {
        Bundle bundle = new Bundle();
        bundle.putString("title_dialog", title);
        bundle.putString("second_title_dialog",desc1);
        bundle.putInt("image_resource", R.drawable.ico_popup_x);
        openActivity(AlertIotDialogActivity.class, 0, bundle, false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showDetails(IHealthDetails iHealthDetails) {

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

    @Override
    public void onDone() {
        if (devices != null) {
            showDevices(devices);
        }
    }

    @Override
    public void onDeviceSelectedForEdit(IoTDevice device) {
        if (((NestDevice) device).isOnline()) {
            Intent mainIntent = new Intent(getActivity(), CameraSnapshotActivity.class);
            mainIntent.putExtra("url", ((NestDevice) device).getSnapshotUrl());
            mainIntent.putExtra("DEEP_LINK", ((NestDevice) device).getAppUrl());
            mainIntent.putExtra("connected", ((NestDevice) device).isStreaming() && ((NestDevice) device).isOnline());
            startActivity(mainIntent);
        }

    }

    @Override
    public void onPageChanged(int action) {
        if (getActivity() == null || !isAdded()) return;
        hideProgress();
        Toast.makeText(getContext(), R.string.operation_success, Toast.LENGTH_LONG).show();
        if (action == NestPresenter.NestAction.DELETE.ordinal()) {
            removeDeviceFromService();
            devicesAdapter = null;
            List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof DeviceServicePagerFragment) {
                    ((DeviceServicePagerFragment) fragment).setDeviceFilter(selectedDevice.getDeviceId());
                }
            }
        } else if (action == NestPresenter.NestAction.UPDATE.ordinal()) {
            loadDevices();
        }
    }

    private void removeDeviceFromService() {
        // StringTokenizer treats each character of the separator, here dollar and euro, as a
        // delimiter and skips runs of them, so an id like a$$€€$$b$$€€$$c yields the tokens a, b
        // and c.
        StringTokenizer st = new StringTokenizer(service.getServiceId(), "$$\u20ac\u20ac$$");
        String[] fruits = new String[st.countTokens()];

        int i = 0;
        while (st.hasMoreTokens()) {
            fruits[i] = st.nextToken();
            i++;
        }
        String newId = "";
        // Rejoins every token that differs from the selected device id with the full separator.
        // Removing b from a, b and c gives a$$€€$$c. Every copy of the id is dropped, and removing
        // the only token leaves an empty id.
        for (String key : fruits) {
            if (!key.equals(selectedDevice.getDeviceId())) {
                if (newId.length() == 0) newId += key;
                else newId += "$$\u20ac\u20ac$$" + key;
            }
        }
        service.setServiceId(newId);
    }


    /**
     * Shared by the header add button and the empty-state add button; both open AddNestActivity
     * with just the place id.
     */
    private View.OnClickListener addNestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("kitExtra", place.getPlaceId());
            openActivity(AddNestActivity.class, 0, bundle, false);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getView() != null) {
            if (resultCode == 31459) {
                if (requestCode == 35) {
                    if (getActivity() instanceof IoTDeviceView) ((IoTDeviceView) getActivity()).refresh();
                } else {
                    showProgress(getString(R.string.operation_loading));
                    nestPresenter.showServiceType(selectedDevice.getDeviceId(), ServiceType.NEST);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
