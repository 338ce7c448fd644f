/*
 * Drives removal of a Z-Wave device through the hub named by the "extra_alyt" extra while a row of
 * dots animates. A start request goes out on creation, and a successful reply schedules a status
 * poll ten seconds later. Each polled status then ends the screen with a success result, opens a
 * retry dialog, or schedules another poll. Failed result codes resend the start request; polls and
 * resends share retryCounter, so together they stop at maxRetries. Leaving asks for confirmation
 * through AlertIotDialogActivity, then sends a stop request. Every exit path clears both handlers.
 */
package it.tellemex.dornero.activities.iot;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.GetLearningStatus;
import it.tellemex.dornero.networking.request.iot.StartRemovingZwaveRequest;
import it.tellemex.dornero.networking.request.iot.StopRemovingZwaveRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetAlytAviableData;
import it.tellemex.dornero.networking.response.iot.GetLearningStatusData;
import it.tellemex.dornero.networking.response.iot.GetLearningStatusResponse;
import it.tellemex.dornero.networking.response.iot.StartZwaveResponse;
import it.tellemex.dornero.networking.response.iot.StopZwaveResponse;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

public class RemoveAlytActivity extends BaseActivity implements Response.Listener, Response.ErrorListener {

    private static final String TAG = RemoveAlytActivity.class.getName();
    /**
     * Runs the dot animation, while handler runs the status polls, so each can be cancelled on its
     * own.
     */
    private Handler uiHandler;
    /**
     * Counts scheduled status polls and start resends against maxRetries. It is reset only when the user retries
     * from the failure dialog.
     */
    private int retryCounter = 0;
    private String alytCode;
    private Handler handler = new Handler();
    /**
     * Set by stopRemoving and cleared by startRemoving; after a stop, a network error closes the
     * screen instead of offering a retry.
     */
    private boolean stopRequested = false;

    /**
     * The seven dot views; currLoad is the index of the next one to reveal.
     */
    private List<View> load = new ArrayList<>();
    private int currLoad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_alyt);
        alytCode = getIntent()
                .getExtras().getString("extra_alyt");

        // Same confirmation as the back key; removal continues unless the dialog returns the
        // confirm code.
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title_dialog", getString(R.string.alert_error_title));
                bundle.putString("text_dialog", getString(R.string.alyt_exit_search));
                bundle.putString("button_dialog", getString(R.string.alert_btn_yes));
                bundle.putBoolean("show_cancel", true);
                bundle.putInt("image_resource", R.drawable.ico_popup_alert);
                launchActivityForResult(AlertIotDialogActivity.class, bundle, exitDialogRequest);
            }
        });

        // progress bar animation
        LinearLayout parent = (LinearLayout) findViewById(R.id.progressLayout);
        addIndicatorDots(parent);

        uiHandler = new Handler();
        startRemoving();
    }

    private void addIndicatorDots(LinearLayout progressLayout) {
        float pixel = getResources().getDisplayMetrics().density;
        // Each dot is one density-scaled pixel wider than the one before, from 7 to 13 dp; at
        // density 2 that is 14 to 26 px. Every dot starts hidden.
        for (int i = 0; i < 7; i++) {
            int diameter = (int) ((7 + i) * pixel);
            Bitmap mutableBitmap = createDotBitmap(diameter);

            ImageView ivtemp = new ImageView(this);
            ivtemp.setVisibility(View.GONE);
            ivtemp.setImageBitmap(mutableBitmap);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0)
                params.leftMargin = (int) getResources().getDimension(R.dimen.small_margin);
            params.gravity = Gravity.CENTER_VERTICAL;
            progressLayout.addView(ivtemp, params);
            load.add(ivtemp);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick reveals one more dot. After the seventh, currLoad wraps to 0, and the next
            // tick hides all of them before showing the first again: dot 0, dots 0–1, …, dots 0–6,
            // then dot 0 alone.
            if (currLoad == 0) {
                for (View v : load) {
                    v.setVisibility(View.GONE);
                }
            }
            load.get(currLoad).setVisibility(View.VISIBLE);
            currLoad++;
            currLoad = currLoad % 7;

            uiHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The animation runs only while the activity is resumed; onPause removes the pending tick
        // so the loop stops rescheduling itself.
        uiHandler.postDelayed(runnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHandler.removeCallbacks(runnable);
    }

    private Bitmap createDotBitmap(int diameter) {
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, diameter, diameter);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the bitmap to transparent so only the white anti-aliased circle filling the
        // square shows.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawOval(rectF, paint);

        return bitmap;
    }

    private void startRemoving() {
        // Clearing the flag makes later errors lead to the retry dialog again.
        stopRequested = false;
        StartRemovingZwaveRequest request = new StartRemovingZwaveRequest(alytCode, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, StartZwaveResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    private Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            // Asks for the hub's "zwave" learning status; the reply comes back to this activity's
            // onResponse or onErrorResponse.
            GetLearningStatus request = new GetLearningStatus(alytCode, "zwave", RemoveAlytActivity.this, RemoveAlytActivity.this);
            IoTimApplication.getNetworkManager().addToRequestQueue(request, GetLearningStatusResponse.class.getName());
            Logger.logInfo(TAG, new String(request.getBody()));
        }
    };

    private void scheduleStatusPoll() {
        // The counter rises before the poll is posted; the fourth poll brings it to 4, and a
        // further pending status then shows the retry dialog.
        retryCounter++;
        handler.postDelayed(mStatusChecker, retryDelayMs);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo(TAG, "error: " + error.getMessage());
        // Without a connection the user can only acknowledge and leave. Other errors close the
        // screen if a stop was requested, and otherwise offer a retry.
        if (error instanceof NoConnectionError) {
            showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                    IoTimApplication.getContext().getString(R.string.alert_no_connection),
                    null, null,
                    IoTimApplication.getContext().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            uiHandler.removeCallbacks(runnable);
                            handler.removeCallbacks(mStatusChecker);
                        }
                    });
        } else if (stopRequested) {
            finish();
            uiHandler.removeCallbacks(runnable);
            handler.removeCallbacks(mStatusChecker);
        } else {
            showRetryDialog();
        }
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("title_dialog", getString(R.string.alert_error_title));
        bundle.putString("text_dialog", getString(R.string.alyt_exit_search));
        bundle.putString("button_dialog", getString(R.string.alert_btn_yes));
        bundle.putBoolean("show_cancel", true);
        bundle.putInt("image_resource", R.drawable.ico_popup_alert);
        launchActivityForResult(AlertIotDialogActivity.class, bundle, exitDialogRequest);
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse: " + response);
        // Code 0 is routed by response type and code 6 sends the user to the home screen. Any
        // other code resends the start request until the counter reaches maxRetries.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case START_ZWAVE:
                        scheduleStatusPoll();
                        break;
                    case STOP_ZWAVE:
                        finish();
                        uiHandler.removeCallbacks(runnable);
                        handler.removeCallbacks(mStatusChecker);
                        break;
                    // This branch treats the response as a GetLearningStatusResponse and hands its
                    // data on.
                    case GET_ALYT_DEVICES:
                        GetAlytAviableData statusData =
                                ((GetLearningStatusResponse) response).getData();
                        handleLearningStatus(statusData);
                        break;
                }
                break;
            case 6:
                openHomeScreen();
                break;
            default:
                // Each resend of the start request counts toward maxRetries, as does each
                // scheduled poll.
                if (retryCounter < maxRetries) {
                    retryCounter++;
                    startRemoving();
                } else
                    showRetryDialog();
        }
    }

    @Override
    public void onResponse(Object o) {
        BaseResponse response = (BaseResponse) o;
        handleResponse(response);
    }

    private void showRetryDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title_dialog", getString(R.string.alyt_remove_fail_title));
        bundle.putString("text_dialog", getString(R.string.alyt_remove_fail_subtitle));
        bundle.putString("button_dialog", getString(R.string.alert_btn_retry));
        bundle.putBoolean("show_cancel", true);
        bundle.putInt("image_resource", R.drawable.ico_popup_alert);
        launchActivityForResult(AlertIotDialogActivity.class, bundle, failDialogRequest);
    }

    private void handleLearningStatus(GetAlytAviableData data) {
        // A missing state becomes unknown, so it falls through to another poll instead of matching
        // done or idle.
        if (data != null && data.getStatusData() != null && data.getStatusData().getStateMachine() == null) {
            data.getStatusData().setStateMachine(GetLearningStatusData.ZwStatus.unknown);
        }
        if (data != null && data.getStatusData() != null &&
                data.getStatusData().getStateMachine() == GetLearningStatusData.ZwStatus.node_status_done_remove) {
            // Removal finished: the success result is set and both handlers are cleared.
            finishWithSuccess();
            finish();
            uiHandler.removeCallbacks(runnable);
            handler.removeCallbacks(mStatusChecker);
        } else if (data != null && data.getStatusData() != null &&
                data.getStatusData().getStateMachine() == GetLearningStatusData.ZwStatus.idle) {
            // An idle state ends polling and offers a retry at once.
            showRetryDialog();
        } else {
            // Any other state, including missing data, polls again. Starting from 0 with a
            // successful start, polls run at counts 1 to 4, about 40 seconds, before the dialog
            // appears.
            if (retryCounter < maxRetries)
                scheduleStatusPoll();
            else
                showRetryDialog();
        }
    }

    private void finishWithSuccess() {
        // result code reported to the caller when the device was removed
        setResult(32689);
        finish();
        uiHandler.removeCallbacks(runnable);
        handler.removeCallbacks(mStatusChecker);
    }

    private void stopRemoving() {
        // With the flag set, an error answer also closes the screen; a successful STOP_ZWAVE reply
        // closes it from handleResponse.
        stopRequested = true;
        StopRemovingZwaveRequest request = new StopRemovingZwaveRequest(alytCode, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, StopZwaveResponse.class.getName());
        Logger.logInfo(TAG, "Request: " + new String(request.getBody()));
    }

    /**
     * Request codes that tell the exit-confirmation dialog and the failure dialog apart in
     * onActivityResult.
     */
    private static int exitDialogRequest = 12123;
    private static int failDialogRequest = 31678;
    /**
     * Delay between a successful start or status reply and the next poll.
     */
    private static int retryDelayMs = 10000;
    /**
     * Shared limit for polls and start resends.
     */
    private static int maxRetries = 4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 31459: the dialog's confirm button was pressed
        if (requestCode == exitDialogRequest && resultCode
                == 31459) {
            stopRemoving();
        } else if (requestCode == failDialogRequest && resultCode
                == 31459) {
            // A retry starts a fresh budget: the counter is reset before the start request is
            // resent.
            retryCounter = 0;
            startRemoving();
        } else if (requestCode == failDialogRequest) {
            stopRemoving();
        }
    }
}
