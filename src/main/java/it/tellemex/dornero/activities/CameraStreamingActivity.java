/*
 * Displays camera frames in a polling loop, showing either live frames or, when a record id is
 * passed, recorded images starting from that id. Each request goes to a CameraStreamer, which
 * answers through showBitmap or showBitmapError. Both callbacks schedule refreshTask 3 seconds
 * later, and refreshTask sends the next request, so a new request follows each reply. onStop
 * cancels the pending refresh and onStart resumes the loop, with the stopped and requestInFlight
 * flags keeping requests from doubling up across the pause.
 */
package it.tellemex.dornero.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.api.CameraStreamer;
import it.tellemex.dornero.streaming.callbacks.BitmapView;
import it.telecomitalia.iotim.R;

public class CameraStreamingActivity extends BaseActivity implements BitmapView {

    private static final String TAG = CameraStreamingActivity.class.getName();

    private ImageView imageView;
    private TextView titleText;
    private ImageView cancelButton;
    private CameraStreamer streamer;
    private String cameraName;

    /**
     * Set in onStop and cleared in onStart; replies that arrive while it is set are dropped and do
     * not reschedule.
     */
    private boolean stopped = false;
    /**
     * Limits the error dialog to one showing per activity instance; later errors only reschedule.
     */
    private boolean errorShown = false;
    /**
     * True from sending a request until a callback arrives, so onStart skips a new request while a
     * reply from before onStop is still pending.
     */
    private boolean requestInFlight = false;
    /**
     * True when no record id was passed; it makes every request use requestStreaming rather than
     * requestNextImage.
     */
    private boolean liveMode;

    private Handler handler = new Handler();

    private String serviceId = null;
    private String otherId = null;
    private String cameraType = null;

    /**
     * Sends the next request of the loop; only the two callbacks post it, each 3000 ms after a
     * reply.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            requestInFlight = true;
            if (liveMode) {
                streamer.requestStreaming();
            }
            else {
                streamer.requestNextImage();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_streaming);

        imageView = findViewById(R.id.image_view);
        titleText = findViewById(R.id.text_view);
        cancelButton = findViewById(R.id.cancel_action);

        // A missing extra is replaced by a new AlytDevice so the getters below can still be
        // called.
        AlytDevice device = (AlytDevice) getIntent().getSerializableExtra("camera_data");

        if (device == null) {
            device = new AlytDevice();
        }

        otherId = device.getOtherID();

        // Device type 400 selects the first camera type string; every other type gets the second.
        cameraType = device.getDeviceType() == 400 ? "foscam" : "dlink";

        serviceId = getIntent().getStringExtra("service_id_extra");

        streamer = new CameraStreamer(serviceId, otherId, cameraType, this);

        // Without a record id the camera is shown live
        int recordId = getIntent().getIntExtra("record_id", -1);
        liveMode = recordId < 0;
        findViewById(R.id.rec_title).setVisibility(liveMode ? View.GONE: View.VISIBLE);

        // In recorded mode the streamer is seeded with the previous image name and the record id
        // as the starting index, before onStart sends the first request.
        if(!liveMode) {
            String previous = getIntent().getStringExtra("previous");
            streamer.setNextImageName(previous);
            streamer.setImageIndex(recordId);
        }

        cameraName = getIntent().getStringExtra("camera_name");
        titleText.setText(cameraName);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Makes the first request unless one is still in flight. Later requests come only from
        // refreshTask.
        if (!requestInFlight) {
            requestInFlight = true;
            if (liveMode) {
                streamer.requestStreaming();
            }
            else {
                streamer.requestNextImage();
            }
        }

        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Removing the pending refresh stops the loop while the screen is hidden. onStart restarts
        // it, with a new request unless one is still in flight.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //region interface callbacks
    @Override
    public void showBitmap(Bitmap bitmap) {
        // Cleared before the stopped check, so a reply that arrives after onStop lets the next
        // onStart send a fresh request.
        requestInFlight = false;

        if (isFinishing() || stopped) {
            return;
        }

        imageView.setImageBitmap(bitmap);
        // Schedules the next request; the 3-second delay counts from when this frame arrives, not
        // from when it was requested.
        handler.postDelayed(refreshTask, 3000);
    }

    @Override
    public void showBitmapError(String error) {
        requestInFlight = false;


        if (isFinishing() || stopped) {
            return;
        }

        if (!errorShown) {

            showAlert(getString(R.string.alert_error_title), error, getString(R.string.alert_btn_close), null, null, null);
            errorShown = true;
        }

        // Errors keep the loop running at the same 3-second pace, so polling continues after a
        // failed request without user action.
        handler.postDelayed(refreshTask, 3000);
    }
    //endregion

}
