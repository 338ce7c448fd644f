/*
 * Runs the main dashboard screen. A bar of five buttons swaps fragments into container_dash: a
 * home view, a device pager, a rules and scenarios list and an events pager; the fifth button
 * opens a menu activity. The place list arrives in the launching intent. showServices indexes the
 * current place's services by type, and the presenter then calls back view methods such as
 * showDevices, showRules, showKit and showFilteredPlaces. These tag each device command with
 * routing data, cache it, and push it to whichever fragment is on screen. Two local broadcast
 * receivers turn push and Firebase messages into reloads or targeted fragment refreshes, sharing
 * selectedTab, the current place fields, both service maps and the pending flags.
 */
package it.tellemex.dornero.activities.iot;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.google.gson.Gson;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.MenuDashboardActivity;
import it.tellemex.dornero.activities.SplashActivity;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.streaming.callbacks.NavigationView;
import it.tellemex.dornero.presenter2.HomeView;
import it.tellemex.dornero.presenter2.HomePresenter;
import it.tellemex.dornero.fragments.alyt.AlytDevicesFragment2;
import it.tellemex.dornero.fragments.alyt.HomeFragment;
import it.tellemex.dornero.fragments.alyt.PlacesEditFragment;
import it.tellemex.dornero.fragments.alyt.NestDevicesFragment;
import it.tellemex.dornero.fragments.alyt.NetatmoDevicesFragment;
import it.tellemex.dornero.fragments.alyt.RulesScenariosFragment;
import it.tellemex.dornero.fragments.alyt.SecurityFragment;
import it.tellemex.dornero.fragments.alyt.DeviceListFragment;
import it.tellemex.dornero.fragments.alyt.DeviceServicePagerFragment;
import it.tellemex.dornero.fragments.alyt.IHealthDevicesFragment;
import it.tellemex.dornero.fragments.alyt.EventsPagerFragment;
import it.tellemex.dornero.model.Camera;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.RegisterEvents;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IHealthDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.model.iot.VendorService;
import it.tellemex.dornero.model.iot.VendorType;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.SecureStorage;
import it.tellemex.dornero.icons.ShortcutStore;
import it.tellemex.dornero.icons.TelemetryTrap;
import it.tellemex.dornero.icons.TrackObject;
import it.tellemex.dornero.icons.UiUtils;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Serves as the view for the presenter and as the host that fragments query through getPlaces,
 * getRules, getScenarios, getServicesByType and getKit2. Those getters return the activity's own
 * collections, so a caller that changes them changes the activity's state.
 */
public class MainActivity extends BaseActivity implements IoTDeviceView, NavigationView {

    /**
     * The five bar buttons are looked up in bindMenuButtons. clearTabHighlights dereferences all
     * of them, so that method and highlightTab must not run before binding.
     */
    LinearLayout btn_dashboard;
    LinearLayout btn_devices;
    LinearLayout btn_rules;
    LinearLayout btn_events;
    LinearLayout btn__menu;
    /**
     * onCreate and showFilteredPlaces trim this list to its first element. The shortcut methods
     * always read index 0, so they need at least one place.
     */
    private List<Place> places;
    /**
     * Id of the place whose services are loaded; -1 means none. The tab handlers look up the Place
     * by this id, and showServices compares it to skip a reload of the same place.
     */
    private int currentPlaceId = -1;
    private List<Rule> rules = new ArrayList<>();
    private List<Scenario> scenarios = new ArrayList<>();
    /**
     * One entry per ServiceType, rebuilt from scratch by updateServices. When a place has several
     * services of one type, they share a single merged entry.
     */
    private HashMap<ServiceType, Service> servicesByType = new HashMap<>();
    private List<IoTDevice> timtagDevices;
    private List<IoTDevice> nestDevices;
    private List<IoTDevice> netatmoDevices;
    private List<IoTDevice> alytDevices;
    private HomeView presenter;
    private String kitName;
    private Kit kit;
    private boolean initialLoad = true;
    /**
     * Stays null until the presenter calls showVendorServices. The devices tab handler uses null
     * as the signal to call presenter.cancel().
     */
    private HashMap<VendorType, VendorService> vendorServices = null;
    /**
     * Cached device lists keyed by the Service objects stored in servicesByType. showDevices
     * compares the sizes of the two maps to detect when every service of the place has reported.
     */
    private HashMap<Service, List<? extends IoTDevice>> devicesByService = new HashMap<>();

    /**
     * Must run after setContentView, because it finds the buttons in the inflated layout. Tab
     * codes are 0 for devices, 1 for rules, 2 for the dashboard and 3 for events. Each handler
     * does nothing when its tab is already selected, so repeated taps do not rebuild the fragment.
     */
    public void bindMenuButtons() {
        btn_dashboard = (LinearLayout) findViewById(R.id.btn_dashboard);
        btn_devices = (LinearLayout) findViewById(R.id.btn_devices);
        btn_rules = (LinearLayout) findViewById(R.id.btn_rules);
        btn_events = (LinearLayout) findViewById(R.id.btn_event);
        btn__menu = (LinearLayout) findViewById(R.id.btn__menu);

        // The dashboard is highlighted here, but onCreate then calls showDevices or openVssKit.
        // Both re-highlight the devices button, so the first frame ends on the devices tab that
        // selectedTab 0 already names.
        highlightTab(btn_dashboard);

        btn_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTab != 2) {
                    // popDashboardBackStack pops only while selectedTab is still 0. It therefore
                    // has to run before selectedTab is overwritten, or leaving the devices tab
                    // would not pop its back stack.
                    popDashboardBackStack();
                    selectedTab = 2;
                    clearTabHighlights();
                    highlightTab(btn_dashboard);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The home fragment receives the place list and the current index, not a copy
                    // of the service maps.
                    transaction.replace(R.id.container_dash, HomeFragment.newInstance(places, currentPlaceIndex), HomeFragment.class.getName());
                    transaction.commit();

                    TrackObject trackObject = new TrackObject(getString(R.string.btn_dash), null);
                    AnalyticsTracker.trackState(trackObject);

                    // The hint activity opens each time the tab is entered while the
                    // "hint_shortcut" preference reads true. A missing key defaults to true, so
                    // the hint shows until something else writes false.
                    if(IoTimApplication.getSharedPrefs().getBoolean("hint_shortcut", true)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category", HintActivity.HintCategory.SHORTCUT);
                        openActivity(HintActivity.class, 0, bundle, false);
                    }
                }
            }
        });

        btn_devices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTab != 0) {
                    popDashboardBackStack();
                    selectedTab = 0;
                    clearTabHighlights();
                    highlightTab(btn_devices);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Linear scan for the Place whose id equals currentPlaceId; with duplicate ids
                    // the last match wins. When nothing matches, for example with currentPlaceId
                    // -1 or an empty list, null is passed to the pager.
                    Place place = null;
                    for(Place p : places) {
                        if(p.getPlaceId() == currentPlaceId)
                            place = p;
                    }
                    // The pager gets references to both service maps, the vendor map and the kit.
                    // The last argument, a preselected item id, is null here so nothing is
                    // preselected.
                    transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, null), DeviceServicePagerFragment.class.getName());
                    transaction.commit();

                    TrackObject trackObject = new TrackObject(getString(R.string.btn_devices), null);
                    AnalyticsTracker.trackState(trackObject);

                    if(IoTimApplication.getSharedPrefs().getBoolean("hint_device", true)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category", HintActivity.HintCategory.DEVICE);
                        openActivity(HintActivity.class, 0, bundle, false);
                    }

                    // A null vendor map means the vendor list has not arrived yet. Only in that
                    // case is presenter.cancel() called after opening the tab.
                    if (vendorServices == null) {
                        presenter.cancel();
                    }
                }
            }
        });

        btn_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTab != 1) {
                    popDashboardBackStack();
                    selectedTab = 1;
                    clearTabHighlights();
                    highlightTab(btn_rules);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The rules tab receives only the place id and the cached rules and scenarios
                    // lists; unlike the other tabs it records no analytics state.
                    transaction.replace(R.id.container_dash, RulesScenariosFragment.newInstance(currentPlaceId, rules, scenarios), RulesScenariosFragment.class.getName());
                    transaction.commit();

                    if(IoTimApplication.getSharedPrefs().getBoolean("hint_rule", true)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category", HintActivity.HintCategory.RULE_SCENARIO);
                        openActivity(HintActivity.class, 0, bundle, false);
                    }
                }
            }
        });

        btn_events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTab != 3) {
                    popDashboardBackStack();
                    selectedTab = 3;
                    clearTabHighlights();
                    highlightTab(btn_events);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The events pager is created without arguments, so it does not depend on any
                    // of the activity's cached data.
                    transaction.replace(R.id.container_dash, EventsPagerFragment.newInstance(), EventsPagerFragment.class.getName());
                    transaction.commit();

                    TrackObject trackObject = new TrackObject(getString(R.string.btn_events), null);
                    AnalyticsTracker.trackState(trackObject);

                    if(IoTimApplication.getSharedPrefs().getBoolean("hint_event", true)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category", HintActivity.HintCategory.EVENTS);
                        openActivity(HintActivity.class, 0, bundle, false);
                    }
                }
            }
        });

        btn__menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu changes neither selectedTab nor the highlights, so returning
                // from it leaves the bar as it was.
                openActivity(MenuDashboardActivity.class,0,null,false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order. The content view must exist before any findViewById, the
        // session token must be set before the presenter makes calls, and the presenter must exist
        // before showServices, which calls into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Hands the application context, not the activity, to the analytics configuration, so no
        // activity reference is kept there.
        Config.setContext(getApplicationContext());
        // The stored "username" preference becomes the session token. It is null when the
        // preference was never written.
        SessionStore.setSessionToken(IoTimApplication.getSharedPrefs().getString("username", null));

        presenter = new HomePresenter(this);
        presenter.setListener(this);
        this.kitName = getString(R.string.alyt_kit);
        // Unchecked cast of a serializable extra. Null means the activity was started without a
        // place list.
        places = (List<Place>) getIntent().getSerializableExtra("places");
        boolean fromGcm = getIntent().getBooleanExtra("from_gcm", false);
        String type = getIntent().getStringExtra("type");

        if (places == null) {
            // Without places, a notification launch restarts through SplashActivity and returns
            // before receivers, buttons or services are set up. Only the alarm_intrusion type
            // forwards a flag and, when present, the kit id; other types send an empty bundle.
            if (fromGcm) {
                String kitCode = getIntent().getStringExtra("kit_id");
                Bundle intentParams = new Bundle();
                if (type != null && type.equalsIgnoreCase("alarm_intrusion")) {
                    intentParams.putBoolean("alarm_intrusion", true);
                    if(kitCode != null) {
                        intentParams.putString("kit_id", kitCode);
                    }
                }
                openActivity(SplashActivity.class,0,intentParams,true);
                return;
            }
            // A normal launch with no places gets an empty list, so the later loops over places
            // run without a null check.
            places = new ArrayList<>();
        } else if(places.size() > 0) {
            // Only the first place is kept
            Place place = places.remove(0);
            places.clear();
            places.add(place);
        }

        // Both receivers use LocalBroadcastManager on the application context, so they only hear
        // broadcasts sent inside this app process; onDestroy unregisters them on the same
        // instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED"));

        IntentFilter dashEvents = new IntentFilter();
        dashEvents.addAction("it.tellemex.dornero.PUSH_RECEIVED");
        dashEvents.addAction("it.tellemex.dornero.FIREBASE_RECEIVED");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(pushReceiver, dashEvents);

        bindMenuButtons();

        // At this point places is never null, so only the size check matters. With zero places, no
        // services are loaded and currentPlaceId stays -1.
        if(places != null && places.size() > 0) {
            updateNetatmoUserId();
            Place place = places.get(0);
            // Because currentPlaceId starts at -1, this first call loads the place unless that
            // place's own id is also -1 at index 0, which the guard in showServices would skip.
            showServices(place.getPlaceId(), 0, place.getServices());
            showSubtitle(place.getName());
        }

        // An associated_service notification asks the presenter to reload, because the place's
        // service set may have changed.
        if (fromGcm && type != null && type.equalsIgnoreCase("associated_service")) {
            presenter.reload();
        }

        // The security kit page opens only when the intent carries both from_gcm and the boolean
        // alarm_intrusion extra, with the kit id taken from kit_id. Every other launch lands on
        // the devices tab.
        if (fromGcm && getIntent().getBooleanExtra("alarm_intrusion", false)) {
            openVssKit(getIntent().getStringExtra("kit_id"));
        } else {
            showDevices();
        }

        presenter.cancel();
    }

    /**
     * Handles intents delivered to the already running activity; getIntent() still returns the
     * original launch intent. Only two notification types are acted on, and any other intent is
     * ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean fromGcm = intent.getBooleanExtra("from_gcm", false);
        String type = intent.getStringExtra("type");
        if (fromGcm && type != null && type.equalsIgnoreCase("associated_service")) {
            // The presenter is rebuilt if missing, because the branch calls into it straight away.
            if(presenter == null) {
                presenter = new HomePresenter(this);
            }
            // reloadPending is set before reload so that the resulting showFilteredPlaces callback
            // reopens the device pager with the rebuilt maps.
            reloadPending = true;
            presenter.setListener(this);
            presenter.reload();
            presenter.cancel();
        } else if (fromGcm && type != null && type.equalsIgnoreCase("alarm_intrusion")) {
            if(presenter == null) {
                presenter = new HomePresenter(this);
            }
            // The devices back stack is popped before the kit page replaces the content.
            popDashboardBackStack();
            openVssKit(intent.getStringExtra("kit_id"));
        }
    }

    /**
     * Stores the user id of a NETATMO service in the shared preferences. break leaves only the
     * inner loop, so with several places a later place's match overwrites an earlier one. When no
     * place has one, the key is removed so an id from a previous place is not kept.
     */
    private void updateNetatmoUserId() {
        boolean updated = false;
        for (Place place : places) {
            // Places without a service list are skipped instead of failing the loop.
            if (place.getServices() == null) continue;

            for (Service service : place.getServices()) {
                if (ServiceType.NETATMO == service.getServiceType() && service.getUserId() != null) {
                    IoTimApplication.getSharedPrefs().edit().putString("netatmo_user_id", service.getUserId()).apply();
                    updated = true;
                    break;
                }
            }
        }

        if (!updated) {
            IoTimApplication.getSharedPrefs().edit().remove("netatmo_user_id").apply();
        }
    }

    /**
     * Clears the background of all five buttons, the menu button included, so exactly one
     * highlighted button remains after highlightTab.
     */
    private void clearTabHighlights() {
        btn_dashboard.setBackground(null);
        btn_devices.setBackground(null);
        btn_rules.setBackground(null);
        btn_events.setBackground(null);
        btn__menu.setBackground(null);
    }

    /**
     * Marks a button as the active tab with the green colour resource as its background.
     */
    private void highlightTab(LinearLayout btn) {
        btn.setBackgroundResource(R.color.iotim_green);
    }

    /**
     * Position of the current place in places, set together with currentPlaceId by showServices
     * and adjusted by clearSelection.
     */
    private int currentPlaceIndex = 0;

    /**
     * Tab code of the visible tab: 0 devices, 1 rules, 2 dashboard, 3 events. It starts at 0,
     * which makes the first popDashboardBackStack call pop.
     */
    private int selectedTab = 0;

    /**
     * Set by the refresh receiver, by onNewIntent and by place or service messages that arrive
     * while the pager is visible. showFilteredPlaces consumes it and reopens the device pager.
     */
    private boolean reloadPending = false;

    /**
     * Set when the device pager could not be opened, because the window was hidden, memory was low
     * or the transaction threw. onStart replays the open and clears the flag.
     */
    private boolean pendingOpen = false;

    /**
     * Raw ServiceType name taken from a SERVICE_REMOVED or SERVICE_ONBOARDING message.
     * showFilteredPlaces checks it against the enum names, acts on it and resets it to null.
     */
    private String pendingServiceType = null;

    /**
     * On a refresh broadcast, marks a reload as pending and asks the presenter to reload. The
     * presenter is rebuilt first if it is missing.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadPending = true;
            if (presenter == null) {
                presenter = new HomePresenter(MainActivity.this);
            }
            presenter.setListener(MainActivity.this);
            presenter.reload();
            presenter.cancel();
        }
    };

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action. Each branch refreshes only the fragment currently in
            // container_dash, or else falls back to presenter calls.
            String action = intent.getAction();

            // The visible fragment is looked up once, before the dispatch, so every branch reacts
            // to the same screen state even if a branch replaces it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_dash);

            if ("it.tellemex.dornero.PUSH_RECEIVED".equals(action)) {
                String pnsType = intent.getStringExtra("type");
                // Push messages without a type are ignored.
                if (pnsType == null) {
                    return;
                }

                // Only these three types touch the security kit; any other push type is ignored.
                if (pnsType.equalsIgnoreCase("arm_disarm") ||
                        pnsType.equalsIgnoreCase("device") ||
                        pnsType.equalsIgnoreCase("alarm_intrusion")) {
                    String serviceId = intent.getStringExtra("kit_id");
                    Service vssService = servicesByType.get(ServiceType.TIMVSS);
                    // The message must belong to the current place's TIMVSS service. Its kit_id is
                    // compared with that service's id, and the message is dropped when the place
                    // has no such service or the ids differ.
                    if (vssService == null || !vssService.getServiceId().equals(serviceId)) {
                        return;
                    }

                    // Only one refresh runs: the device pager refreshes, or the security fragment
                    // reloads its kit. Any other screen gets the presenter message with the
                    // service id, after the events pager reloads its events when that is what is
                    // shown.
                    if (fragment instanceof DeviceServicePagerFragment) {
                        ((DeviceServicePagerFragment) fragment).refreshDevices();
                    } else if (fragment instanceof SecurityFragment) {
                        ((SecurityFragment) fragment).reloadKitDetails();
                    } else {
                        if (fragment instanceof EventsPagerFragment) {
                            ((EventsPagerFragment) fragment).reloadEvents();
                        }
                        presenter.showMessage(vssService.getServiceId());
                    }
                }
            } else if ("it.tellemex.dornero.FIREBASE_RECEIVED".equals(action)) {
                // A null category becomes an empty string so that every equalsIgnoreCase check
                // below runs safely. An empty category ends up in the final else branch.
                int placeId = intent.getIntExtra("place_id", -1);
                String category = intent.getStringExtra("category");
                if (category == null) {
                    category = "";
                }

                if (category.equalsIgnoreCase("PLACE_CREATED") ||
                        category.equalsIgnoreCase("PLACE_REMOVED") ||
                        category.equalsIgnoreCase("PLACE_EDITING") ||
                        category.equalsIgnoreCase("SERVICE_EDITING") ||
                        category.equalsIgnoreCase("SERVICE_REMOVED") ||
                        category.equalsIgnoreCase("SERVICE_ONBOARDING")) {

                    // A reload already pending stays pending. A message that arrives while the
                    // pager is visible also sets it, so showFilteredPlaces rebuilds the pager once
                    // the place data returns.
                    reloadPending = reloadPending || (fragment != null && fragment instanceof DeviceServicePagerFragment);
                    presenter.reload();
                    presenter.cancel();
                    if (fragment instanceof EventsPagerFragment) {
                        ((EventsPagerFragment) fragment).reloadEvents();
                    }
                    // A removed or onboarded service's type is remembered for showFilteredPlaces.
                    // On removal, the rules screen reloads both its lists; elsewhere, the
                    // presenter gets the same openPlace and toggleDevice calls that showServices
                    // makes for a place.
                    if (category.equalsIgnoreCase("SERVICE_REMOVED")) {
                        pendingServiceType = intent.getStringExtra("service_type");
                        if (fragment != null && fragment instanceof RulesScenariosFragment) {
                            ((RulesScenariosFragment) fragment).loadRules();
                            ((RulesScenariosFragment) fragment).loadScenarios();
                        } else {
                            presenter.openPlace(currentPlaceId);
                            presenter.toggleDevice(currentPlaceId);
                        }
                    } else if (category.equalsIgnoreCase("SERVICE_ONBOARDING")) {
                        pendingServiceType = intent.getStringExtra("service_type");
                    }
                } else if (category.equalsIgnoreCase("RULE_CREATED") ||
                        category.equalsIgnoreCase("RULE_REMOVED") ||
                        category.equalsIgnoreCase("RULE_EDITING") ||
                        category.equalsIgnoreCase("RULE_ACTIVATED") ||
                        category.equalsIgnoreCase("RULE_DEACTIVATED") ||
                        category.equalsIgnoreCase("SCENARIO_CREATED") ||
                        category.equalsIgnoreCase("SCENARIO_EDITING") ||
                        category.equalsIgnoreCase("SCENARIO_REMOVED") ||
                        category.equalsIgnoreCase("SCENARIO_ACTIVATED") ||
                        category.equalsIgnoreCase("SCENARIO_DEACTIVATED")) {

                    // Separates rule categories from scenario categories by the literal "rule" or
                    // "RULE" substring. Everything else in this group takes the scenario branch.
                    if (category.contains("rule") || category.contains("RULE")) {
                        if (fragment != null && fragment instanceof RulesScenariosFragment) {
                            ((RulesScenariosFragment) fragment).loadRules();
                            // A removed rule also reloads scenarios on the rules screen. Outside
                            // that screen, it adds a toggleDevice call to the openPlace call.
                            if (category.equalsIgnoreCase("RULE_REMOVED")) {
                                ((RulesScenariosFragment) fragment).loadScenarios();
                            }
                        } else {
                            if (fragment instanceof EventsPagerFragment) {
                                ((EventsPagerFragment) fragment).reloadEvents();
                            }
                            presenter.openPlace(currentPlaceId);
                            if (category.equalsIgnoreCase("RULE_REMOVED")) {
                                presenter.toggleDevice(currentPlaceId);
                            }
                        }
                    } else {
                        // Scenario messages reload scenarios on the rules screen. Elsewhere, they
                        // reload events when the events pager is shown and call toggleDevice for
                        // the current place.
                        if (fragment != null && fragment instanceof RulesScenariosFragment) {
                            ((RulesScenariosFragment) fragment).loadScenarios();
                        } else {
                            if (fragment instanceof EventsPagerFragment) {
                                ((EventsPagerFragment) fragment).reloadEvents();
                            }
                            presenter.toggleDevice(currentPlaceId);
                        }
                        // An activated scenario may have changed devices of several services.
                        // updated_service_types is a ';'-separated list of ServiceType names, and
                        // each name is routed on its own.
                        if (category.equalsIgnoreCase("SCENARIO_ACTIVATED")) {
                            try {
                                String updatedServiceTypes = intent.getStringExtra("updated_service_types");
                                if (updatedServiceTypes != null && updatedServiceTypes.trim().length() > 0) {
                                    List<String> updatedServices = new ArrayList<>();
                                    // StringTokenizer returns no empty tokens. For example,
                                    // "NEST;;NETATMO" yields "NEST" and "NETATMO", and each goes
                                    // to routeService.
                                    StringTokenizer tokenizer = new StringTokenizer(updatedServiceTypes, ";");
                                    while (tokenizer.hasMoreTokens())
                                        updatedServices.add(tokenizer.nextToken());
                                    for (String sType : updatedServices) {
                                        if (sType == null || sType.length() <= 0)
                                            continue;
                                        // valueOf throws on a name that is not a ServiceType
                                        // constant. That name is skipped and the names after it
                                        // are still routed.
                                        try {
                                            ServiceType serviceType = ServiceType.valueOf(sType);
                                            routeService(fragment, serviceType);
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after every rule or scenario message, whichever branch was taken above.
                    presenter.stopListening();
                } else if (category.equalsIgnoreCase("SHORTCUT_CHANGED")) {
                    // A shortcut change only calls stopListening and refreshes no fragment.
                    presenter.stopListening();
                } else if (category.equalsIgnoreCase("RULE_EXECUTED")) {
                    // An executed rule routes the listed service types like SCENARIO_ACTIVATED
                    // does, but reloads no rules, scenarios or events.
                    try {
                        String updatedServiceTypes = intent.getStringExtra("updated_service_types");
                        if (updatedServiceTypes != null && updatedServiceTypes.trim().length() > 0) {
                            List<String> updatedServices = new ArrayList<>();
                            StringTokenizer tokenizer = new StringTokenizer(updatedServiceTypes, ";");
                            while (tokenizer.hasMoreTokens())
                                updatedServices.add(tokenizer.nextToken());
                            for (String sType : updatedServices) {
                                if (sType == null || sType.length() <= 0)
                                    continue;
                                try {
                                    ServiceType serviceType = ServiceType.valueOf(sType);
                                    routeService(fragment, serviceType);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other category, the empty one included, routes at most one service,
                    // named by service_type. A name that is not a ServiceType constant is caught
                    // and skipped.
                    String serviceType = intent.getStringExtra("service_type");
                    if (serviceType != null && serviceType.length() > 0) {
                        try {
                            ServiceType sType = ServiceType.valueOf(serviceType);
                            routeService(fragment, sType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A device edit also refreshes rules and scenarios. Here toggleDevice runs
                    // before openPlace, the reverse of the order used in showServices.
                    if (category.equalsIgnoreCase("DEVICE_EDITING")) {
                        if (fragment != null && fragment instanceof RulesScenariosFragment) {
                            ((RulesScenariosFragment) fragment).loadScenarios();
                            ((RulesScenariosFragment) fragment).loadRules();
                        } else {
                            presenter.toggleDevice(currentPlaceId);
                            presenter.openPlace(currentPlaceId);
                        }
                    }
                }
            }
        }
    };

    /**
     * Refreshes the data of one service type on whatever is shown. The device pager switches to
     * that service's page; that service's own device fragment reloads. Any other screen makes the
     * presenter restart the service for the current place, after reloading events if the events
     * pager is shown. Nothing happens when the current place has no service of that type. The five
     * cases differ only in the type and the fragment class.
     */
    private void routeService(Fragment fragment, ServiceType serviceType) {
        switch (serviceType) {
            case NETATMO: {
                Service tempService = servicesByType.get(ServiceType.NETATMO);
                if (tempService == null) break;
                if (fragment instanceof DeviceServicePagerFragment) {
                    ((DeviceServicePagerFragment) fragment).selectService(ServiceType.NETATMO);
                } else if (fragment instanceof NetatmoDevicesFragment) {
                    ((NetatmoDevicesFragment) fragment).loadDevices();
                } else {
                    if (fragment instanceof EventsPagerFragment) {
                        ((EventsPagerFragment) fragment).reloadEvents();
                    }
                    presenter.startService(currentPlaceId, tempService);
                }
                break;
            }
            case TIMTAG: {
                Service tempService = servicesByType.get(ServiceType.TIMTAG);
                if (tempService == null) break;
                if (fragment instanceof DeviceServicePagerFragment) {
                    ((DeviceServicePagerFragment) fragment).selectService(ServiceType.TIMTAG);
                } else if (fragment instanceof DeviceListFragment) {
                    ((DeviceListFragment) fragment).loadDevices();
                } else {
                    if (fragment instanceof EventsPagerFragment) {
                        ((EventsPagerFragment) fragment).reloadEvents();
                    }
                    presenter.startService(currentPlaceId, tempService);
                }
                break;
            }
            case STBALYT: {
                Service tempService = servicesByType.get(ServiceType.STBALYT);
                if (tempService == null) break;
                if (fragment instanceof DeviceServicePagerFragment) {
                    ((DeviceServicePagerFragment) fragment).selectService(ServiceType.STBALYT);
                } else if (fragment instanceof AlytDevicesFragment2) {
                    ((AlytDevicesFragment2) fragment).loadDevices();
                } else {
                    if (fragment instanceof EventsPagerFragment) {
                        ((EventsPagerFragment) fragment).reloadEvents();
                    }
                    presenter.startService(currentPlaceId, tempService);
                }
                break;
            }
            case NEST: {
                Service tempService = servicesByType.get(ServiceType.NEST);
                if (tempService == null) break;
                if (fragment instanceof DeviceServicePagerFragment) {
                    ((DeviceServicePagerFragment) fragment).selectService(ServiceType.NEST);
                } else if (fragment instanceof NestDevicesFragment) {
                    ((NestDevicesFragment) fragment).loadDevices();
                } else {
                    if (fragment instanceof EventsPagerFragment) {
                        ((EventsPagerFragment) fragment).reloadEvents();
                    }
                    presenter.startService(currentPlaceId, tempService);
                }
                break;
            }
            case IHEALTH: {
                Service tempService = servicesByType.get(ServiceType.IHEALTH);
                if (tempService == null) break;
                if (fragment instanceof DeviceServicePagerFragment) {
                    ((DeviceServicePagerFragment) fragment).selectService(ServiceType.IHEALTH);
                } else if (fragment instanceof IHealthDevicesFragment) {
                    ((IHealthDevicesFragment) fragment).loadDevices();
                } else {
                    if (fragment instanceof EventsPagerFragment) {
                        ((EventsPagerFragment) fragment).reloadEvents();
                    }
                    presenter.startService(currentPlaceId, tempService);
                }
                break;
            }
            // TIMVSS and any other type not listed are ignored here; kit refreshes go through the
            // push branch instead.
            default:
                break;
        }
    }

    /**
     * Replays a device-pager open that showFilteredPlaces had to defer. It repeats showDevices
     * without the analytics state and the hint.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (pendingOpen) {
            pendingOpen = false;
            // Called before selectedTab is set to 0, so it pops only if the devices tab was
            // already the selected one.
            popDashboardBackStack();
            selectedTab = 0;
            clearTabHighlights();
            highlightTab(btn_devices);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Place place = null;
            for(Place p : places) {
                if(p.getPlaceId() == currentPlaceId)
                    place = p;
            }
            transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, null), DeviceServicePagerFragment.class.getName());
            transaction.commit();
        }
    }

    /**
     * Pops the top back stack entry only while the devices tab is selected, since only that tab
     * pushes entries. popBackStack is queued, not run at once, so the pop is applied after the
     * caller's current work.
     */
    private void popDashboardBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (selectedTab == 0) {
            fm.popBackStack();
        }
    }

    /**
     * Passes the list straight back to the presenter.
     */
    @Override
    public void showPlaces(List<Place> places) {
        presenter.showPlaces(places);
    }

    /**
     * Adds a fade transition to every finish, whoever triggers it.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showServices(int placeId, int index, List<Service> services) {
        // Selecting the already loaded place at the same index does nothing, so its cached
        // devices, kit and health details survive.
        if (this.currentPlaceId == placeId && this.currentPlaceIndex == index) {
            return;
        }

        this.currentPlaceId = placeId;
        this.currentPlaceIndex = index;

        // Cached device lists, the kit and health details belong to the previous place and are
        // dropped before the presenter refills them. The rules and scenarios lists are kept until
        // showRules and showScenarios replace them.
        this.netatmoDevices = null;
        this.nestDevices = null;
        this.alytDevices = null;
        this.timtagDevices = null;
        this.kit = null;
        this.iHealthDetails = null;

        updateServices(services);

        // These three presenter calls load the new place. The same openPlace and toggleDevice pair
        // is reused by the receivers to refresh the current place.
        presenter.openPlace(placeId);
        presenter.toggleDevice(placeId);
        presenter.stopListening();
    }

    /**
     * Rebuilds both maps for a new service list. A null list is treated as empty, which leaves
     * both maps empty and the refresh token null.
     */
    private void updateServices(List<Service> services) {
        if (services == null) {
            services = new ArrayList<>();
        }
        servicesByType = new HashMap<>();
        devicesByService = new HashMap<>();
        // The refresh token is reset first and then set to the id of each TIMVSS service in turn,
        // so the last TIMVSS service in the list decides it. With none, it stays null.
        SessionStore.setRefreshToken(null);
        for (Service service : services) {
            // Services of the same type are merged into one entry with joined ids
            Service s = servicesByType.remove(service.getServiceType());
            if (s == null) {
                servicesByType.put(service.getServiceType(), service);
            } else {
                devicesByService.remove(s);
                s.setServiceId(s.getServiceId() + "$$€€$$" + service.getServiceId());
                servicesByType.put(service.getServiceType(), s);
            }
            if (service.getServiceType() == ServiceType.TIMVSS) {
                SessionStore.setRefreshToken(service.getServiceId());
            }
        }
    }

    @Override
    public void showSubtitle(String city) {
    }

    /**
     * Returns the id of the current place, not a count; the value is -1 when no place is loaded.
     */
    @Override
    public int getCount() {
        return this.currentPlaceId;
    }

    /**
     * Switches to the dashboard tab like the dashboard button does, but with no same-tab guard and
     * no back stack pop.
     */
    @Override
    public void refresh() {
        selectedTab = 2;
        clearTabHighlights();
        highlightTab(btn_dashboard);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_dash, HomeFragment.newInstance(places, currentPlaceIndex), HomeFragment.class.getName());
        transaction.commit();

        TrackObject trackObject = new TrackObject(getString(R.string.btn_dash), null);
        AnalyticsTracker.trackState(trackObject);

        if(IoTimApplication.getSharedPrefs().getBoolean("hint_shortcut", true)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", HintActivity.HintCategory.SHORTCUT);
            openActivity(HintActivity.class, 0, bundle, false);
        }
    }

    /**
     * Unconditionally opens the device pager for the current place, records the devices analytics
     * state and may show the device hint. onCreate uses it for the default tab, and
     * showFilteredPlaces uses it when a service shown in its own fragment has gone.
     */
    public void showDevices() {
        popDashboardBackStack();
        selectedTab = 0;
        clearTabHighlights();
        highlightTab(btn_devices);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Place place = null;
        for(Place p : places) {
            if(p.getPlaceId() == currentPlaceId)
                place = p;
        }
        transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, null), DeviceServicePagerFragment.class.getName());
        transaction.commit();

        TrackObject trackObject = new TrackObject(getString(R.string.btn_devices), null);
        AnalyticsTracker.trackState(trackObject);

        if(IoTimApplication.getSharedPrefs().getBoolean("hint_device", true)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", HintActivity.HintCategory.DEVICE);
            openActivity(HintActivity.class, 0, bundle, false);
        }
    }


    //region - fragments
    @Override
    public List<IoTDevice> getDevices(boolean showHidden) {
        // Builds a new list on every call, in a fixed order: the cached lists for each vendor,
        // then up to two health entries. Lists not yet reported are null and are skipped.
        List<IoTDevice> devices = new ArrayList<>();

        if (alytDevices != null) {
            devices.addAll(alytDevices);
        }

        if (timtagDevices != null) {
            devices.addAll(timtagDevices);
        }

        if (nestDevices != null) {
            devices.addAll(nestDevices);
        }

        if (netatmoDevices != null) {
            devices.addAll(netatmoDevices);
        }

        // Health entries are rebuilt from iHealthDetails on every call, one for blood pressure and
        // one for weight. Each is left out when its details are null or the place has no IHEALTH
        // service.
        if(iHealthDetails != null) {
            if (iHealthDetails.getBpDetails() != null) {
                IoTDevice ihealtDevice = buildIHealthDevice(iHealthDetails.getBpDetails(), true);
                if (ihealtDevice != null) {
                    devices.add(ihealtDevice);
                }
            }
            if (iHealthDetails.getWdDetails() != null) {
                IoTDevice ihealtDevice = buildIHealthDevice(iHealthDetails.getWdDetails(), false);
                if (ihealtDevice != null) {
                    devices.add(ihealtDevice);
                }
            }
        }

        return devices;
    }

    /**
     * Set by showHealthDetails and cleared by showServices when the place changes.
     */
    private IHealthDetails iHealthDetails;

    /**
     * Wraps one health detail block as a device whose id is the IHEALTH service id. It tags each
     * input and output command with the service's ids and user, the device name and a type code, 0
     * for blood pressure and 1 for weight. The commands are changed in place inside the details
     * object, so repeated calls re-tag the same objects.
     */
    private IoTDevice buildIHealthDevice(IHealthDetails.GenericDetail details, boolean isBP) {
        Service iHealthService = servicesByType.get(ServiceType.IHEALTH);
        if (iHealthService == null) {
            return null;
        }
        IHealthDevice iHealthDevice = new IHealthDevice();
        iHealthDevice.setDeviceId(iHealthService.getServiceId());
        iHealthDevice.setType(isBP ? "IHEALTD_BPD" : "IHEALTD_WD");
        if (isBP)
            iHealthDevice.setDeviceName(getString(R.string.pressure_device));
        else
            iHealthDevice.setDeviceName(getString(R.string.weight_device));
        List<DeviceCommand> inputs = details.getInput();
        List<DeviceCommand> outputs = details.getOutput();

        // Commands are tagged only when the service has an id; otherwise they are attached to the
        // device untagged.
        if (inputs != null && iHealthService.getServiceId() != null) {
            for (DeviceCommand command : inputs) {
                command.setServiceType(ServiceType.IHEALTH);
                command.setServiceId(iHealthService.getServiceId());
                command.setId(iHealthService.getServiceId());
                command.setUserId(iHealthService.getUserId());
                command.setName(iHealthDevice.getDeviceName());
                command.setStateName(command.getTag());
                command.setDeviceType(isBP ? 0 : 1);
                command.setListType(isBP ? "bp" : "weight");
            }
        }

        if (outputs != null && iHealthService.getServiceId() != null) {
            for (DeviceCommand command : outputs) {
                command.setServiceType(ServiceType.IHEALTH);
                command.setServiceId(iHealthService.getServiceId());
                command.setId(iHealthService.getServiceId());
                command.setUserId(iHealthService.getUserId());
                command.setName(iHealthDevice.getDeviceName());
                command.setStateName(command.getTag());
                command.setDeviceType(isBP ? 0 : 1);
                command.setListType(isBP ? "bp" : "weight");
            }
        }

        iHealthDevice.setInput(inputs);
        iHealthDevice.setOutput(outputs);

        return iHealthDevice;
    }

    @Override
    public void showDevices(List<? extends IoTDevice > devices, ServiceType serviceType) {
        // Presenter results can arrive after the activity has started finishing, and those are
        // dropped.
        if (isFinishing()) {
            return;
        }

        // The service may be null when the place has no service of this type. Such results are
        // cached per type but not added to devicesByService.
        Service service = servicesByType.get(serviceType);
        // Every device of this type is cast to AlytDevice, so the list must hold only that class.
        // Commands are tagged only when the service is known and the list is not empty.
        if (serviceType == ServiceType.STBALYT) {
            if (service != null && devices != null && devices.size() > 0) {
                for (IoTDevice device : devices) {
                    if (device.getInput() != null) {
                        for (DeviceCommand command : device.getInput()) {
                            command.setServiceType(ServiceType.STBALYT);
                            command.setServiceId(service.getServiceId());
                            command.setDeviceType(((AlytDevice) device).getDeviceType());
                            // The command id is the device's real id, and its other id, uid,
                            // class, type name and protocol are copied alongside it, so a command
                            // carries everything needed to address its device.
                            command.setId(((AlytDevice) device).getRealId());
                            command.setOtherId(((AlytDevice) device).getOtherID());
                            command.setName(device.getDeviceName());
                            command.setStateName(command.getTag());
                            command.setUid(((AlytDevice) device).getUid());
                            command.setClassType(((AlytDevice) device).getDeviceClass());
                            command.setListType(((AlytDevice) device).getTypeName());
                            command.setProtocolType(((AlytDevice) device).getProtocolType());
                        }
                    }
                    if (device.getOutput() != null) {
                        for (DeviceCommand command : device.getOutput()) {
                            command.setServiceType(ServiceType.STBALYT);
                            command.setServiceId(service.getServiceId());
                            command.setId(((AlytDevice) device).getRealId());
                            command.setOtherId(((AlytDevice) device).getOtherID());
                            command.setDeviceType(((AlytDevice) device).getDeviceType());
                            command.setName(device.getDeviceName());
                            command.setStateName(command.getTag());
                            command.setUid(((AlytDevice) device).getUid());
                            command.setClassType(((AlytDevice) device).getDeviceClass());
                            command.setListType(((AlytDevice) device).getTypeName());
                            command.setProtocolType(((AlytDevice) device).getProtocolType());
                        }
                    }
                }
            }
            // kitName is reset to the alyt kit string whenever this type reports; getPlaceName
            // returns it.
            this.kitName = getString(R.string.alyt_kit);
            // Unchecked cast storing the caller's list itself. It can be null, which getDevices
            // treats as no devices.
            this.alytDevices = (List<IoTDevice>) devices;
        } else if (serviceType == ServiceType.TIMTAG) {
            if (devices != null && devices.size() > 0) {
                for (IoTDevice device : devices) {
                    if (device.getInput() != null) {
                        for (DeviceCommand command : device.getInput()) {
                            command.setServiceType(ServiceType.TIMTAG);
                            // For this type, each command's service id and id are both the
                            // device's own id, not the place's service id.
                            command.setServiceId(device.getDeviceId());
                            command.setUserId(device.getUserId());
                            command.setId(device.getDeviceId());
                            command.setName(device.getDeviceName());
                            command.setStateName(command.getTag());
                        }
                    }
                    if (device.getOutput() != null) {
                        for (DeviceCommand command : device.getOutput()) {
                            command.setServiceType(ServiceType.TIMTAG);
                            command.setServiceId(device.getDeviceId());
                            command.setId(device.getDeviceId());
                            command.setUserId(device.getUserId());
                            command.setName(device.getDeviceName());
                            command.setStateName(command.getTag());
                        }
                    }
                }
            }
            this.timtagDevices = (List<IoTDevice>) devices;
        } else if (serviceType == ServiceType.NEST) {
            if (devices != null && devices.size() > 0) {
                for (IoTDevice device : devices) {
                    if (device.getInput() != null) {
                        for (DeviceCommand command : device.getInput()) {
                            command.setServiceType(ServiceType.NEST);
                            command.setServiceId(device.getDeviceId());
                            command.setUserId(device.getUserId());
                            command.setId(device.getDeviceId());
                            // Device type code 1 marks a camera, compared case-insensitively;
                            // every other device type gets 0.
                            command.setDeviceType(
                                    "CAMERA".equalsIgnoreCase(((NestDevice) device).getNestDeviceType()) ? 1 : 0
                            );
                            command.setName(device.getDeviceName());
                            command.setStateName(command.getTag());
                        }
                    }
                    if (device.getOutput() != null) {
                        for (DeviceCommand command : device.getOutput()) {
                            command.setServiceType(ServiceType.NEST);
                            command.setServiceId(device.getDeviceId());
                            command.setId(device.getDeviceId());
                            command.setUserId(device.getUserId());
                            command.setName(device.getDeviceName());
                            command.setStateName(command.getTag());
                            command.setDeviceType(
                                    "CAMERA".equalsIgnoreCase(((NestDevice) device).getNestDeviceType()) ? 1 : 0
                            );
                        }
                    }
                }
            }
            this.nestDevices = (List<IoTDevice>) devices;
        } else if (serviceType == ServiceType.TIMVSS) {
            // This type caches no device list. Each element is cast to Device, and the first one
            // UiUtils reports as an IP gateway supplies the activation code; the rest are not
            // examined.
            if (devices != null) {
                for (IoTDevice d : devices) {
                    Device device = (Device) d;
                    if (UiUtils.isIpGateway(device)) {
                        SessionStore.setActivationCode(device.getMac_zid());
                        break;
                    }
                }
            }
        } else if (serviceType == ServiceType.NETATMO) {
            if (devices != null && devices.size() > 0) {
                for (IoTDevice device : devices) {
                    if (device.getInput() != null) {
                        for (DeviceCommand command : device.getInput()) {
                            command.setServiceType(ServiceType.NETATMO);
                            // The service id and the class type both come from the device's own
                            // getServiceId, so each device keeps the service it was reported
                            // under.
                            command.setServiceId(((NetatmoDevice) device).getServiceId());
                            command.setUserId(device.getUserId());
                            command.setId(device.getDeviceId());
                            command.setClassType(((NetatmoDevice) device).getServiceId());
                            command.setName(device.getDeviceName());
                            command.setStateName(command.getTag());
                        }
                    }
                    if (device.getOutput() != null) {
                        for (DeviceCommand command : device.getOutput()) {
                            command.setServiceType(ServiceType.NETATMO);
                            command.setServiceId(((NetatmoDevice) device).getServiceId());
                            command.setUserId(device.getUserId());
                            command.setId(device.getDeviceId());
                            command.setClassType(((NetatmoDevice) device).getServiceId());
                            command.setName(device.getDeviceName());
                            command.setStateName(command.getTag());
                        }
                    }
                }
            }
            this.netatmoDevices = (List<IoTDevice>) devices;
        }
        // Re-reporting a type overwrites the same key, so the map size grows only when a new
        // service reports.
        if (service != null) {
            devicesByService.put(service, devices);
        }

        // Fires when every service of the place has reported. For example, with three services the
        // third distinct report makes 3 == 3. The total skips null lists, and the check also
        // passes on every later report and when both maps are empty.
        if (devicesByService.size() == servicesByType.size()) {
            int nDevices = 0;
            for (List<? extends IoTDevice > iotDeviceList : devicesByService.values()) {
                if (iotDeviceList != null)
                    nDevices += iotDeviceList.size();
            }
            if (!initialLoad) {
                RegisterEvents event = new RegisterEvents("CONNECTED_DEVICES", "systemInput", null, "1.1.0", String.valueOf(nDevices), null);
                String eventAsString = new SplashActivity().toJson(event);
                TelemetryTrap.recordCatalog(this, eventAsString);
            }
        }

        // Only the home fragment gets a live update; other fragments keep what they were built
        // with until refreshed.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_dash);
        if (f instanceof HomeFragment) {
            ((HomeFragment) f).updateDevices(getDevices(true));
        }
    }

    @Override
    public List<Rule> getRules() {
        return this.rules;
    }

    //region - rules scenarios
    @Override
    public void showRules(List<Rule> status) {
        // Replaces the cached list reference, so RulesScenariosFragment instances built earlier
        // keep the list they were given.
        this.rules = status;
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_dash);
        if (f instanceof HomeFragment) {
            ((HomeFragment) f).updateRules(status);
        }
    }

    @Override
    public List<Scenario> getScenarios() {
        return this.scenarios;
    }

    /**
     * Mirrors showRules for scenarios: caches the list and forwards it to the home fragment when
     * that is on screen.
     */
    @Override
    public void showScenarios(List<Scenario> status) {
        this.scenarios = status;
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_dash);
        if (f instanceof HomeFragment) {
            ((HomeFragment) f).updateScenarios(status);
        }
    }

    @Override
    public void showShortcut(Shortcut s) {
        // Acts on the first non-null target in this order: scenario, rule, device, kit. Scenarios
        // and rules are toggled by sending the negation of their current active flag.
        if (s.getScenario() != null) {
            showProgress(getString(R.string.operation_loading));
            Scenario scenario = s.getScenario();
            this.presenter.setDeviceState(this.currentPlaceId, scenario.getId(), !scenario.isActive());
        } else if (s.getRule() != null) {
            showProgress(getString(R.string.operation_loading));
            Rule rule = s.getRule();
            this.presenter.setRoomState(this.currentPlaceId, rule.getId(), !rule.isActive());
        } else if (s.getIoTDevice() != null) {
            if (s.getIoTDevice() instanceof AlytDevice) {
                AlytDevice device = (AlytDevice) s.getIoTDevice();
                // Devices of the switch types are toggled in place with the inverted current
                // state. The thermostatic head type opens the device pager focused on that device.
                // Other type names do nothing.
                if (device.getTypeName() != null) {
                    if (device.getTypeName().equals("switch") || device.getTypeName().equals("generic_switch")) {
                        // Toggling needs the place's STBALYT service id; without that service,
                        // nothing is sent and no progress is shown.
                        Service service = servicesByType.get(ServiceType.STBALYT);
                        if (service != null) {
                            showProgress(getString(R.string.operation_loading));
                            this.presenter.setDeviceOutput(service.getServiceId(), device, !device.getDeviceData().getState());
                        }
                    } else if (device.getTypeName().equals("termostatichead")) {
                        this.selectedTab = 0;
                        // selectedServiceType is what getServiceType returns, so the pager can
                        // tell which service to show; the device id is passed as the preselected
                        // item.
                        this.selectedServiceType = ServiceType.STBALYT;
                        this.clearTabHighlights();
                        this.highlightTab(this.btn_devices);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        Place place = null;
                        for(Place p : places) {
                            if(p.getPlaceId() == currentPlaceId)
                                place = p;
                        }
                        transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, device.getDeviceId()), DeviceServicePagerFragment.class.getName());
                        transaction.commit();
                    }
                }
            } else if (s.getIoTDevice() instanceof NestDevice) {
                NestDevice device = (NestDevice) s.getIoTDevice();
                // Camera devices open the snapshot screen instead of the pager. "connected" is
                // true only when the device is both streaming and online.
                if ("CAMERA".equalsIgnoreCase(device.getNestDeviceType())) {
                    Intent i = new Intent(this, CameraSnapshotActivity.class);
                    i.putExtra("url", device.getSnapshotUrl());
                    i.putExtra("DEEP_LINK", device.getAppUrl());
                    i.putExtra("connected", device.isStreaming() && device.isOnline());
                    startActivity(i);
                } else {
                    this.selectedTab = 0;
                    this.selectedServiceType = ServiceType.NEST;
                    this.clearTabHighlights();
                    this.highlightTab(this.btn_devices);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Place place = null;
                    for(Place p : places) {
                        if(p.getPlaceId() == currentPlaceId)
                            place = p;
                    }
                    transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, device.getDeviceId()), DeviceServicePagerFragment.class.getName());
                    transaction.commit();
                }
            } else if (s.getIoTDevice() instanceof NetatmoDevice) {
                NetatmoDevice device = (NetatmoDevice) s.getIoTDevice();
                this.selectedTab = 0;
                this.selectedServiceType = ServiceType.NETATMO;
                this.clearTabHighlights();
                this.highlightTab(this.btn_devices);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Place place = null;
                for(Place p : places) {
                    if(p.getPlaceId() == currentPlaceId)
                        place = p;
                }

                transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, device.getDeviceId()), DeviceServicePagerFragment.class.getName());
                transaction.commit();
            }
        } else if (s.getKit() != null) {
            // A kit shortcut opens the security page for the kit's code.
            openVssKit(s.getKit().getCode());
        }
    }

    /**
     * Opens the device pager on the TIMVSS service with the kit code in the slot other callers
     * fill with a device id or null. It records no analytics state and shows no hint.
     */
    private void openVssKit(String kitCode) {
        selectedTab = 0;
        selectedServiceType = ServiceType.TIMVSS;
        clearTabHighlights();
        highlightTab(btn_devices);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Place place = null;
        for(Place p : places) {
            if(p.getPlaceId() == currentPlaceId)
                place = p;
        }
        transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, kitCode), DeviceServicePagerFragment.class.getName());
        transaction.commit();
    }

    @Override
    public int getSelectedIndex() {
        return this.currentPlaceIndex;
    }
    //endregion

    @Override
    public void showDevice(IoTDevice d) {
        // Only AlytDevice instances are handled, and only when the place has an STBALYT service;
        // every other device is ignored.
        if (d instanceof AlytDevice) {
            Service service = servicesByType.get(ServiceType.STBALYT);
            if (service != null) {
                showProgress(getString(R.string.operation_loading));
                this.presenter.updateCamera(service.getServiceId(), (AlytDevice) d);
            }
        }
    }

    //region - places
    @Override
    public void updatePlaces(List<Place> pl) {
        // Copies only the name and icon onto existing places with the same id. Places in pl that
        // are not already in the list are not added.
        if (pl != null) {
            for (Place p : pl) {
                for (Place t : places) {
                    if (t.getPlaceId() == p.getPlaceId()) {
                        t.setName(p.getName());
                        t.setIconId(p.getIconId());
                        break;
                    }
                }
            }
        }

        // Shows the layout that holds the bar and returns to the home fragment, without changing
        // selectedTab or the highlighted button.
        findViewById(R.id.linearLayout6).setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_dash, HomeFragment.newInstance(places, currentPlaceIndex), HomeFragment.class.getName());
        transaction.commit();
    }

    @Override
    public HashMap<ServiceType, Service> getServicesByType() {
        return this.servicesByType;
    }
    //endregion

    @Override
    public void showKit(Kit code) {
        // Keeps the kit object itself, renamed to the security label string so commands and
        // shortcuts show that name.
        this.kit = code;

        this.kit.setName(getString(R.string.tim_security));

        // Each kit command is tagged with the kit code as its service id and id, the kit id as
        // uid, device type 505 and comparison type 5. The same values go on inputs and outputs.
        if (kit.getInput() != null) {
            for (DeviceCommand command : kit.getInput()) {
                command.setServiceType(ServiceType.TIMVSS);
                command.setServiceId(kit.getCode());
                command.setDeviceType(505);
                command.setName(kit.getName());
                command.setId(kit.getCode());
                command.setUid(kit.getId());
                command.setComparisonType(5);
                command.setStateName(command.getTag());
            }
        }
        if (kit.getOutput() != null) {
            for (DeviceCommand command : kit.getOutput()) {
                command.setServiceType(ServiceType.TIMVSS);
                command.setServiceId(kit.getCode());
                command.setDeviceType(505);
                command.setName(kit.getName());
                command.setId(kit.getCode());
                command.setUid(kit.getId());
                command.setComparisonType(5);
                command.setStateName(command.getTag());
            }
        }

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_dash);
        if (f instanceof HomeFragment) {
            ((HomeFragment) f).updateKit(this.kit);
        }
    }

    //region - fragment interface
    @Override
    public List<Place> getPlaces() {
        // Returns the activity's own list, so callers see later trims and removals.
        return this.places;
    }

    @Override
    public Kit getKit2() {
        return this.kit;
    }

    @Override
    public String getPlaceName() {
        // Despite the getter's name, it returns kitName, which showDevices and showPlaceName both
        // write.
        return this.kitName;
    }

    @Override
    public void showPlaceName(String name) {
        this.kitName = name;
    }

    /**
     * Set by showShortcut and openVssKit before opening the pager on a specific service; read
     * through getServiceType.
     */
    private ServiceType selectedServiceType;

    @Override
    public ServiceType getServiceType() {
        return this.selectedServiceType;
    }

    /**
     * Case-sensitive match against the enum constant names. It lets the later ServiceType.valueOf
     * run without throwing; for example, "nest" returns false while "NEST" returns true.
     */
    private boolean isServiceTypeName(String name) {
        for (ServiceType t : ServiceType.values()) {
            if (t.name().equals(name)) return true;
        }
        return false;
    }

    @Override
    public void showFilteredPlaces(boolean isFiltered, List<Place> places) {
        // Unfiltered results are ignored completely.
        if (isFiltered) {
            // this.places and places are the same list here. For [A, B, C], remove(0) returns A
            // and leaves [B, C], clear empties it, and add leaves [A].
            this.places = places;
            if (places != null && places.size() > 0) {
                Place place = places.remove(0);
                this.places.clear();
                this.places.add(place);
            }
            // currentPlaceIndex must be 0 after the trim to one place. The rebuilt maps drop
            // services that no longer exist, while the cached device lists are kept.
            updateServices(places.get(this.currentPlaceIndex).getServices());
            // A pending reload reopens the device pager and clears both pending values, so the
            // service-specific branch below does not also run.
            if (reloadPending) {
                pendingServiceType = null;
                reloadPending = false;
                try {
                    popDashboardBackStack();
                    selectedTab = 0;
                    clearTabHighlights();
                    highlightTab(btn_devices);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Place place = null;
                    for(Place p : places) {
                        if(p.getPlaceId() == currentPlaceId)
                            place = p;
                    }
                    // Committing while the window is not shown is avoided. The open is deferred to
                    // onStart through pendingOpen, and an exception from the transaction defers it
                    // the same way.
                    if (getWindow().getDecorView().isShown()) {
                        transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, null), DeviceServicePagerFragment.class.getName());
                        transaction.commit();
                    } else {
                        pendingOpen = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pendingOpen = true;
                }
            } else {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_dash);
                // The remembered service type is applied only when it is a real enum name, so
                // valueOf cannot throw.
                if (pendingServiceType != null && pendingServiceType.length() > 0 && isServiceTypeName(pendingServiceType)) {
                    ServiceType serviceType = ServiceType.valueOf(pendingServiceType);
                    Service service = servicesByType.get(serviceType);
                    // When hidden or low on memory, only pendingOpen is set. onStart then reopens
                    // the general pager, not the service's own fragment.
                    if (!getWindow().getDecorView().isShown() || IoTimApplication.isLowMemory()) {
                        pendingOpen = true;
                    } else {
                        switch (serviceType) {
                            case NETATMO: {
                                // Acts only when that service's own fragment is visible: a service
                                // that is gone sends the user back to the device pager, otherwise
                                // the fragment receives the rebuilt service object.
                                if (f instanceof NetatmoDevicesFragment) {
                                    if (service == null) {
                                        showDevices();
                                    } else {
                                        ((NetatmoDevicesFragment) f).updateService(service);
                                    }
                                }
                                break;
                            }
                            // TIMTAG and STBALYT have no dedicated handling after a service
                            // change.
                            case TIMTAG: {
                                break;
                            }
                            case STBALYT: {
                                break;
                            }
                            case NEST: {
                                if (f instanceof NestDevicesFragment) {
                                    if (service == null) {
                                        showDevices();
                                    } else {
                                        ((NestDevicesFragment) f).setService(service);
                                    }
                                }
                                break;
                            }
                            case IHEALTH: {
                                if (f instanceof IHealthDevicesFragment) {
                                    if (service == null) {
                                        showDevices();
                                    } else {
                                        ((IHealthDevicesFragment) f).setService(service);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }

                    }
                }
                // The remembered type is used once and then cleared, whether or not any case
                // applied.
                pendingServiceType = null;
            }
        }
    }

    /**
     * Index of the place last requested through showCount; clearSelection removes the place at
     * this index.
     */
    private int selectedPlaceIndex;

    @Override
    public void showCount(int count) {
        // count is used as an index into places, not as a total; it must be in range.
        Place place = places.get(count);
        selectedPlaceIndex = count;
        presenter.loadPlace(place);
    }

    /**
     * Removes the place last passed to showCount. If it was the current place, the new first place
     * becomes current, or all place state is wiped when none is left. Otherwise currentPlaceIndex
     * is shifted down when an earlier place was removed: with current index 2, removing index 0
     * makes it 1.
     */
    @Override
    public void clearSelection() {
        if (selectedPlaceIndex == currentPlaceIndex) {
            places.remove(selectedPlaceIndex);
            currentPlaceIndex = 0;
            if (places.size() > 0) {
                Place place = places.get(currentPlaceIndex);
                // currentPlaceIndex is already 0, so showServices loads this place only because
                // its id differs from the removed current place's id.
                showServices(place.getPlaceId(), 0, place.getServices());
            } else {
                // With no place left, the id returns to -1 and the caches and lists are emptied in
                // place, so holders of the same list objects see them empty.
                currentPlaceId = -1;
                devicesByService.clear();
                servicesByType.clear();
                timtagDevices = null;
                nestDevices = null;
                alytDevices = null;
                netatmoDevices = null;
                scenarios.clear();
                rules.clear();
            }
        } else {
            places.remove(selectedPlaceIndex);
            if (selectedPlaceIndex < currentPlaceIndex) {
                currentPlaceIndex--;
            }
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_dash);
        if (fragment instanceof PlacesEditFragment) {
            ((PlacesEditFragment) fragment).updatePlaces(places);
        }
    }

    @Override
    public void showPlace(Place place) {
        // A missing list is created on the first added place, and the index is reset to 0.
        if (places == null) {
            places = new ArrayList<>();
            currentPlaceIndex = 0;
        }
        places.add(place);
        // Only the first place in the list becomes current, with an empty service list; later
        // places are just appended.
        if (places.size() == 1) {
            showServices(place.getPlaceId(), 0, new ArrayList<Service>());
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        // Loads the chosen place only when the index changes, then always shows the device pager
        // for the current place, without popping the back stack.
        if (index != currentPlaceIndex) {
            Place place = places.get(index);
            showServices(place.getPlaceId(), index, place.getServices());
        }
        selectedTab = 0;
        clearTabHighlights();
        highlightTab(btn_devices);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Place place = null;
        for (Place p : places) {
            if (p.getPlaceId() == currentPlaceId)
                place = p;
        }
        transaction.replace(R.id.container_dash, DeviceServicePagerFragment.newInstance(place, devicesByService, servicesByType, vendorServices, kit, null), DeviceServicePagerFragment.class.getName());
        transaction.commit();
    }
    //endregion

    @Override
    public void showService(Service s, String serviceId) {
        // Replaces the NEST entry with s and moves its cached devices to the new key. With no NEST
        // entry, both removals return null and s is stored with a null list.
        Service tempService = servicesByType.remove(ServiceType.NEST);
        List<? extends IoTDevice> devices = devicesByService.remove(tempService);
        servicesByType.put(ServiceType.NEST, s);
        devicesByService.put(s, devices);

        for (Place place : places) {
            if (place.getPlaceId() != currentPlaceId) {
                continue;
            }
            // Removes the first NEST service with the given id from the current place's service
            // list; other places are not touched. The place's services must be non-null.
            int toRemove = -1;
            for (int i = 0; i < place.getServices().size(); i++) {
                Service service = place.getServices().get(i);
                if (serviceId.equals(service.getServiceId()) && service.getServiceType() == ServiceType.NEST) {
                    toRemove = i;
                    break;
                }
            }
            if (toRemove >= 0) {
                place.getServices().remove(toRemove);
            }
            break;
        }
    }

    @Override
    public void updateService(Service s, String serviceId) {
        // Same replacement for NETATMO, except that s is put back only when the old cached list
        // has devices. An empty list leaves NETATMO out of both maps.
        Service tempService = servicesByType.remove(ServiceType.NETATMO);
        List<? extends IoTDevice> devices = devicesByService.remove(tempService);
        if (devices.size() > 0) {
            servicesByType.put(ServiceType.NETATMO, s);
            devicesByService.put(s, devices);
        }

        for (Place place : places) {
            if (place.getPlaceId() != currentPlaceId) {
                continue;
            }
            int toRemove = -1;
            for (int i = 0; i < place.getServices().size(); i++) {
                Service service = place.getServices().get(i);
                if (serviceId.equals(service.getServiceId()) && service.getServiceType() == ServiceType.NETATMO) {
                    toRemove = i;
                    break;
                }
            }
            if (toRemove >= 0) {
                place.getServices().remove(toRemove);
            }
            break;
        }
    }

    public void showSuccessMessage(String message) {
        // Shows the message for 3000 ms. The Handler is created on the calling thread's looper, so
        // the hide runs on that thread.
        final TextView messageLabel = (TextView) findViewById(R.id.txt_success_label);
        messageLabel.setText(message);
        messageLabel.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageLabel.setVisibility(View.GONE);
            }
        }, 3000L);
    }

    //region - device view
    @Override
    public void showMessage(String message, String detail) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmptyState() {

    }
    //endregion

    @Override
    public void showShortcuts(List<ShortcutAPI> shortcuts) {
        // Rebuilds the stored shortcuts of the first place from the server list: the store is
        // cleared, then each item is added with type 0 device, 3 kit, 1 rule or 2 scenario. The
        // first non-null target in that order decides; with none, the type stays 0.
        if (shortcuts != null) {
            List<IoTDevice> devices = new ArrayList<>();

            ShortcutStore.clearShortcuts(places.get(0).getPlaceId() + "");

            for (int i = 0; i < shortcuts.size(); i++) {
                int sType = 0;
                if (shortcuts.get(i).toShortcut().getIoTDevice() != null) {
                    sType = 0;
                    devices.add(shortcuts.get(i).toShortcut().getIoTDevice());
                } else if (shortcuts.get(i).toShortcut().getKit() != null) {
                    sType = 3;
                } else if (shortcuts.get(i).toShortcut().getRule() != null) {
                    sType = 1;
                } else if (shortcuts.get(i).toShortcut().getScenario() != null) {
                    sType = 2;
                }
                ShortcutStore.addShortcut(places.get(0).getPlaceId() + "", shortcuts.get(i).toShortcut(), sType);
            }

            // Each sync rereads the store and rewrites the whole list for the place id. The three
            // run one after another, so the device sync writes last.
            syncRuleShortcuts();
            syncScenarioShortcuts();
            syncDeviceShortcuts();

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_dash);
            // Only the home fragment is told to reload the place's shortcuts.
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).reloadPlace(places.get(0));
            }
        }
    }

    /**
     * Swaps each device shortcut's stored copy for the current device object with the same device
     * id, searching the cached lists of every service type. break leaves only the inner loop, so a
     * later type with the same id overwrites the match.
     */
    private void syncDeviceShortcuts() {
        List<Shortcut> shortcuts = ShortcutStore.getShortcuts(places.get(0).getPlaceId() + "");
        if (shortcuts != null) {
            for (Shortcut s : shortcuts) {
                if (s.getIoTDevice() != null) {
                    IoTDevice crtDevice = s.getIoTDevice();
                    for (ServiceType sType : ServiceType.values()) {
                        Service t = servicesByType.get(sType);
                        List<?> devices = devicesByService.get(t);
                        if (devices != null) {
                            for (IoTDevice d : (List<IoTDevice>)devices) {
                                if ((d.getDeviceId() != null) && d.getDeviceId().equals(crtDevice.getDeviceId())) {
                                    s.setIoTDevice(d);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (shortcuts != null) {
            // The list is saved as JSON, with the place id as a string for its key.
            SecureStorage.writeSecure(places.get(0).getPlaceId() + "", new Gson().toJson(shortcuts));
        }
    }

    /**
     * Points each scenario shortcut at the cached scenario with the same id, so its active flag is
     * current. Shortcuts with no match keep their stored copy.
     */
    private void syncScenarioShortcuts() {
        List<Shortcut> shortcuts = ShortcutStore.getShortcuts(places.get(0).getPlaceId() + "");
        if (shortcuts != null) {
            for (Shortcut s : shortcuts) {
                if (s.getScenario() != null) {
                    Scenario scenario = s.getScenario();
                    for (Scenario r : scenarios) {
                        if (scenario.getId() == r.getId()) {
                            s.setScenario(r);
                            break;
                        }
                    }
                }
            }
        }
        if (shortcuts != null) {
            SecureStorage.writeSecure(places.get(0).getPlaceId() + "", new Gson().toJson(shortcuts));
        }
    }

    /**
     * Same matching for rule shortcuts against the cached rules list.
     */
    private void syncRuleShortcuts() {
        List<Shortcut> shortcuts = ShortcutStore.getShortcuts(places.get(0).getPlaceId() + "");
        if (shortcuts != null) {
            for (Shortcut s : shortcuts) {
                if (s.getRule() != null) {
                    Rule rule = s.getRule();
                    for (Rule r : rules) {
                        if (rule.getId() == r.getId()) {
                            s.setRule(r);
                            break;
                        }
                    }
                }
            }
        }
        if (shortcuts != null) {
            SecureStorage.writeSecure(places.get(0).getPlaceId() + "", new Gson().toJson(shortcuts));
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_dash);
        // The place editor handles back itself by returning to the dashboard; every other screen
        // uses the default back behaviour.
        if (fragment instanceof PlacesEditFragment) {
            ((PlacesEditFragment) fragment).openDashboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver objects on the same application-context manager that
        // onCreate registered them with.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pushReceiver);
    }

    @Override
    public void showVendorServices(List<VendorService> services) {
        // The existing map is cleared and refilled, not replaced, so any holder of the reference
        // passed to the pager earlier sees the new contents. Several vendor services with one type
        // keep the last.
        if (vendorServices == null) {
            vendorServices = new HashMap<>();
        } else {
            vendorServices.clear();
        }
        for (VendorService s : services) {
            vendorServices.put(s.getServiceType(), s);
        }

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_dash);
        // The pager is told directly as well, in case it is on screen.
        if (f instanceof DeviceServicePagerFragment) {
            ((DeviceServicePagerFragment) f).updateVendors(vendorServices);
        }
    }

    @Override
    public void showCameras(List<Camera> cameras) {

    }

    @Override
    public void showHealthDetails(IHealthDetails iHealthDetails) {
        // Only stored; getDevices builds the health entries from it on its next call.
        this.iHealthDetails = iHealthDetails;
    }

    public List<ServiceType> getServiceTypes() {
        // A fresh list of the current map's keys, in HashMap iteration order, which follows no
        // fixed order.
        List<ServiceType> serviceTypes = new ArrayList<>();
        for (ServiceType serviceType : servicesByType.keySet()) {
            serviceTypes.add(serviceType);
        }
        return serviceTypes;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing happens unless the first permission was granted. The two storage permissions,
        // both granted, let the events pager download a recording; any other request places a
        // phone call to the fixed number.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_dash);
                    if (fragment instanceof EventsPagerFragment) {
                        ((EventsPagerFragment) fragment).downloadRecording();
                    }
                }
            } else {
                // ACTION_CALL can throw SecurityException when the call permission is missing;
                // that is caught so the activity keeps running.
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:0200000000"));
                    startActivity(intent);
                } catch (SecurityException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public void openDrawer() {
        // The current place id travels under "kitExtra" together with login_only set to true.
        Bundle bundle = new Bundle();
        bundle.putInt("kitExtra", currentPlaceId);
        bundle.putBoolean("login_only", true);
        openActivity(AddNestActivity.class, 0, bundle, false);
    }

}
