/*
 * Shows the alarm kit's state on three buttons (away arm, stay arm, disarm), polls the server for
 * kit details and sends state changes. refreshTask runs on the inherited handler, re-posting
 * itself every 60 s and issuing a details request whose results pass through the inner
 * KitStatusResponseHandler into onKitDetailsReceived and updateStatusView; onResume starts that
 * chain and onPause stops it. A button press clears the button listeners and every pending handler
 * callback, then sends an edit request answered by the fragment's own listener, whose success path
 * runs statusCountdown. The button listeners exist only after updateStatusView, onActivityResult
 * or onErrorResponse sets them, so the buttons do nothing before the first response.
 */
package it.tellemex.dornero.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.AlarmInfoActivity;
import it.tellemex.dornero.activities.AlertDisarmActivity;
import it.tellemex.dornero.activities.DisarmActivity;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.networking.request.EditKitStatusRequest;
import it.tellemex.dornero.networking.request.GetKitDetailsRequest;
import it.tellemex.dornero.networking.response.EditKitStatusResponse;
import it.tellemex.dornero.networking.response.GetKitDetailsData;
import it.tellemex.dornero.networking.response.GetKitDetailsResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.telecomitalia.iotim.R;

public class KitStatusFragment extends BaseHandlerFragment implements Response.Listener, Response.ErrorListener {

    private static final String TAG = KitStatusFragment.class.getCanonicalName();

    private ImageView armAwayIcon, stayArmIcon, disarmIcon;
    private TextView armAwayLabel, stayArmLabel, disarmLabel,
            totalAlarmLabel, perimetralAlarmLabel, disarmAlarmLabel, kitNameLabel, progressLabel;
    private ProgressBar armAwayProgress, stayArmProgress, disarmProgress, loadingProgress;
    public ImageButton alarmInfoButton;

    /**
     * Last details payload; the disarm click reads its kit's default-PIN flag.
     */
    private GetKitDetailsData kitDetails;
    /**
     * Null until details carrying a kit arrive; every click handler branches on it.
     */
    private KitStatus currentStatus;
    /**
     * Target of the edit request in flight; statusCountdown promotes it to currentStatus once the
     * server accepts.
     */
    private KitStatus pendingStatus;
    /**
     * One-second tick of the exit-delay countdown; the DISARM branch of updateStatusView removes
     * it.
     */
    private Runnable statusCountdownTask;

    /**
     * Seconds left in the exit delay: 60 when it starts, and reset to 0 whenever an armed or
     * disarmed state is shown.
     */
    private int countdown = 0;
    /**
     * Set by the first details response or the first details error; after that, details errors
     * pass critical = false, which shows no dialog.
     */
    private boolean detailsLoaded = false;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Re-posting before the request keeps polling every 60 s whatever the response;
            // removeCallbacks on this runnable is the only way to stop the chain.
            handler.postDelayed(refreshTask, 60000);
            requestKitDetails();
        }
    };

    //delays the first refresh in onResume after a disarm
    private boolean resumeRefresh = false;
    //to check if countdown was finished
    private boolean countdownFinished = false;

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while paused; a request already queued still delivers its response.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes at once on resume, or only after 60 s when a disarm has just reported success.
        handler.postDelayed(
                refreshTask,
                resumeRefresh ? 60000 : 0
        );
        resumeRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logDebug(TAG, "onCreateView");
        // attachToRoot false lets the fragment manager add the view to the container itself.
        View v = inflater.inflate(R.layout.fragment_kit_status, container, false);

        // view
        armAwayIcon = (ImageView) v.findViewById(R.id.home_btn_system_arm_away);
        armAwayLabel = (TextView) v.findViewById(R.id.home_label_system_arm_away);
        stayArmIcon = (ImageView) v.findViewById(R.id.home_btn_system_arm_at_home);
        stayArmLabel = (TextView) v.findViewById(R.id.home_label_system_arm_at_home);
        disarmIcon = (ImageView) v.findViewById(R.id.home_btn_system_disarm);
        disarmLabel = (TextView) v.findViewById(R.id.home_label_system_disarm);
        loadingProgress = (ProgressBar) v.findViewById(R.id.progressBar);
        progressLabel = (TextView) v.findViewById(R.id.progressLabel);
        totalAlarmLabel = (TextView) v.findViewById(R.id.state_total_alarm);
        perimetralAlarmLabel = (TextView) v.findViewById(R.id.state_perimetral_alarm);
        disarmAlarmLabel = (TextView) v.findViewById(R.id.state_disarm_alarm);
        alarmInfoButton = (ImageButton) v.findViewById(R.id.btn_info_alarm);
        kitNameLabel = (TextView) v.findViewById(R.id.kit_name);
        armAwayProgress = (ProgressBar) v.findViewById(R.id.home_progress_arm_away);
        stayArmProgress = (ProgressBar) v.findViewById(R.id.home_progress_arm_at_home);
        disarmProgress = (ProgressBar) v.findViewById(R.id.home_progress_disarm);

        // icons
        armAwayIcon.setImageResource(R.drawable.ic_ov_alarm_total);
        stayArmIcon.setImageResource(R.drawable.ic_ov_alarm_home);
        disarmIcon.setImageResource(R.drawable.ic_ov_disarm);

        // events
        alarmInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.launchActivity(getActivity(), AlarmInfoActivity.class, 0, null);
            }
        });
        return v;
    }

    /**
     * With the listeners removed, no second status change can be sent while one is pending.
     */
    private void clearButtonListeners() {
        armAwayIcon.setOnClickListener(null);
        stayArmIcon.setOnClickListener(null);
        disarmIcon.setOnClickListener(null);
    }

    private void setButtonListeners() {
        armAwayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DISARM requests away arm; STAY_ARM, EXIT_DELAY, ALARM and null each show a
                // distinct error; AWAY_ARM and ENTER_DELAY fall through every branch and do
                // nothing.
                if(currentStatus == KitStatus.DISARM) {
                    requestStatusChange(KitStatus.AWAY_ARM, null);
                } else if (currentStatus == KitStatus.STAY_ARM) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_already_active_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == KitStatus.EXIT_DELAY) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == KitStatus.ALARM) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_progress_message), getString(R.string.alert_btn_close), null, null, null);
                } else if(currentStatus == null){
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_no_status_message), getString(R.string.alert_btn_close), null, null, null);
                }
            }
        });
        stayArmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the away button: only DISARM requests stay arm, and STAY_ARM or
                // ENTER_DELAY do nothing.
                if(currentStatus == KitStatus.DISARM) {
                    requestStatusChange(KitStatus.STAY_ARM, null);
                } else if (currentStatus == KitStatus.AWAY_ARM) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_already_active_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == KitStatus.EXIT_DELAY) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_message), getString(R.string.alert_btn_close), null, null, null);
                } else if(currentStatus == KitStatus.ALARM) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_progress_message), getString(R.string.alert_btn_close), null, null, null);
                } else if (currentStatus == null) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_activating_no_status_message), getString(R.string.alert_btn_close), null, null, null);
                }
            }
        });
        disarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any known state other than DISARM starts the disarm flow. A kit on its default
                // PIN opens AlertDisarmActivity without waiting for a result; otherwise
                // DisarmActivity returns to onActivityResult under request code 222.
                if (currentStatus != null && currentStatus != KitStatus.DISARM) {
                    if (!kitDetails.getKit().isDefaultPin()) {
                        Intent intent = new Intent(getActivity(), DisarmActivity.class);
                        startActivityForResult(intent, 222);
                    } else {
                        openActivity(AlertDisarmActivity.class, 0, null, false);
                    }
                } else if(currentStatus == null) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.alarm_disarming_message), getString(R.string.alert_btn_close), null, null, null);
                }
            }
        });
    }

    private void requestKitDetails() {
        //show the spinner only when no status message is shown
        if(progressLabel.getVisibility() == View.GONE) {
            loadingProgress.setVisibility(View.VISIBLE);
        }

        // Details responses go to the inner handler rather than to this fragment, so their errors
        // follow the detailsLoaded and countdownFinished rules; edit requests use the fragment's
        // own listeners.
        KitStatusResponseHandler handler = new KitStatusResponseHandler();
        GetKitDetailsRequest getKitDetailsRequest = new GetKitDetailsRequest(
                SessionStore.getUserId(),
                SessionStore.getRefreshToken(),
                handler,
                handler);
        IoTimApplication.getNetworkManager().addToRequestQueue(getKitDetailsRequest, GetKitDetailsResponse.class.getName());

        // Logs the request body decoded with the platform charset.
        Logger.logInfo(TAG, new String(getKitDetailsRequest.getBody()));
    }

    private void requestStatusChange(KitStatus status, String pin) {
        // Stops polling before the edit, so a refresh response cannot repaint the buttons over the
        // pending state.
        handler.removeCallbacks(refreshTask);
        this.pendingStatus = status;
        this.editKitStatus(pendingStatus, pin);
    }

    private void editKitStatus(KitStatus status, String pin) {
        clearButtonListeners();
        // A null token removes every runnable and message on the handler, including refreshTask
        // and any countdown tick. Polling comes back only from a later post: statusCountdown, the
        // error dialog's OK, restartRefresh or onResume.
        handler.removeCallbacksAndMessages(null);
        progressLabel.setVisibility(View.GONE);
        // Shows a spinner on the button being switched to, as feedback until the response.
        showStatusProgress(status);
        EditKitStatusRequest editKitStatusRequest = new EditKitStatusRequest(
                SessionStore.getUserId(),
                SessionStore.getRefreshToken(),
                pin,
                status,
                this,
                this);
        IoTimApplication.getNetworkManager().addToRequestQueue(editKitStatusRequest, EditKitStatusResponse.class.getName());
        Logger.logInfo(TAG, new String(editKitStatusRequest.getBody()));
    }

    private void showStatusProgress(KitStatus status) {
        switch(status) {
            // AWAY_ARM and EXIT_DELAY share the away spinner; ENTER_DELAY and ALARM show none.
            case AWAY_ARM:
            case EXIT_DELAY:
                armAwayProgress.setVisibility(View.VISIBLE);
                break;
            case STAY_ARM:
                stayArmProgress.setVisibility(View.VISIBLE);
                break;
            case DISARM:
                disarmProgress.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void hideStatusProgress() {
        armAwayProgress.setVisibility(View.GONE);
        stayArmProgress.setVisibility(View.GONE);
        disarmProgress.setVisibility(View.GONE);
    }

    /**
     * Resets all three buttons to their off icons and azure labels, then highlights only the one
     * matching status. ENTER_DELAY is drawn as away arm; ALARM and null highlight nothing. Each
     * call also restores the button listeners.
     */
    private void updateStatusView(KitStatus status) {
        // restore the button listeners cleared while a status change was pending
        setButtonListeners();
        hideStatusProgress();
        armAwayIcon.setImageResource(R.drawable.ic_ov_alarm_total);
        totalAlarmLabel.setTextColor(getResources().getColor(R.color.azure));
        armAwayLabel.setTextColor(getResources().getColor(R.color.azure));
        stayArmIcon.setImageResource(R.drawable.ic_ov_alarm_home);
        perimetralAlarmLabel.setTextColor(getResources().getColor(R.color.azure));
        stayArmLabel.setTextColor(getResources().getColor(R.color.azure));
        disarmIcon.setImageResource(R.drawable.ic_ov_disarm);
        disarmAlarmLabel.setTextColor(getResources().getColor(R.color.azure));
        disarmLabel.setTextColor(getResources().getColor(R.color.azure));

        progressLabel.setVisibility(View.GONE);
        if(status != null) {
            if(status.equals(KitStatus.EXIT_DELAY)) {
                // hideStatusProgress above has just hidden this spinner, so EXIT_DELAY needs it
                // shown again.
                armAwayProgress.setVisibility(View.VISIBLE);
            } else {
                armAwayProgress.setVisibility(View.GONE);
            }
            switch (status) {
                case EXIT_DELAY:
                    progressLabel.setVisibility(View.VISIBLE);
                    // A countdown of 0 or less means no local tick is running, e.g. an exit delay
                    // seen only through polling, so a static text is shown; otherwise the tick
                    // owns the label text.
                    if (countdown <= 0) {
                        progressLabel.setText(R.string.home_arm_away_wait_no_time);
                    }
                    break;
                case AWAY_ARM:
                case ENTER_DELAY:
                    armAwayIcon.setImageResource(R.drawable.ic_ov_alarm_total_on);
                    totalAlarmLabel.setTextColor(getResources().getColor(R.color.green));
                    armAwayLabel.setTextColor(getResources().getColor(R.color.green));
                    countdown = 0;
                    break;
                case STAY_ARM:
                    stayArmIcon.setImageResource(R.drawable.ic_ov_alarm_home_on);
                    perimetralAlarmLabel.setTextColor(getResources().getColor(R.color.green));
                    stayArmLabel.setTextColor(getResources().getColor(R.color.green));
                    countdown = 0;
                    break;
                case DISARM:
                    disarmIcon.setImageResource(R.drawable.ic_ov_disarm_on);
                    disarmAlarmLabel.setTextColor(getResources().getColor(R.color.green));
                    disarmLabel.setTextColor(getResources().getColor(R.color.green));
                    try{
                        // Stops a running exit-delay countdown once disarm is displayed.
                        handler.removeCallbacks(statusCountdownTask);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    countdown = 0;
                    break;
                case ALARM:
                    // With no break, this falls into default, which only breaks.
                    progressLabel.setVisibility(View.VISIBLE);
                    progressLabel.setText(R.string.system_alarm_in_progress);
                default:
                    break;

            }
        }
    }

    /**
     * currentStatus is read from data.getKit() first, when data and its kit are non-null.
     */
    private void onKitDetailsReceived(GetKitDetailsData data) {
        // A response can arrive after the fragment has detached, when its resources and views are
        // no longer usable.
        if(isAdded() && getActivity() != null) {
            detailsLoaded = true;
            progressLabel.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            kitDetails = data;
            if (data != null && data.getKit() != null) {
                currentStatus = data.getKit().getStatus();
            }
            if(data != null) {
                if(kitDetails.getDevices() != null) {
                    // Only the first device that UiUtils.isIpGateway accepts supplies the
                    // activation code; with no match, the stored code stays as it was.
                    for (Device d : data.getDevices()) {
                        if (UiUtils.isIpGateway(d)) {
                            SessionStore.setActivationCode(d.getMac_zid());
                            break;
                        }
                    }
                }
                if (kitDetails.getKit() != null) {
                    // The kit's access_mode value is what gets stored as the retry count.
                    SessionStore.setRetryCount(data.getKit().getAccess_mode());
                    setKitName(kitDetails.getKit().getName());
                    updateStatusView(kitDetails.getKit().getStatus());
                }
            }
        }
    }

    private void setKitName(String name) {
        kitNameLabel.setText(name);
    }

    private void showErrorDialog(String title, String message, boolean critical) {
        // A non-critical call only hides the spinner and shows nothing.
        loadingProgress.setVisibility(View.GONE);
        //pause the refresh task until the user confirms the dialog
        if(critical) {
            handler.removeCallbacks(refreshTask);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Posting instead of calling directly makes the refresh run on the handler
                    // after the dialog closes.
                    handler.post(refreshTask);
                }
            };
            showAlert(title, message, IoTimApplication.getContext().getString(R.string.alert_btn_ok), listener, null, null);
        }
    }

    /**
     * Runs when the server accepts an edit. The pending state becomes current, and the next
     * refresh is pushed 120 s out. Away arm is turned into EXIT_DELAY with a 60-second local
     * countdown; every other state is displayed directly.
     */
    private void statusCountdown() {
        currentStatus = pendingStatus;
        loadingProgress.setVisibility(View.GONE);
        // 2 min, so the refresh does not run during the countdown
        handler.postDelayed(refreshTask, 120000);
        switch (currentStatus) {
            case AWAY_ARM:
                countdown = 60;
                currentStatus = KitStatus.EXIT_DELAY;
                progressLabel.setVisibility(View.VISIBLE);
                statusCountdownTask = new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs at once and shows 60, then each tick shows the value
                        // and decrements it. The ticks show 60 down to 1, one second apart; after
                        // the tick that shows 1, the count reaches 0 and a fresh details request
                        // is sent about 59 s after the first tick.
                        String s = getString(R.string.home_arm_away_wait, countdown);
                        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(s);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        // Bolds the first place the number's digits occur in the formatted text,
                        // e.g. with 45 the two characters "45".
                        spanBuilder.setSpan(styleSpan, s.indexOf(String.valueOf(countdown)),
                                s.indexOf(String.valueOf(countdown)) + String.valueOf(countdown).length(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        progressLabel.setText(spanBuilder);
                        countdown--;
                        if (countdown > 0) {
                            handler.postDelayed(this, 1000);
                        } else {
                            progressLabel.setText(R.string.home_arm_away_wait_no_time);
                            countdownFinished = true;
                            requestKitDetails();
                        }
                    }
                };
                handler.post(statusCountdownTask);
                break;
            default:
                break;
        }
        // countdown is 60 here, so updateStatusView leaves the label text to the tick posted just
        // above.
        updateStatusView(currentStatus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the code DisarmActivity is started with. RESULT_OK is taken as a completed disarm
        // without asking the server. onActivityResult runs before onResume, so the flag is already
        // set when onResume reads it.
        if(requestCode == 222 && resultCode == Activity.RESULT_OK) {
            //delay the next refresh in onResume
            resumeRefresh = true;
            setButtonListeners();
            currentStatus = KitStatus.DISARM;
            updateStatusView(currentStatus);
        }
    }

    /**
     * Removing first prevents two self-reposting chains from running at the same time.
     */
    public void restartRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * Error listener for edit requests. It restores the button listeners and hides the spinners
     * even when detached, and always passes critical = true, so polling stays paused until the
     * dialog's OK.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Logger.logInfo(TAG, "onErrorResponse()" + error.getLocalizedMessage());
        // When error.networkResponse.statusCode is 6 the home screen opens, as with result code 6, and the dialog below
        // still follows.
        if(error.networkResponse != null && error.networkResponse.statusCode == 6) {
            openHomeScreen();
        }
        setButtonListeners();
        hideStatusProgress();
        if (!isAdded()) {
            return;
        }
        if (error instanceof NoConnectionError) {
            showErrorDialog(getString(R.string.alert_error_title), getString(R.string.generic_no_connection), true);
        } else {
            showErrorDialog(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), true);
        }
    }

    /**
     * Handles edit-request results. Code 0 with type EDIT_KIT_STATUS starts statusCountdown, and
     * code 0 with any other type is ignored. Code 6 opens the home screen; any other code shows
     * the server's message in a critical dialog.
     */
    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse() \n" + response.toString());
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case EDIT_KIT_STATUS:
                        statusCountdown();
                        break;
                }
                break;
            case 6:
                openHomeScreen();
                break;
            default:
                showErrorDialog(getString(R.string.alert_error_title), response.getResult().getMessage(), true);
                break;
        }
    }

    /**
     * Listener for kit-details requests only, kept apart from the fragment's own edit-request
     * listener.
     */
    private class KitStatusResponseHandler implements Response.Listener, Response.ErrorListener {

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            Logger.logInfo(TAG, "onErrorResponse()" + error.getLocalizedMessage());
            if(error.networkResponse != null && error.networkResponse.statusCode == 6) {
                openHomeScreen();
            }
            if(getView() != null && isAdded()) {
                // A connection error right after the countdown's final fetch gets its own message
                // once, and the flag is then cleared. Any other error shows the generic dialog
                // only if details never loaded; afterwards, failed polls stay silent, and
                // refreshTask has already re-posted itself.
                if (error instanceof NoConnectionError && countdownFinished) {
                    countdownFinished = false;
                    showErrorDialog(getString(R.string.alert_error_title), getString(R.string.update_kit_status_network_error), true);
                } else {
                    showErrorDialog(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message),
                            !detailsLoaded); //show the dialog only until the details have been loaded once
                    detailsLoaded = true;
                }
            }
        }

        /**
         * Code 0 with type GET_KIT_DETAILS hands the data to onKitDetailsReceived, and code 6
         * opens the home screen. Other codes show the server message only until details have
         * loaded once; the isAdded check is there because getString needs an attached fragment.
         */
        public void handleResponse(BaseResponse response) {
            Logger.logInfo(TAG, "onResponse() \n" + response.toString());
            switch (response.getResult().getCode()) {
                case 0:
                    switch (response.getType()) {
                        case GET_KIT_DETAILS:
                            onKitDetailsReceived((GetKitDetailsData) response.getData());
                            break;
                    }
                    break;
                case 6:
                    openHomeScreen();
                    break;
                default:
                    if (isAdded()) {
                        showErrorDialog(getString(R.string.alert_error_title), response.getResult().getMessage(),
                                //show the dialog only until the details have been loaded once
                                !detailsLoaded);
                        detailsLoaded = true;
                    }
                    break;
            }
        }
    }
}
