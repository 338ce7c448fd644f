/*
 * Shows an alarm kit's arm and disarm controls above its device list, and drives status changes
 * through a KitController presenter. A tap on arm-away, arm-at-home or disarm records the target
 * in pendingStatus, locks the buttons and asks the presenter to edit the status. onStatusRefresh
 * then commits the change to currentStatus, while showStatusError restores the buttons. Arming
 * away passes through an exit delay with a 60 second on-screen countdown on the shared handler,
 * then asks for a details reload. showKitDetails replaces the kit, devices and status with loaded
 * data. Device rows report taps through SecurityDeviceListener, opening device details or, through
 * a CameraPresenter, a live stream.
 */
package it.tellemex.dornero.fragments.alyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.activities.AddSensorActivity;
import it.tellemex.dornero.activities.AlarmInfoActivity;
import it.tellemex.dornero.activities.AlertDisarmActivity;
import it.tellemex.dornero.activities.ChangePINActivity;
import it.tellemex.dornero.activities.DeviceDetailsActivity;
import it.tellemex.dornero.activities.DisarmActivity;
import it.tellemex.dornero.activities.KitAssociationTutorialActivity;
import it.tellemex.dornero.activities.LiveStreamingActivity;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.view.base.ExtendedActivityView;
import it.tellemex.dornero.adapters.SecurityDeviceAdapter;
import it.tellemex.dornero.api.KitController;
import it.tellemex.dornero.streaming.callbacks.KitStatusView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.fragments.BaseHandlerFragment;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.response.GetKitDetailsData;
import it.tellemex.dornero.presenter.CameraPresenter;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

/**
 * The hosting activity must implement IoTDeviceView, because status and details updates cast
 * getActivity() to it.
 */
public class SecurityFragment extends BaseHandlerFragment implements ExtendedActivityView, KitStatusView, SecurityDeviceListener {

    private static final String TAG4 = SecurityFragment.class.getName();

    private SecurityDeviceAdapter devicesAdapter;
    private KitController presenter;
    private CameraPresenter eventsPresenter;
    /**
     * When false, the add button opens the association tutorial and the empty layout is shown
     * instead of loading details.
     */
    private boolean kitActive;

    private Kit kit;
    private Device selectedDevice;
    private List<Device> devices;
    /**
     * Passed to the association tutorial as "kitExtra"; it stays 0 when the arguments carry none.
     */
    private int placeId;

    // UI references.
    private ImageView armAwayButton;
    private ImageView armAtHomeButton;
    private ImageView disarmButton;
    private TextView armAwayLabel;
    private TextView armAtHomeLabel;
    private TextView disarmLabel;
    private TextView perimetralAlarmLabel;
    private TextView totalAlarmLabel;
    private TextView disarmAlarmLabel;
    private TextView progressLabel;
    private ProgressBar armAwayProgress;
    private ProgressBar armAtHomeProgress;
    private ProgressBar disarmProgress;
    private ProgressBar headerProgress;
    private ProgressBar devicesProgress;
    public ImageButton alarmInfoButton;
    /**
     * The status the three buttons act on; null makes each of them show an error alert.
     */
    private KitStatus currentStatus;
    /**
     * The target of the last requested change, which onStatusRefresh reads to decide what the kit
     * became.
     */
    private KitStatus pendingStatus;
    private ListView deviceListView;

    /**
     * Created in onStatusRefresh for an exit delay and null until then.
     */
    private Runnable countdownRunnable;
    /**
     * Seconds left in the exit-delay countdown; reaching 0, or being reset to 0, makes
     * updateStatusView show the no-time text.
     */
    private int countdownSeconds = 0;
    private boolean detailsLoaded = false;

    // Reloads the kit details once the exit delay should be over
    private Runnable arm2elayRunnable = new Runnable() {
        public void run() {
            presenter.requestKitDetails();
        }
    };

    /**
     * Packs the arguments that onAttach reads back. The devices list must be a Serializable
     * implementation such as ArrayList, or the cast throws ClassCastException. placeId and
     * kitActive are boxed as Serializable but are still read with getInt and getBoolean.
     */
    public static SecurityFragment newInstance(List<Device> devices, Kit kit, int placeId, boolean kitActive)
    {
        SecurityFragment f = new SecurityFragment();
        Bundle b = new Bundle();
        b.putSerializable("devices", (Serializable)devices);
        b.putSerializable("kit", kit);
        b.putSerializable("placeid", placeId);
        b.putSerializable("active", kitActive);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs before onCreateView, so kit, devices, placeId and kitActive are set when the view
        // is built; without arguments placeId stays 0 and kitActive false.
        Bundle extras = getArguments();
        if (extras != null) {
            kit = (Kit) extras.getSerializable("kit");
            devices = (List<Device>) extras.getSerializable("devices");
            placeId = extras.getInt("placeid", placeId);
            kitActive = extras.getBoolean("active", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_security, container, false);

        // Initialize presenter
        presenter = new KitController(this);

        // Back button
        ImageView backButton = layout.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Button to add a new sensor to the kit
        ImageView addDeviceButton = layout.findViewById(R.id.addDeviceBtn);
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An inactive kit goes to the association tutorial with placeId under "kitExtra".
                // An active one opens AddSensorActivity with the current devices serialized by
                // Gson, or with no list when devices is null.
                if (!kitActive) {
                    Bundle extras = new Bundle();
                    extras.putInt("kitExtra", placeId);
                    openActivity(KitAssociationTutorialActivity.class, 0, extras, false);
                } else {
                    Bundle extras = new Bundle();
                    if (devices != null)
                        extras.putString("listDevice", new Gson().toJson(devices));
                    openActivity(AddSensorActivity.class, 0, extras, false);

                }
            }
        });

        // The header is inflated without a parent so it can be attached as a list header, letting
        // the status controls scroll with the devices.
        LayoutInflater inflater2 = (LayoutInflater)
                getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater2.inflate(R.layout.security_header, null, false);

        armAwayButton = headerView.findViewById(R.id.home_btn_system_arm_away);
        armAwayLabel = headerView.findViewById(R.id.home_label_system_arm_away);
        armAtHomeButton = headerView.findViewById(R.id.home_btn_system_arm_at_home);
        armAtHomeLabel = headerView.findViewById(R.id.home_label_system_arm_at_home);
        disarmButton = headerView.findViewById(R.id.home_btn_system_disarm);
        disarmLabel = headerView.findViewById(R.id.home_label_system_disarm);
        headerProgress = headerView.findViewById(R.id.progressBar);
        progressLabel = headerView.findViewById(R.id.progressLabel);
        totalAlarmLabel = headerView.findViewById(R.id.state_total_alarm);
        perimetralAlarmLabel = headerView.findViewById(R.id.state_perimetral_alarm);
        disarmAlarmLabel = headerView.findViewById(R.id.state_disarm_alarm);
        alarmInfoButton = headerView.findViewById(R.id.btn_info_alarm);

        armAwayProgress = headerView.findViewById(R.id.home_progress_arm_away);
        armAtHomeProgress = headerView.findViewById(R.id.home_progress_arm_at_home);
        disarmProgress = headerView.findViewById(R.id.home_progress_disarm);

        armAwayButton.setImageResource(R.drawable.bt_security_lock_off);
        armAtHomeButton.setImageResource(R.drawable.bt_security_perim_off);
        disarmButton.setImageResource(R.drawable.bt_security_disable_off);

        alarmInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.launchActivity(getActivity(), AlarmInfoActivity.class, 0, null);
            }
        });

        deviceListView = layout.findViewById(R.id.simpleList);
        // Added before updateDeviceList calls setAdapter, the order that older Android releases
        // require for list headers.
        deviceListView.addHeaderView(headerView);
        devicesProgress = layout.findViewById(R.id.progress);


        RelativeLayout changePinLayout = headerView.findViewById(R.id.changePinLayout);
        changePinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The change-PIN screen opens only once the kit status is known; the placeholder
                // kit built below has UNKNOWN status and so blocks it.
                if (kit != null && kit.getStatus() != KitStatus.UNKNOWN)
                    openActivity(ChangePINActivity.class, 0, null, false);
            }
        });

        TextView titleView = layout.findViewById(R.id.title);

        // A missing kit is replaced by a nameless UNKNOWN placeholder so later code can
        // dereference kit; only a real kit's access mode is stored in SessionStore.
        if (kit == null) {
            kit = new Kit();
            kit.setName("");
            kit.setStatus(KitStatus.UNKNOWN);
        } else
            SessionStore.setAccessMode(kit.getAccess_mode());

        titleView.setText(R.string.security_title);
        // Set before updateStatusView so the freshly attached listeners act on the kit's status.
        currentStatus = kit.getStatus();
        updateStatusView(kit.getStatus());

        eventsPresenter = new CameraPresenter(this, null, false);
        updateDeviceList();

        // An inactive kit shows the empty-state text and loads nothing; an active kit with no
        // device list triggers a details reload.
        if (!kitActive) {
            layout.findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);

            TextView textView = layout.findViewById(R.id.emptyText);
            textView.setText(R.string.empty_security_txt);
        } else if (devices == null)
            reloadKitDetails();

        return layout;
    }

    /**
     * Keeps the spinner visible while the list is null or empty, so a kit with zero devices also
     * shows it. The adapter is built once and afterwards only receives the new list.
     */
    private void updateDeviceList() {
        if (devices == null || devices.size() == 0)
            devicesProgress.setVisibility(View.VISIBLE);
        else
            devicesProgress.setVisibility(View.GONE);

        if (devicesAdapter == null) {
            devicesAdapter = new SecurityDeviceAdapter(getContext(), devices, this);
            deviceListView.setAdapter(devicesAdapter);
        } else
            devicesAdapter.setDevices(devices);
    }

    /**
     * Detaches the status buttons while a change request is pending, so repeated taps send no
     * second request; updateStatusView or showStatusError attach them again.
     */
    private void removeButtonListeners() {
        armAwayButton.setOnClickListener(null);
        armAtHomeButton.setOnClickListener(null);
        disarmButton.setOnClickListener(null);
    }

    /**
     * Each button checks currentStatus at tap time. Arming is allowed only from DISARM, and other
     * known states show an explanatory alert. States with no branch, for example arm-away while
     * AWAY_ARM, ENTER_DELAY or UNKNOWN, do nothing.
     */
    private void setButtonListeners() {
        armAwayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStatus == KitStatus.DISARM) {
                    requestStatusChange(KitStatus.AWAY_ARM, null);
                } else if (currentStatus == KitStatus.STAY_ARM) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_already_active_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == KitStatus.EXIT_DELAY) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == KitStatus.ALARM) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_progress_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == null) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_no_status_message), getString(R.string.alert_btn_close), null, null, null);
                }
            }
        });

        armAtHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStatus == KitStatus.DISARM) {
                    requestStatusChange(KitStatus.STAY_ARM, null);
                } else if (currentStatus == KitStatus.AWAY_ARM) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_already_active_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == KitStatus.EXIT_DELAY) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == KitStatus.ALARM) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_progress_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == null) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_no_status_message), getString(R.string.alert_btn_close), null, null, null);
                }
            }
        });

        disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disarming needs a known status other than DISARM. A kit still on its default PIN
                // first goes through AlertDisarmActivity (request 221), whose OK result chains to
                // DisarmActivity (222) in onActivityResult.
                if (currentStatus != null && currentStatus != KitStatus.DISARM) {
                    if (!kit.isDefaultPin()) {
                        Intent intent = new Intent(getActivity(), DisarmActivity.class);
                        startActivityForResult(intent, 222);
                    } else {
                        launchActivityForResult(AlertDisarmActivity.class, null, 221);
                    }
                } else if (currentStatus == null) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_disarming_message), getString(R.string.alert_btn_close), null, null, null);
                }
            }
        });
    }

    /**
     * Records the target so onStatusRefresh knows which status was asked for.
     */
    private void requestStatusChange(KitStatus status, String code) {
        pendingStatus = status;
        applyStatusChange(pendingStatus, code);
    }

    /**
     * The listeners are removed and the spinner on the target button is shown before the request
     * is sent, so the controls stay locked while it runs.
     */
    private void applyStatusChange(KitStatus status, String code) {
        removeButtonListeners();
        progressLabel.setVisibility(View.GONE);
        showStatusProgress(status);
        presenter.editKitStatus(status, code);
    }

    /**
     * AWAY_ARM and EXIT_DELAY share the arm-away spinner; statuses outside the listed cases show
     * none.
     */
    private void showStatusProgress(KitStatus status) {
        switch (status) {
            case AWAY_ARM:
            case EXIT_DELAY:
                armAwayProgress.setVisibility(View.VISIBLE);
                break;
            case STAY_ARM:
                armAtHomeProgress.setVisibility(View.VISIBLE);
                break;
            case DISARM:
                disarmProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideStatusProgress() {
        armAwayProgress.setVisibility(View.GONE);
        armAtHomeProgress.setVisibility(View.GONE);
        disarmProgress.setVisibility(View.GONE);
    }

    /**
     * Resets every button to its off image and grey labels, hides the spinners and attaches the
     * listeners again, then highlights the button for status; a null status leaves all of them
     * off. Called after each status change, details load or local disarm.
     */
    private void updateStatusView(KitStatus status) {
        setButtonListeners();
        hideStatusProgress();
        armAwayButton.setImageResource(R.drawable.bt_security_lock_off);
        totalAlarmLabel.setTextColor(getResources().getColor(R.color.event_device_color));
        armAwayLabel.setTextColor(getResources().getColor(R.color.event_device_color));
        armAtHomeButton.setImageResource(R.drawable.bt_security_perim_off);
        perimetralAlarmLabel.setTextColor(getResources().getColor(R.color.event_device_color));
        armAtHomeLabel.setTextColor(getResources().getColor(R.color.event_device_color));
        disarmButton.setImageResource(R.drawable.bt_security_disable_off);
        disarmAlarmLabel.setTextColor(getResources().getColor(R.color.event_device_color));
        disarmLabel.setTextColor(getResources().getColor(R.color.event_device_color));
        progressLabel.setVisibility(View.GONE);

        if (status != null) {
            // EXIT_DELAY shows the arm-away spinner even without a local request, for example when
            // loaded details report an exit delay.
            if (status.equals(KitStatus.EXIT_DELAY))
                armAwayProgress.setVisibility(View.VISIBLE);
            else
                armAwayProgress.setVisibility(View.GONE);

            switch (status) {
                case AWAY_ARM:
                // An entry delay still counts as armed away, so it highlights the same button;
                // reaching an armed state clears countdownSeconds.
                case ENTER_DELAY:
                    armAwayButton.setImageResource(R.drawable.bt_security_lock_on);
                    totalAlarmLabel.setTextColor(getResources().getColor(R.color.iotim_green));
                    armAwayLabel.setTextColor(getResources().getColor(R.color.iotim_green));
                    countdownSeconds = 0;
                    break;
                case STAY_ARM:
                    armAtHomeButton.setImageResource(R.drawable.bt_security_perim_on);
                    perimetralAlarmLabel.setTextColor(getResources().getColor(R.color.iotim_green));
                    armAtHomeLabel.setTextColor(getResources().getColor(R.color.iotim_green));
                    countdownSeconds = 0;
                    break;
                case DISARM:
                    disarmButton.setImageResource(R.drawable.bt_security_disable_on);
                    disarmAlarmLabel.setTextColor(getResources().getColor(R.color.iotim_green));
                    disarmLabel.setTextColor(getResources().getColor(R.color.iotim_green));
                    // Disarming stops a running exit-delay countdown so that it can't later
                    // request details or rewrite the label.
                    try {
                        handler.removeCallbacks(countdownRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    countdownSeconds = 0;
                    break;
                case ALARM:
                    progressLabel.setVisibility(View.VISIBLE);
                    progressLabel.setText(R.string.system_alarm_in_progress);
                    break;
                case EXIT_DELAY:
                    progressLabel.setVisibility(View.VISIBLE);
                    // With no local countdown, as after a details reload, the generic wait text is
                    // shown; during a countdown the runnable owns the label.
                    if (countdownSeconds <= 0)
                        progressLabel.setText(R.string.home_arm_away_wait_no_time);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The DisarmActivity result: on OK the kit is marked DISARM locally without a reload,
            // and both the activity and the header fragment are told.
            case 222:
                if (resultCode == Activity.RESULT_OK) {
                    setButtonListeners();
                    currentStatus = KitStatus.DISARM;
                    kit.setStatus(KitStatus.DISARM);
                    ((IoTDeviceView) getActivity()).showKit(kit);
                    updateStatusView(currentStatus);
                    updateHeaderFragment();
                }
                break;
            // The default-PIN alert; on OK the user continues to DisarmActivity with request 222.
            case 221:
                if (resultCode == Activity.RESULT_OK)
                    launchActivityForResult(DisarmActivity.class, null, 222);
                break;
            // Any other request that returns result code 102 reloads the kit details, including
            // device details launched with request 0.
            default:
                if (resultCode == 102)
                    presenter.requestKitDetails();

        }
    }


    @Override
    public void showStatusError(String errorMessage) {
        // Callbacks can arrive after the fragment is detached, when getString would throw, so they
        // return early.
        if (!isAdded() || getActivity() == null)
            return;

        showAlert(getString(R.string.alert_error_title), errorMessage, getString(R.string.alert_btn_close), null, null, null);
        // Restores the listeners removed by applyStatusChange and hides the spinner, leaving
        // currentStatus unchanged.
        setButtonListeners();
        hideStatusProgress();
    }

    @Override
    public void showKitStatus(KitStatus status) {

    }

    @Override
    public void showKitDetails(GetKitDetailsData data) {
        if (!isAdded() || getActivity() == null)
            return;

        detailsLoaded = true;
        progressLabel.setVisibility(View.GONE);
        headerProgress.setVisibility(View.GONE);

        // Replaces the status, kit and device list with the loaded data, then refreshes the list
        // and the header fragment.
        currentStatus = data.getKit().getStatus();
        kit = data.getKit();

        devices = data.getDevices();
        updateDeviceList();
        updateHeaderFragment();

        if (data.getDevices() != null) {
            ((IoTDeviceView) getActivity()).showDevices(data.getDevices(), ServiceType.TIMVSS);
            // Stores getMac_zid() of the first device that UiUtils.isIpGateway accepts as the
            // activation code; the break leaves later matches ignored.
            for (Device d : data.getDevices()) {
                if (UiUtils.isIpGateway(d)) {
                    SessionStore.setActivationCode(d.getMac_zid());
                    break;
                }
            }
        }

        // The access mode and status view are refreshed only when the data carries a kit.
        if (data.getKit() != null) {
            SessionStore.setAccessMode(data.getKit().getAccess_mode());
            updateStatusView(currentStatus);
        }
    }

    /**
     * Applies the given kit and devices only while the view exists; otherwise the call is ignored
     * and the fields keep their old values. Unlike onCreateView, it sets the title to the kit
     * name.
     */
    public void updateKitAndDevices(Kit kit, List<Device> devices) {
        if (getView() != null) {
            this.kit = kit;
            this.devices = devices;
            TextView titleView = getView().findViewById(R.id.title);
            titleView.setText(this.kit.getName());
            currentStatus = kit.getStatus();
            updateStatusView(kit.getStatus());
            updateDeviceList();
        }
    }

    /**
     * Commits pendingStatus after a change request. Arm-away becomes EXIT_DELAY, after which two
     * reloads follow: one when the 60-tick countdown ends and one from arm2elayRunnable. Any other
     * target cancels that pending delayed reload.
     */
    @Override
    public void onStatusRefresh() {
        if (!isAdded() || getActivity() == null)
            return;

        if (pendingStatus == KitStatus.AWAY_ARM) {
            currentStatus = KitStatus.EXIT_DELAY;
            // 80 * 1000 ms is 80 s, about 20 s after the countdown below issues its own reload.
            handler.postDelayed(arm2elayRunnable, 80 * 1000);
        } else {
            currentStatus = pendingStatus;
            // Removing the delayed callback in case it is pending
            handler.removeCallbacks(arm2elayRunnable);
        }

        // kit is updated before showKit and the header fragment, so both see the new status.
        kit.setStatus(currentStatus);
        ((IoTDeviceView) getActivity()).showKit(kit);
        updateHeaderFragment();

        headerProgress.setVisibility(View.GONE);

        switch (currentStatus) {
            case EXIT_DELAY:
                // Trace: the first run shows 60 and decrements to 59. Each later run, one second
                // apart, shows one less. The run showing 1 drops the count to 0, writes the
                // no-time text and requests details, about 59 s after posting.
                countdownSeconds = 60;
                currentStatus = KitStatus.EXIT_DELAY;
                progressLabel.setVisibility(View.VISIBLE);

                // Shows the remaining seconds once per second, then reloads the kit details
                countdownRunnable = new Runnable() {
                    public void run() {
                        final String txt = getString(R.string.home_arm_away_wait, countdownSeconds);
                        SpannableStringBuilder builder = new SpannableStringBuilder(txt);
                        // The bold span covers the first place where the number's digits appear in
                        // the formatted text; for 12 it spans the two characters of the first
                        // "12".
                        builder.setSpan(new StyleSpan(Typeface.BOLD), txt.indexOf(String.valueOf(countdownSeconds)), txt.indexOf(String.valueOf(countdownSeconds)) + String.valueOf(countdownSeconds).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        progressLabel.setText(builder);
                        countdownSeconds--;
                        if (countdownSeconds > 0) {
                            handler.postDelayed(this, 1000);
                        } else {
                            progressLabel.setText(R.string.home_arm_away_wait_no_time);
                            presenter.requestKitDetails();
                        }
                    }
                };
                // post only queues the runnable, so updateStatusView below still sees
                // countdownSeconds at 60 and doesn't overwrite the label with the no-time text.
                handler.post(countdownRunnable);
                break;
            default:
                break;
        }

        updateStatusView(currentStatus);
    }

    @Override
    public void showStatus(String statusMessage, boolean isError) {

    }

    @Override
    public void hideDialog() {
        openHomeScreen();
    }

    /**
     * Device details receive the tapped device and the whole list as Gson JSON. Request code 0
     * sends the result to the default branch of onActivityResult, where result code 102 reloads
     * the kit.
     */
    @Override
    public void onDeviceSelected(Device device) {
        String deviceAux = new Gson().toJson(device);
        String deviceList = new Gson().toJson(devices);
        Bundle extras = new Bundle();
        extras.putString("device", deviceAux);
        extras.putString("listDevice", deviceList);
        launchActivityForResult(DeviceDetailsActivity.class, extras, 0);
    }

    @Override
    public void onDeviceEventsRequested(Device device) {
        // Kept for showSubtitle, which passes this device's name as cam_name; the presenter is
        // pointed at the device's getMac_zid() and retried.
        selectedDevice = device;

        showProgress(getString(R.string.events_loading));
        eventsPresenter.setFavouriteMac(device.getMac_zid());
        eventsPresenter.retry();
    }

    private void updateHeaderFragment() {
        // Tells only the first IotDevicesFragment in the activity's fragment manager about the kit
        // and device count, using 0 when the list is null.
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof IotDevicesFragment) {
                ((IotDevicesFragment) f).onKitUpdated(kit, devices == null ? 0 : devices.size(), false);
                return;
            }
        }
    }

    @Override
    public void showImage(Bitmap snapshot) {

    }

    @Override
    public void refresh() {
    }

    /**
     * Ends the loading started in onDeviceEventsRequested and opens the stream at the given URL,
     * relying on selectedDevice having been set there.
     */
    @Override
    public void showSubtitle(final String streamingUrl) {
        hideProgress();

        Intent intent = new Intent(getActivity(), LiveStreamingActivity.class);
        intent.putExtra("live_url", streamingUrl);
        intent.putExtra("cam_name", selectedDevice.getDeviceName());
        startActivity(intent);
    }

    @Override
    public void showHint(String hintMessage) {
        hideProgress();

        showAlert(getString(R.string.alert_error_title), hintMessage, getString(R.string.alert_btn_close), null, null, null);
    }

    /**
     * Lets hosts refresh the kit; onCreateView also calls it when an active kit has no device
     * list.
     */
    public void reloadKitDetails() {
        presenter.requestKitDetails();
    }
}
