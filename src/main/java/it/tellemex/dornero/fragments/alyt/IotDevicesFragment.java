/*
 * Shows one row per service type for a place, with its device count, and leads from a row to that
 * service's device screen, to deleting, renaming or moving the service, or to adding a shortcut.
 * onAttach reads the arguments into place, services, devicesByService, kit and deviceId;
 * onCreateView builds the presenters and the row list; onResume asks the presenter for device
 * lists that are still missing. Presenter callbacks such as onDevicesLoaded, onKitUpdated and the
 * clearing callbacks update the shared services, devicesByService and serviceInfos state, then
 * redraw through showServiceList. Opening a row adds a type-specific fragment on top in
 * container_dash, and later callbacks find that fragment there to pass it fresh data.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.AddNestActivity;
import it.tellemex.dornero.activities.iot.AddToScenarioActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.ChoiceAddDeviceActivity;
import it.tellemex.dornero.activities.iot.ConfirmationView;
import it.tellemex.dornero.activities.iot.DeviceDetailsView;
import it.tellemex.dornero.activities.iot.EditServiceActivity;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.adapters.ServiceAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.ShortcutStore;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.model.iot.AlytDevice;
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
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.tellemex.dornero.presenter.ShortcutListener;
import it.tellemex.dornero.presenter.ShortcutPresenter;
import it.tellemex.dornero.presenter2.ConfirmationPresenter;
import it.tellemex.dornero.presenter2.DeviceControlPresenter;
import it.tellemex.dornero.presenter2.DeviceControlView;
import it.tellemex.dornero.presenter2.TextReceiver;
import it.tellemex.dornero.streaming.callbacks.NavigationView;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class IotDevicesFragment extends BaseFragment implements ConfirmationView, DeviceDetailsView, NavigationView, ConfirmationPresenter.ConfirmationView, IHealthDevicesView {

    /**
     * Rows backing the ServiceAdapter. initServiceInfos only appends to this list, and the
     * long-click handler indexes it by list position, so it must stay in the same order as the
     * adapter's data.
     */
    private List<ServiceInfo> serviceInfos = new ArrayList<>();
    /**
     * Typed by the view-side interface but holding a DeviceControlPresenter; it issues the device
     * fetches (updateService, finish) and the service removals (showIndex, showError,
     * removeIndex).
     */
    private DeviceControlView presenter;
    private ServiceAdapter serviceAdapter;

    /**
     * Cache of device lists keyed by the Service object itself, not by its type. Entries are
     * looked up through services.get(type), so both maps must be changed together when a service
     * is added, removed or re-identified.
     */
    private HashMap<Service, List<? extends IoTDevice>> devicesByService;
    /**
     * Kept apart from devicesByService because AlytDevicesFragment2 and DeviceListFragment are
     * built from these typed lists in onServiceChanged.
     */
    private List<AlytDevice> alytDevices = new ArrayList<>();
    private List<TimTagDevice> timTagDevices = new ArrayList<>();
    private Place place;
    private HashMap<ServiceType, Service> services;
    private String kitName;
    private View rootView;
    /**
     * Id from the arguments; when set, onCreateView opens the matching service's screen straight
     * away instead of waiting for a tap.
     */
    private String deviceId = null;
    /**
     * Row whose deletion is waiting for confirmation; onServiceInfo sets it, and onActivityResult
     * reads it when the dialog answers with result 31459.
     */
    private ServiceInfo selectedInfo;
    /**
     * Set on the first error and never cleared, so onError shows at most one alert for the life of
     * this fragment instance.
     */
    private boolean errorShown = false;
    private Kit kit;


    /**
     * Used only for the STBALYT removal; its outcome comes back through showResult.
     */
    private TextReceiver alytPresenter;

    /**
     * Shortcut prepared in onDeviceOpened and stored by showLoading2 once the shortcut presenter
     * answers; shortcutAction travels with it into ShortcutStore.addShortcut.
     */
    private Shortcut shortcut;
    private ShortcutListener shortcutPresenter;
    private int shortcutAction;
    /**
     * True until the first onResume load, so resuming again does not fetch again unless the device
     * cache is missing.
     */
    private boolean needsLoad = true;

    /**
     * Adding a device needs a place id: with a place it opens the add-device chooser under request
     * 36742, whose result 36744 is handled in onActivityResult; without one it shows an error
     * dialog.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(place != null) {
                Bundle extras = new Bundle();
                extras.putInt("kitExtra", place.getPlaceId());
                extras.putSerializable("services", services);
                launchActivityForResult(ChoiceAddDeviceActivity.class, extras, 36742);
            } else {
                Bundle extras = new Bundle();
                extras.putString("title_dialog", getString(R.string.alert_error_title));
                extras.putString("second_title_dialog", getString(R.string.no_place_error_subtitle));
                extras.putInt("image_resource", R.drawable.ico_popup_alert);
                openActivity(AlertIotDialogActivity.class, 0, extras, false);
            }
        }
    };

    /**
     * The argument keys written here must match the ones onAttach reads. The two maps are stored
     * only when non-null, and initServiceInfos later replaces a missing map with an empty one, so
     * callers may pass null for either.
     */
    public static IotDevicesFragment newInstance(Place place, HashMap<Service, List<? extends
            IoTDevice>> devicesByService, HashMap<ServiceType, Service> services, Kit kit,
                                                 String deviceId) {
        IotDevicesFragment fragment = new IotDevicesFragment();
        Bundle args = new Bundle();
        args.putSerializable("kitExtra", place);
        args.putString("device", deviceId);
        if (devicesByService != null) {
            args.putSerializable("listExtra", devicesByService);
        }
        if (services != null) {
            args.putSerializable("services", services);
        }
        args.putSerializable("kitNameExtra", kit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are copied into fields here, before onCreateView runs, because view creation
        // and initServiceInfos depend on place, services, kit and deviceId.
        Bundle args = getArguments();
        if (args != null) {
            place = (Place) args.getSerializable("kitExtra");
            devicesByService = (HashMap<Service, List<? extends IoTDevice>>) args.getSerializable
                    ("listExtra");
            services = (HashMap<ServiceType, Service>) args.getSerializable("services");
            deviceId = args.getString("device", null);
            kit = (Kit) args.getSerializable("kitNameExtra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_iot_devices, container, false);
        rootView = v;
        TextView emptyText = (TextView) v.findViewById(R.id.emptyText);
        emptyText.setText(R.string.msg_no_devices);
        // The tab title and the header add button stay hidden in this screen.
        View tabTitleLayout = v.findViewById(R.id.tab_title_layout);
        tabTitleLayout.setVisibility(View.GONE);
        ImageButton addBtn = (ImageButton) v.findViewById(R.id.addBtn);
        addBtn.setVisibility(View.GONE);
        ImageButton addEmptyBtn = (ImageButton) v.findViewById(R.id.addEmptyBtn);
        // kitName must be read before initServiceInfos, since the STBALYT row takes its name from
        // it.
        kitName = ((IoTDeviceView) getActivity()).getPlaceName();
        // The presenters get this fragment as their view and listener, so every callback declared
        // further down arrives here.
        presenter = new DeviceControlPresenter(this, this);
        presenter.setListener(this);
        alytPresenter = new ConfirmationPresenter(this);
        shortcutPresenter = new ShortcutPresenter(this);
        // Runs before the deviceId checks below because it replaces a null services map with an
        // empty one, which keeps the services.get calls there from failing on a missing map.
        initServiceInfos();
        // Three ways to open a service directly. If deviceId equals the kit code, the security
        // screen opens under the kit name. If it equals the TIMVSS service id, ignoring case, the
        // same screen opens under the generic title. Any other id opens the service of the
        // activity's current type, titled by type, or with an empty title for types not listed
        // here.
        if (kit != null && (deviceId != null && deviceId.equals(kit.getCode()))) {
            onServiceChanged(services.get(ServiceType.TIMVSS), kit.getName());
        } else if (deviceId != null && services.get(ServiceType.TIMVSS) != null
                && deviceId.equalsIgnoreCase(services.get(ServiceType.TIMVSS).getServiceId())) {
            onServiceChanged(services.get(ServiceType.TIMVSS), getString(R.string.tim_security));
        } else if (deviceId != null) {
            ServiceType serviceType = ((IoTDeviceView) getActivity()).getServiceType();
            String serviceName = "";
            if (serviceType == ServiceType.STBALYT) {
                serviceName = getString(R.string.alyt_kit);
            } else if (serviceType == ServiceType.NEST) {
                serviceName = getString(R.string.nest_cloud);
            } else if (serviceType == ServiceType.NETATMO) {
                serviceName = getString(R.string.netatmo_cloud);
            }
            // If no service of that type exists, services.get returns null and onServiceChanged
            // ignores the call.
            onServiceChanged(services.get(serviceType), serviceName);
        }
        return v;
    }

    /**
     * Rebuilds serviceInfos from services and devicesByService. Callers clear serviceInfos first,
     * or rows are added twice.
     */
    private void initServiceInfos() {
        // Missing maps become empty maps so the loop below and later lookups need no null checks.
        if (devicesByService == null) {
            devicesByService = new HashMap<>();
        }
        if (services == null) {
            services = new HashMap<>();
        }
        for (ServiceType serviceType : ServiceType.values()) {
                Service service = services.get(serviceType);
                // Remembered before the placeholder is made, because the row is marked active only
                // when the place really has this service.
                boolean s = service != null;
                if (service ==  null) {
                    // A type the place lacks still gets a row, backed by a placeholder Service
                    // that has only its type set.
                    service = new Service();
                    service.setServiceType(serviceType);
                }
                List<? extends IoTDevice> list = devicesByService.get(service);
                // The device count is -1 when no list is cached for the service, and the list size
                // otherwise (0 for an empty list), so a row can tell "not loaded" from "no
                // devices".
                ServiceInfo info = new ServiceInfo(service, "", "", list == null ? -1 : list
                        .size());
                info.setActive(s);
                serviceInfos.add(info);
                // For STBALYT and TIMTAG the list is also kept in its typed field; it may be null
                // if nothing is cached yet.
                if (serviceType == ServiceType.STBALYT) {
                    alytDevices = (List<AlytDevice>) list;
                    info.setServiceName(kitName);
                } else if (serviceType == ServiceType.TIMTAG) {
                    timTagDevices = (List<TimTagDevice>) list;
                    info.setServiceName(getString(R.string.timtag_kit));
                } else if (serviceType == ServiceType.NEST) {
                    info.setServiceName(getString(R.string.nest_cloud));
                } else if(serviceType == ServiceType.NETATMO){
                    info.setServiceName(getString(R.string.netatmo_cloud));
                } else if(serviceType == ServiceType.IHEALTH){
                    info.setServiceName(getString(R.string.ihealth_cloud));
                } else if (serviceType == ServiceType.TIMVSS) {
                    // The security row shows the kit's own name and status text when a kit is
                    // known, and the generic title otherwise.
                    if (kit == null) {
                        info.setServiceName(getString(R.string.tim_security));
                    } else {
                        info.setServiceName(kit.getName());
                        info.setServiceDescription(kitStatusText());
                    }
                }
        }
        showServiceList(serviceInfos);
    }

    /**
     * Maps the kit's status to a display string. A null status is first replaced on the kit itself
     * with UNKNOWN, so the switch never sees null. Any status without a case, UNKNOWN among them,
     * yields an empty string.
     */
    private String kitStatusText() {
        String status = "";
        if (kit.getStatus() == null) {
            kit.setStatus(KitStatus.UNKNOWN);
        }
        switch (kit.getStatus()) {
            case ALARM:
                status = getString(R.string.system_alarm_in_progress);
                break;
            case STAY_ARM:
                status = getString(R.string.home_state_arm_at_home);
                break;
            case AWAY_ARM:
                status = getString(R.string.home_state_arm_away);
                break;
            case DISARM:
                status = getString(R.string.home_state_disarm);
                break;
            case ENTER_DELAY:
                status = getString(R.string.oc_state_active);
                break;
            case EXIT_DELAY:
                status = getString(R.string.home_arm_away_wait_no_time);
                break;
        }
        return status;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Example: on the first resume needsLoad is true, so devices load once if a place is set.
        // On later resumes nothing loads, because initServiceInfos has already made
        // devicesByService non-null.
        if ((needsLoad || devicesByService == null)  && place != null) {
            needsLoad = false;
            loadDevices();
        }
    }

    /**
     * Fetches only services whose cached list is missing or empty, and only for TIMVSS, NEST,
     * IHEALTH and NETATMO; STBALYT and TIMTAG are not fetched here. Results come back through
     * onDevicesLoaded or onKitUpdated.
     */
    public void loadDevices() {
        if (services != null) {
            for (ServiceType serviceType : services.keySet()) {
                Service service = services.get(serviceType);
                List<? extends IoTDevice> list = devicesByService.get(service);
                // A missing list counts as 0, so a service with no cached entry is fetched. For
                // example, a NEST service with 3 cached devices is skipped, while one with none
                // calls updateService.
                int num = list == null ? 0 : list.size();
                if (service.getServiceType() != null && service.getServiceType() == ServiceType
                        .TIMVSS && num == 0) {
                    // The security service is refreshed through finish rather than updateService.
                    presenter.finish();
                } else if (service.getServiceType() != null && service.getServiceType()
                        == ServiceType.NEST && num == 0) {
                    presenter.updateService(place.getPlaceId(), service, 555);
                } else if (service.getServiceType() != null && service.getServiceType()
                        == ServiceType.IHEALTH && num == 0) {
                    presenter.updateService(place.getPlaceId(), service, 555);
                } else if (service.getServiceType() != null && service.getServiceType() ==
                        ServiceType.NETATMO && num == 0) {
                    presenter.updateService(place.getPlaceId(), service, 555);
                }
            }
        }
    }

    @Override
    public void onDevicesLoaded(List<? extends IoTDevice> devices, ServiceType serviceType) {
        // The presenter may answer after the fragment has been detached, so nothing is touched
        // unless it is still added to an activity.
        if (getActivity() != null && isAdded()) {
            if (getActivity() instanceof IoTDeviceView) {
                ((IoTDeviceView) getActivity()).showDevices(devices, serviceType);
            }
            // The fragment on top of container_dash is the detail screen opened by
            // onServiceChanged, if any; each branch below forwards the new list to it only when
            // its class matches the loaded type.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_dash);
            // For each known type with a non-null list: replace the cached list, fix that row's
            // name and device count, then notify the open detail screen. The row is matched by
            // Service equality, and the loop stops at the first match.
            if (serviceType == ServiceType.STBALYT && devices != null) {
                alytDevices = (List<AlytDevice>) devices;
                Service service = services.get(serviceType);
                devicesByService.put(service, devices);
                for (ServiceInfo info : serviceInfos) {
                    if (info.getService().equals(service)) {
                        info.setServiceName(kitName);
                        info.setDeviceNumber(devices.size());
                        break;
                    }
                }
                if (fragment instanceof AlytDevicesFragment2) {
                    ((AlytDevicesFragment2) fragment).onDevicesLoaded(alytDevices, ServiceType.STBALYT);
                }
            } else if (serviceType == ServiceType.TIMTAG && devices != null) {
                timTagDevices = (List<TimTagDevice>) devices;
                Service service = services.get(serviceType);
                devicesByService.put(service, devices);
                for (ServiceInfo info : serviceInfos) {
                    if (info.getService().equals(service)) {
                        info.setServiceName(getString(R.string.timtag_kit));
                        info.setDeviceNumber(devices.size());
                        break;
                    }
                }
                if (fragment instanceof DeviceListFragment) {
                    ((DeviceListFragment) fragment).onDevicesLoaded(timTagDevices, ServiceType
                            .TIMTAG);
                }
            } else if (serviceType == ServiceType.NEST && devices != null) {
                Service service = services.get(serviceType);
                devicesByService.put(service, devices);
                for (ServiceInfo info : serviceInfos) {
                    if (info.getService().equals(service)) {
                        info.setServiceName(getString(R.string.nest_cloud));
                        info.setDeviceNumber(devices.size());
                        break;
                    }
                }
                if(fragment instanceof NestDevicesFragment) {
                    ((NestDevicesFragment) fragment).onDevicesLoaded(devices, ServiceType.NEST);
                }
            } else if(serviceType == ServiceType.NETATMO && devices != null){
                Service service = services.get(serviceType);
                devicesByService.put(service, devices);
                for(ServiceInfo info : serviceInfos){
                    if(info.getService().equals(service)){
                        info.setServiceName(getString(R.string.netatmo_cloud));
                        info.setDeviceNumber(devices.size());
                        break;
                    }
                }
                if (fragment instanceof NetatmoDevicesFragment) {
                    ((NetatmoDevicesFragment) fragment).onDevicesLoaded(devices, ServiceType.NETATMO);
                }
            } else if (serviceType == ServiceType.IHEALTH && devices != null) {
                Service service = services.get(serviceType);
                devicesByService.put(service, devices);
                for(ServiceInfo info : serviceInfos){
                    if(info.getService().equals(service)){
                        info.setServiceName(getString(R.string.ihealth_cloud));
                        info.setDeviceNumber(devices.size());
                        break;
                    }
                }
                if (fragment instanceof IHealthDevicesFragment) {
                    ((IHealthDevicesFragment) fragment).onDevicesLoaded(devices, ServiceType.IHEALTH);
                }
            } else if (serviceType == ServiceType.TIMVSS && devices != null) {
                // For security only the count changes; its name and status are kept up to date by
                // onKitUpdated.
                Service service = services.get(serviceType);
                devicesByService.put(service, devices);
                for (ServiceInfo info : serviceInfos) {
                    if (info.getService().equals(service)) {
                        info.setDeviceNumber(devices.size());
                        break;
                    }
                }
            }
            // The list is redrawn even when devices was null and nothing changed.
            showServiceList(serviceInfos);
        }
    }

    private void showServiceList(List<ServiceInfo> devices) {
        if(getActivity() != null && isAdded()) {
            // The empty layout appears only for an empty list; initServiceInfos adds a row for
            // every ServiceType value.
            if (devices.size() == 0) {
                View ll = rootView.findViewById(R.id.emptyLayout);
                ll.setVisibility(View.VISIBLE);
            } else {
                View ll = rootView.findViewById(R.id.emptyLayout);
                ll.setVisibility(View.GONE);
                // The adapter and its long-click listener are created once. Callers that set
                // serviceAdapter to null force a new adapter over the current list; otherwise the
                // existing adapter just receives the list.
                if (serviceAdapter == null) {
                    serviceAdapter = new ServiceAdapter(getContext(), this, devices);
                    ListView simpleList = (ListView) rootView.findViewById(R.id.simpleList);
                    simpleList.setAdapter(serviceAdapter);
                    // A long press on a row opens the service's edit screen (name and place); it
                    // answers with result 429 (moved) or 430 (renamed), handled in onActivityResult.
                    simpleList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            ServiceInfo info = serviceInfos.get(position);
                            Bundle extras = new Bundle();
                            extras.putString("extra_name", info.getServiceName());
                            extras.putSerializable("extra_service", info.getService());
                            extras.putSerializable("place_name", place);
                            extras.putSerializable("extra_places", (Serializable) ((IoTDeviceView) getActivity()).getPlaces());
                            launchActivityForResult(EditServiceActivity.class, extras, 0);
                            return true;
                        }
                    });
                } else {
                    serviceAdapter.setServices(devices);
                }
            }
        }
    }

    @Override
    public void onDeviceSelected(IoTDevice device) {

    }

    @Override
    public void onDeviceOpened(IoTDevice device) {
        // A shortcut needs the security kit. Without one, the alert depends on whether a TIMVSS
        // service exists for the place.
        if (kit == null) {
            if (services.containsKey(ServiceType.TIMVSS)) {
                showAlert(getString(R.string.alert_error_title),
                        getString(R.string.add_security_shortcut_error),
                        getString(R.string.alert_btn_close), null, null, null);
            } else {
                showAlert(getString(R.string.alert_error_title),
                        getString(R.string.error_delete_service),
                        getString(R.string.alert_btn_close), null, null, null);
            }
        } else {
            shortcut = new Shortcut();
            shortcut.setKit(kit);
            shortcut.setId(kit.getId());
            // The shortcut's id is the kit id, and action 3 goes with it into
            // ShortcutStore.addShortcut when showLoading2 stores it.
            shortcutAction = 3;
            // Limits are checked per place id. Only the two results below lead anywhere; any other
            // result does nothing.
            String result = ShortcutStore.checkShortcutLimit("" + place.getPlaceId());
            if (result.equals("shortcut_available")) {
                showProgress(getString(R.string.operation_loading));
                // The progress shown here is hidden again in showLoading2, after ShortcutStore has
                // stored the shortcut.
                shortcutPresenter.onShortcutSelected(shortcut);
            } else if (result.equals("max_shortcut")) {
                Bundle extras = new Bundle();
                extras.putString("title_dialog", getString(R.string.error_shortcut_title));
                extras.putString("second_title_dialog", getString(R.string
                        .error_shortcut_second_title));
                extras.putString("text_dialog", getString(R.string.error_shortcut_text));
                extras.putString("button_dialog", getString(R.string.error_shortcut_btn));
                extras.putInt("image_resource", R.drawable.ico_popup_x);
                // Request 35 marks this dialog; when it closes with result 31459, onActivityResult
                // asks the activity to refresh.
                launchActivityForResult(AlertIotDialogActivity.class, extras, 35);
            }
        }
    }

    @Override
    public void onDeviceRemoved(IoTDevice device) {

    }

    @Override
    public void onDeviceUpdated(IoTDevice device) {

    }

    @Override
    public void onDeviceToggled(IoTDevice device, boolean state) {

    }

    @Override
    public void onDeviceMeasured(IoTDevice device, double measure, NestDevice.State state,
                                 NetatmoDevice.Mode mode) {

    }

    @Override
    public void onPageChanged(int index) {
        // Called after a presenter operation succeeds; it confirms to the user and refetches any
        // service whose cached list is now empty.
        if (getActivity() == null || !isAdded()) return;
        hideProgress();
        Toast.makeText(getContext(), R.string.operation_success,
                Toast.LENGTH_LONG).show();
        loadDevices();
    }

    @Override
    public void onDeviceSelectedForEdit(IoTDevice device) {

    }

    @Override
    public void onDeviceConfigured(IoTDevice device) {

    }

    @Override
    public void onServiceChanged(Service service, String serviceDescription) {
        // Each type adds its own detail fragment on top of container_dash, with a back-stack entry
        // named after the fragment class. add keeps this fragment alive underneath, so it can keep
        // forwarding data to the screen on top.
        if(service != null) {
            if (service.getServiceType() == ServiceType.STBALYT) {
                List<AlytDevice> devices = alytDevices;
                // The ALYT and TIMTAG screens take the typed lists kept in fields; the other types
                // read their lists from devicesByService, which may be null when nothing is
                // cached.
                AlytDevicesFragment2 fragment = AlytDevicesFragment2.newInstance(place, devices, service,
                        serviceDescription, deviceId);
                ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.container_dash, fragment)
                        .addToBackStack(AlytDevicesFragment2.class.getName()).commit();
            } else if (service.getServiceType() == ServiceType.TIMTAG) {
                List<TimTagDevice> devices = timTagDevices;
                DeviceListFragment dlf = DeviceListFragment.newInstance(place, devices, service,
                        serviceDescription);
                ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.container_dash, dlf)
                        .addToBackStack(DeviceListFragment.class.getName()).commit();
            } else if (service.getServiceType() == ServiceType.NEST) {
                List<NestDevice> devices = (List<NestDevice>) devicesByService.get(service);
                NestDevicesFragment dlf = NestDevicesFragment.newInstance(place, devices, service,
                        serviceDescription, deviceId);
                ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.container_dash, dlf)
                        .addToBackStack(NestDevicesFragment.class.getName()).commit();
            } else if (service.getServiceType() == ServiceType.NETATMO) {
                List<NetatmoDevice> devices = (List<NetatmoDevice>) devicesByService.get(service);
                NetatmoDevicesFragment dlf = NetatmoDevicesFragment.newInstance(place, devices,
                        service, serviceDescription, deviceId);
                ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.container_dash, dlf)
                        .addToBackStack(NetatmoDevicesFragment.class.getName()).commit();
            } else if (service.getServiceType() == ServiceType.IHEALTH) {
                List devices = devicesByService.get(service);
                IHealthDevicesFragment dlf = IHealthDevicesFragment.newInstance(place, devices,
                        service, serviceDescription);
                ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.container_dash, dlf)
                        .addToBackStack(IHealthDevicesFragment.class.getName()).commit();
            } else if (service.getServiceType() == ServiceType.TIMVSS) {
                // The last argument tells the security screen whether the service has a
                // server-side id.
                List<Device> devices = (List<Device>) devicesByService.get(service);
                SecurityFragment dlf = SecurityFragment.newInstance(devices, kit, place.getPlaceId(),
                        service.getServiceId() != null);
                ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.container_dash, dlf)
                        .addToBackStack(SecurityFragment.class.getName()).commit();
            }
        }
    }

    @Override
    public void onKitUpdated(Kit kit, int devicesNum, boolean updateSecurityF) {
        if (getActivity() != null && isAdded()) {
            // Stores the new kit before kitStatusText runs, because that method reads this.kit.
            this.kit = kit;
            ((IoTDeviceView) getActivity()).showKit(this.kit);
            for (ServiceInfo info : serviceInfos) {
                if (info.getService().getServiceType() == ServiceType.TIMVSS) {
                    info.setServiceName(kit.getName());
                    info.setDeviceNumber(devicesNum);
                    info.setServiceDescription(kitStatusText());
                }
            }
            showServiceList(serviceInfos);
            // Only when asked, the open SecurityFragment gets the new kit together with the cached
            // security devices.
            if (updateSecurityF) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container_dash);
                if (fragment instanceof SecurityFragment) {
                    Service service = services.get(ServiceType.TIMVSS);
                    ((SecurityFragment) fragment).updateKitAndDevices(kit, (List<Device>)
                            devicesByService.get(service));
                }
            }
        }
    }

    @Override
    public void onServiceInfo(ServiceInfo service) {
        // The row action differs by type. For security it opens the add-to-scenario screen, or an
        // error if the place has no real security service. For every other type it asks to confirm
        // deleting the service.
        if (service.getService().getServiceType() == ServiceType.TIMVSS) {
            if (!service.isActive()) {
                showAlert(getString(R.string.alert_error_title),
                        getString(R.string.error_delete_service),
                        getString(R.string.alert_btn_close), null, null, null);
            } else {
                Bundle bundle = new Bundle();
                // The scenario screen receives the place id, the current devices, the security
                // data when the activity has it, and the rules.
                bundle.putInt("extra_kit_code", place.getPlaceId());
                bundle.putBoolean("extra_device_kit", true);
                bundle.putSerializable("current_devices", (Serializable)
                        ((MainActivity) getActivity()).getDevices(false));
                if (((IoTDeviceView) getActivity()).getKit2() != null) {
                    bundle.putSerializable("security", ((IoTDeviceView) getActivity()).getKit2());
                }
                bundle.putSerializable("rule_list", (Serializable) ((IoTDeviceView) getActivity())
                        .getRules());
                openActivity(AddToScenarioActivity.class, 0, bundle, false);
            }
        } else {
            // Remembered here because the confirmation result arrives later, in onActivityResult,
            // where it decides which removal to run.
            selectedInfo = service;
            Bundle extras = new Bundle();
            extras.putString("button_dialog", getString(R.string.action_delete).toUpperCase());
            extras.putString("second_title_dialog", getString(R.string.delete_service_subtitle,
                    service.getServiceName()));
            extras.putString("text_dialog", getString(R.string.delete_service_description));
            extras.putString("title_dialog", getString(R.string.delete_service_title));
            extras.putInt("image_resource", R.drawable.ico_popup_alert);
            extras.putBoolean("show_cancel", true);
            // Request code 0 is shared with the long-press edit screen, so onActivityResult tells
            // the two apart by result code (31459 for confirm, 429 or 430 for edits).
            launchActivityForResult(AlertIotDialogActivity.class, extras, 0);
        }
    }

    @Override
    public void showLoading() {
        // Clears the NEST service locally: its cached devices are dropped, the rows are rebuilt,
        // NEST shortcuts for the place are deleted, and a refresh broadcast goes out. Exceptions
        // are only printed, so a failure leaves the screen as it was at that point.
        if(getActivity() != null && isAdded()) {
            try {
                Service service = services.get(ServiceType.NEST);
                if (service != null) {
                    devicesByService.remove(service);
                }
                // initServiceInfos appends, so the old rows are cleared first; the null adapter
                // makes showServiceList build a new one over the rebuilt list.
                serviceInfos.clear();
                serviceAdapter = null;
                initServiceInfos();
                ShortcutStore.removeShortcutsByService("" + place.getPlaceId(), ServiceType.NEST);
                // LocalBroadcastManager delivers this refresh action only to receivers registered
                // inside this app process.
                Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
                android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideLoading() {
        if(getActivity() != null && isAdded()){
            try {
                // Same local clearing as showLoading, for the IHEALTH service, but without
                // touching shortcuts.
                Service service = services.get(ServiceType.IHEALTH);
                if (service != null) {
                    devicesByService.remove(service);
                }
                serviceInfos.clear();
                serviceAdapter = null;
                initServiceInfos();
                Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
                android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        if(getActivity() != null && isAdded()){
            if(!errorShown) {
                errorShown = true;
                showAlert(getString(R.string.alert_error_title),
                        errorMessage,
                        getString(R.string.alert_btn_close), null, null, null);
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onEmpty() {
        if(getActivity() != null && isAdded()) {
            try {
                // Same local clearing for NETATMO; it also deletes the stored netatmo_user_id
                // preference and the place's NETATMO shortcuts.
                Service service = services.get(ServiceType.NETATMO);
                if (service != null) {
                    devicesByService.remove(service);
                }
                serviceInfos.clear();
                serviceAdapter = null;
                IoTimApplication.getSharedPrefs().edit().remove("netatmo_user_id").apply();
                initServiceInfos();
                ShortcutStore.removeShortcutsByService("" + place.getPlaceId(), ServiceType.NETATMO);
                Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
                android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDone() {

    }

    @Override
    public void showDetails(IHealthDetails details) {
        if (isAdded() && getActivity() != null) {
            ((IoTDeviceView) getActivity()).showHealthDetails(details);
        }
    }

    @Override
    public void onDeviceAction(IoTDevice device, String action, String value, String mode) {

    }

    @Override
    public void onDeviceCommand(IoTDevice device, String command, String value, String unit) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment has no view are ignored entirely, and then super
        // is not called either.
        if (getView() != null) {
            // 31459 is the confirm answer from the alert dialogs. Request 35 is the shortcut-limit
            // dialog; any other request is the delete confirmation, whose service type picks the
            // removal call below.
            if (resultCode == 31459) {
                if (requestCode == 35) {
                    if (getActivity() instanceof IoTDeviceView) {
                        ((IoTDeviceView) getActivity()).refresh();
                    }
                } else if (selectedInfo.getService().getServiceType() == ServiceType.NEST) {
                    // Each removal shows progress first. A TIMTAG service has no removal branch
                    // here, so confirming it does nothing.
                    showProgress(getString(R.string.operation_loading));
                    presenter.showIndex(place.getPlaceId());
                } else if (selectedInfo.getService().getServiceType() == ServiceType.IHEALTH) {
                    showProgress(getString(R.string.operation_loading));
                    presenter.showError(place.getPlaceId());
                } else if (selectedInfo.getService().getServiceType() == ServiceType.TIMTAG) {

                } else if (selectedInfo.getService().getServiceType() == ServiceType.NETATMO) {
                    showProgress(getString(R.string.operation_loading));
                    presenter.removeIndex(place.getPlaceId());
                } else if (selectedInfo.getService().getServiceType() == ServiceType.STBALYT) {
                    showProgress(getString(R.string.operation_loading));
                    // The ALYT removal goes through alytPresenter with the service id; its outcome
                    // arrives in showResult.
                    alytPresenter.receiveText(selectedInfo.getService().getServiceId());
                }
            } else if (resultCode == 429) {
                // Result 429: the service is removed from services by its type and its cached
                // devices are dropped. The rebuilt rows then show that type as an inactive
                // placeholder, and its shortcuts for the place are deleted.
                Service s = (Service) data.getSerializableExtra("extra_service");
                Service service = services.remove(s.getServiceType());
                devicesByService.remove(service);
                serviceInfos.clear();
                serviceAdapter = null;
                initServiceInfos();
                ShortcutStore.removeShortcutsByService("" + place.getPlaceId(), s
                        .getServiceType());
                Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
                android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } else if (resultCode == 430) {
                // Result 430: the new name is kept only for the security kit (when a kit exists)
                // and for the ALYT service, which also updates the activity's title. Other rows
                // are rebuilt with their fixed resource names.
                Service s = (Service) data.getSerializableExtra("extra_service");
                String serviceName = data.getStringExtra("extra_name");
                if (s.getServiceType() == ServiceType.TIMVSS && kit != null) {
                    kit.setName(serviceName);
                } else if (s.getServiceType() == ServiceType.STBALYT) {
                    this.kitName = serviceName;
                    ((IoTDeviceView) getActivity()).showPlaceName(this.kitName);
                }
                serviceInfos.clear();
                serviceAdapter = null;
                initServiceInfos();
            } else if (resultCode == 36744
                    && requestCode == 36742) {
                // After a device is added under request 36742, the ALYT service's devices are
                // fetched again and a success message is shown. The fetch is skipped when the
                // service has no type.
                Service service = services.get(ServiceType.STBALYT);
                if(service.getServiceType() != null && service.getServiceType() == ServiceType
                        .STBALYT){
                    presenter.updateService(place.getPlaceId(), service, 555);
                }
                ((MainActivity)getActivity()).showSuccessMessage(getString(R.string.alyt_add_success));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void refreshSecurity() {
        // Refreshes the security service the same way loadDevices does for an empty security list.
        presenter.finish();
    }

    public void removeNestDevice(String serviceId) {
        // devicesByService is keyed by the Service object, so its entry is taken out before the id
        // changes and put back afterwards under the changed object.
        Service service = services.remove(ServiceType.NEST);
        List<NestDevice> nestDevices = (List<NestDevice>) devicesByService.remove(service);
        String id = service.getServiceId();
        // the service id joins the ids of all linked devices; rebuild it without the removed one
        StringTokenizer tokenizer = new StringTokenizer(id, "$$€€$$");
        String[] array = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            array[i++] = tokenizer.nextToken();
        }
        // StringTokenizer treats '$' and '€' each as a delimiter, so runs of them never give empty
        // tokens. Example: id "A$$€€$$B$$€€$$C" minus "B" gives tokens A, B, C and rebuilds
        // "A$$€€$$C"; removing the only id leaves an empty string.
        StringBuilder s = new StringBuilder();
        for (String a : array) {
            if (!a.equals(serviceId)) {
                if (s.length() == 0) {
                    s.append(a);
                } else {
                    s.append("$$€€$$");
                    s.append(a);
                }
            }
        }
        // The rebuilt id is stored on the same Service object that is then put back into both
        // maps.
        service.setServiceId(s.toString());
        services.put(ServiceType.NEST, service);
        devicesByService.put(service, nestDevices);

        // Shortcuts for a device are found by the hashCode of the removed id within this place.
        ShortcutStore.removeShortcut(String.valueOf(place.getPlaceId()), serviceId.hashCode());

        IoTDeviceView view = (IoTDeviceView) getActivity();
        if (view != null) {
            view.showService(service, serviceId);
        }

        // The NEST service is always fetched again here, even when no ids remain.
        this.presenter.updateService(place.getPlaceId(), service, 555);
    }

    public void refreshService(ServiceType serviceType) {
        Service service = services.get(serviceType);
        if (service != null) {
            this.presenter.updateService(place.getPlaceId(), service, 555);
        }
    }

    public void removeNetatmoDevice(String deviceId) {
        // Same id rebuilding as removeNestDevice, for the NETATMO service and the given deviceId
        // (which shadows the field of the same name).
        Service service = services.remove(ServiceType.NETATMO);
        List<IoTDevice> netatmoDevices = (List<IoTDevice>) devicesByService.remove(service);
        String id = service.getServiceId();
        // the service id joins the ids of all linked devices; rebuild it without the removed one
        StringTokenizer tokenizer = new StringTokenizer(id, "$$€€$$");
        String[] array = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            array[i++] = tokenizer.nextToken();
        }
        StringBuilder s = new StringBuilder();
        for (String a : array) {
            if (!a.equals(deviceId)) {
                if (s.length() == 0) {
                    s.append(a);
                } else {
                    s.append("$$€€$$");
                    s.append(a);
                }
            }
        }
        service.setServiceId(s.toString());
        services.put(ServiceType.NETATMO, service);
        devicesByService.put(service, netatmoDevices);

        ShortcutStore.removeShortcut(String.valueOf(place.getPlaceId()), deviceId.hashCode());

        // With no ids left there is nothing to fetch, so an empty list is reported locally, which
        // sets the NETATMO row's count to 0 and empties any open Netatmo screen.
        if(s.length() == 0){
            onDevicesLoaded(new ArrayList<IoTDevice>(), ServiceType.NETATMO);
        } else {
            this.presenter.updateService(place.getPlaceId(), service, 555);
        }

        // The activity is told only after the local state and the fetch have been handled, and
        // only while the fragment is attached.
        IoTDeviceView view = (IoTDeviceView) getActivity();
        if (view != null) {
            view.updateService(service, deviceId);
        }
    }

    @Override
    public void openDrawer() {
        // Opens the NEST add screen for this place in login-only mode.
        Bundle extras = new Bundle();
        extras.putInt("kitExtra", place.getPlaceId());
        extras.putBoolean("login_only", true);
        openActivity(AddNestActivity.class, 0, extras, false);
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void showResult(boolean result, String errorMessage) {
        // Ends the progress started before the ALYT removal. On success it clears the STBALYT
        // service locally as the other clearing callbacks do; on failure it shows the presenter's
        // message.
        hideProgress();
        if (result) {
            if(getActivity() != null && isAdded()) {
                try {
                    Service service = services.get(ServiceType.STBALYT);
                    if (service != null) {
                        devicesByService.remove(service);
                    }
                    serviceInfos.clear();
                    serviceAdapter = null;
                    initServiceInfos();
                    Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
                    android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            showAlert(getString(R.string.alert_error_title),
                    errorMessage,
                    getString(R.string.alert_btn_close), null, null, null);
        }
    }

    @Override
    public void showShortcuts(List<ShortcutAPI> shortCutList) {

    }

    @Override
    public void showDeviceDetails(String title, String secondTitle, String message,
                          Object calendar, Object duration, Object actionBtn) {
        // Shows the title and subtitle in the shared alert dialog with the error icon.
        Bundle extras_login = new Bundle();
        extras_login.putString("title_dialog", title);
        extras_login.putString("second_title_dialog", secondTitle);
        extras_login.putInt("image_resource", R.drawable.ico_popup_x);
        openActivity(AlertIotDialogActivity.class, 0, extras_login, false);
    }

    @Override
    public void showLoading2() {
        // Stores the shortcut and action prepared in onDeviceOpened under this place's id. A
        // duplicate shows an error dialog, a new one shows a success message, and any other result
        // shows nothing.
        String result = ShortcutStore.addShortcut("" + place.getPlaceId(), shortcut,
                shortcutAction);
        switch (result) {
            case "shortcut_exist":
                Bundle extras = new Bundle();
                extras.putString("title_dialog", getString(R.string.error_shortcut_title));
                extras.putString("second_title_dialog", getString(R.string
                        .error_shortcutlimit_second_title));
                extras.putInt("image_resource", R.drawable.ico_popup_x);
                openActivity(AlertIotDialogActivity.class, 0, extras, false);
                break;
            case "add_shortcut":
                ((MainActivity) getActivity()).showSuccessMessage(getString(R.string
                        .shortcut_add));
                break;
        }
        // Progress is hidden whatever the result, closing the indicator started in onDeviceOpened.
        hideProgress();
    }

    @Override
    public void hideLoading2() {

    }
}
