/*
 * Requests that a device be added and shows a waiting screen until the new device can be
 * identified. onCreateView sends the add request, typed IP when a sensorId argument is present and
 * RF otherwise. When it completes, onCompleted loads the device list, and showDeviceList compares
 * it with the host's known devices to pick the newly added one before switching to the success
 * layout. Meanwhile a Handler cycles seven growing white dots once a second; it is posted in
 * onResume and removed in onPause. Errors show an alert whose retry button repeats the add
 * request.
 */
package it.tellemex.dornero.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.tellemex.dornero.activities.view.MainView;
import it.tellemex.dornero.api.AddDeviceRequester;
import it.tellemex.dornero.api.KitDetailsPresenter;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.TrackObject;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.streaming.callbacks.DeviceListLoadView;
import it.tellemex.dornero.streaming.callbacks.MessageView;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDeviceRequestFragment extends BaseFragment implements	MessageView, DeviceListLoadView{

    /**
     * Null means an RF sensor is being added and non-null an IP camera; it selects both the
     * request type and which new device showDeviceList accepts.
     */
    private String sensorId;
    private AddDeviceRequester requester;
    private MainView host;
    private KitDetailsPresenter searcher;
    private Handler handler;
    /**
     * Holds the seven dot views built by addProgressViews; progressRunnable indexes it with
     * progressIndex, which stays within 0..6.
     */
    private List<View> progressViews = new ArrayList<>();
    private int progressIndex = 0;

    private Device device;

    private String deviceName;

    /**
     * Reveals one more dot each tick, so after k ticks the first k dots are visible. Trace: ticks
     * show dots 0 to 6 in turn, the index wraps to 0, and the eighth tick hides all dots and shows
     * dot 0 again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            if (progressIndex == 0) {
                for (View v : progressViews) {
                    v.setVisibility(View.GONE);
                }
            }

            progressViews.get(progressIndex).setVisibility(View.VISIBLE);

            progressIndex++;
            // The modulus 7 must match the number of dots built in addProgressViews, or get would
            // go out of range or some dots would never show.
            progressIndex = progressIndex % 7;

            // Reposts itself, so the cycle keeps running until onPause removes the callback.
            handler.postDelayed(progressRunnable, 1000);
        }
    };

    /**
     * A null id leaves the key out of the arguments, so onAttach keeps sensorId null and the
     * fragment runs in RF sensor mode.
     */
    public static Fragment newInstance(String id) {

        Bundle arg = new Bundle();
        if (id != null) {
            arg.putString("sensorId", id);
        }
        AddDeviceRequestFragment fragment = new AddDeviceRequestFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null && args.containsKey("sensorId")) {
            sensorId = args.getString("sensorId");
        }

        host = (MainView) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_adddevice_request, container, false);

        addProgressViews((LinearLayout) view.findViewById(R.id.progressLayout));

        handler = new Handler();

        requester = new AddDeviceRequester(this);
        searcher = new KitDetailsPresenter(this);
        // The add request is sent on every view creation, so a recreated view sends it again.
        String type = sensorId == null ? "RF" : "IP";
        requester.addDevice(sensorId, type);

        // The sensor alert layout only applies to RF sensors, so it is hidden when adding a
        // camera.
        if (sensorId != null) {
            view.findViewById(R.id.alert_sensor_layout).setVisibility(View.GONE);
        }

        ((TextView)view.findViewById(R.id.goToDashboard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.setResult(123);
                host.finish();
            }
        });

        Button addAnotherDevice = (Button) view.findViewById(R.id.add_new_device);
        addAnotherDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.showLoading();
            }
        });
        return view;

    }

    /**
     * Builds seven hidden dots whose size grows by one density-scaled step each. For example, at
     * density 2 the sizes are 14, 16, ... 26 px. Every dot after the first gets a small left
     * margin so the row is spaced out.
     */
    private void addProgressViews(LinearLayout parent) {

        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < 7; i++) {
            int radius = (int)(density * (7 + i));

            Bitmap circleBitmap = createCircleBitmap(radius);

            ImageView imageView = new ImageView(getContext());
            imageView.setVisibility(View.GONE);
            imageView.setImageBitmap(circleBitmap);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (i > 0) {
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.small_margin);
            }
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            parent.addView(imageView, layoutParams);
            progressViews.add(imageView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first tick comes one second after resuming; removing the callback in onPause stops
        // ticks from touching views while the fragment is paused.
        handler.postDelayed(progressRunnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(progressRunnable);
       }

    /**
     * Draws a filled, anti-aliased white circle inside a radius-by-radius square, so the value
     * passed in is the side of the bitmap and thus the circle's diameter in pixels.
     */
    private Bitmap createCircleBitmap(int radius) {

        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffffffff;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, radius, radius);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears to fully transparent so the corners outside the oval stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        return output;
    }

    /**
     * Logs the add event to analytics and replaces the wait and intermediate layouts with the
     * success layout. It then fills the name, icon and ID from whatever showDeviceList picked.
     * With no name it falls back to a generic sensor or camera label, and with no device it hides
     * the ID.
     */
    private void updateSuccessView() {

        if (getView() != null) {

            // Tracking add device
            HashMap<String,Object> successData = new HashMap<>();
            successData.put(getString(R.string.tracking_dev_name),getString(R.string.security_name));

            AnalyticsTracker.trackAction(new TrackObject((getString(R.string.tracking_dev_added)), successData));

            getView().findViewById(R.id.successLayout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.waitLayout).setVisibility(View.GONE);
            getView().findViewById(R.id.intermediateLayout).setVisibility(View.GONE);

            // A null name is treated as empty, so a single length check decides whether the
            // fallback label is used.
            String name = deviceName == null ? "" : deviceName;

            TextView typeView = (TextView) getView().findViewById(R.id.deviceType);
            if (sensorId == null) {
                if (name.length() == 0) {
                    typeView.setText(getString(R.string.add_device_sensor));
                } else {
                    typeView.setText(name);
                }
                ImageView imageView = (ImageView) getView().findViewById(R.id.iconType);
                imageView.setImageResource(R.drawable.ic_ov_sensor_w);
                // The generic sensor icon stays unless UiUtils returns a positive resource id for
                // this device's type and nature.
                if (device != null) {
                    int deviceIcon = UiUtils.getWhiteIcon(device.getType(), device.getNature());
                    if (deviceIcon > 0) {
                        imageView.setImageResource(deviceIcon);
                    }
                }
            } else {
                if (name.length() == 0) {
                    typeView.setText(getString(R.string.add_device_cam));
                } else {
                    typeView.setText(name);
                }
            }

            TextView usnView = (TextView) getView().findViewById(R.id.deviceID);
            if (device == null) {
                usnView.setVisibility(View.GONE);
            } else {
                usnView.setText("ID " + device.getMac_zid());
            }

            host.hideLoading();
        }
    }

    /**
     * Skips the update when a callback arrives after the fragment has lost its view or activity.
     */
    private void refreshUi() {
        if (getView() != null && getActivity() != null) {
            updateSuccessView();
        }
    }
    
    /**
     * The add request succeeded, so the device list is loaded next to find the new device; nothing
     * is loaded if the fragment is no longer attached.
     */
    @Override
    public void onCompleted() {
        if (isAdded() && getActivity()!= null){
            searcher.loadKitDetails();
        }
    }

    @Override
    public void onError(String error) {
    	 if (isAdded() && getActivity()!= null){
        		view.showAlert(getString(R.string.alert_error_title), error,
        				getString(R.string.alert_btn_close),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								host.showLoading();
							}
						},
                        getString(R.string.alert_btn_retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Retry repeats the same request, deriving the type from sensorId
                                // exactly as onCreateView does.
                                String type = sensorId == null ? "RF" : "IP";
                                requester.addDevice(sensorId, type);
                            }
                        });
        }

    }

    /**
     * Called when the list load reports a message instead of devices; the success view is still
     * shown, with the name cleared so the generic label appears.
     */
    @Override
    public void showListMessage(String message) {
        deviceName=null;
        refreshUi();
    }

    /**
     * Finds the new device as one whose mac_zid the host does not know yet. Devices are keyed by
     * mac_zid, so for duplicates the last entry wins, and then the host's devices are removed. The
     * first remaining device of the right kind is taken: an IP camera in camera mode, or anything
     * that is neither an IP camera nor an IP gateway in sensor mode. HashMap iteration order is
     * not fixed, so if several new devices qualify, which one is chosen is not determined.
     */
    @Override
    public void showDeviceList(List<Device> devices) {

        Map<String, Device> stringDeviceHashMap = new HashMap<>();

        for (Device device : devices) {
            stringDeviceHashMap.put(device.getMac_zid(), device);
        }

        List<Device> controlDevices = host.getDevices();

        for (Device controlDevice : controlDevices) {
            stringDeviceHashMap.remove(controlDevice.getMac_zid());
        }

        for (String key : stringDeviceHashMap.keySet()) {

            Device newDevice = stringDeviceHashMap.get(key);
            if (sensorId != null && UiUtils.isIpCamera(newDevice)) {
                deviceName = newDevice.getName();
                device = newDevice;
               break;
            } else if (sensorId == null &&
                    !UiUtils.isIpCamera(newDevice) &&
                    !UiUtils.isIpGateway(newDevice)) {
                deviceName = newDevice.getName();
                device = newDevice;
                break;
            }
        }

        // Runs even when nothing matched; the success view then shows the generic label, and the
        // ID is hidden while no device has been picked.
        refreshUi();

    }

	@Override
	public void onRetry() {
        openHomeScreen();
		
	}
}
