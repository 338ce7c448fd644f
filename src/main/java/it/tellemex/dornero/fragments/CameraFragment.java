/*
 * Shows one camera, chosen by its MAC address argument, either as a detail view or as a list item.
 * A CameraPresenter built in onCreateView drives the screen through the ExtendedActivityView
 * callbacks. While the fragment is resumed, a runnable on handler2 asks the presenter for a new
 * snapshot every 60 seconds. In detail mode a switch stores the camera as the favourite in shared
 * preferences and broadcasts FORCE_CAM_UPDATE. List-mode instances listen for that broadcast
 * between onAttach and onDetach and reload their cameras.
 */
package it.tellemex.dornero.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import it.tellemex.dornero.activities.LiveStreamingActivity;
import it.tellemex.dornero.activities.view.ImageCallback;
import it.tellemex.dornero.activities.view.base.ExtendedActivityView;
import it.tellemex.dornero.presenter.CameraItemView;
import it.tellemex.dornero.presenter.CameraPresenter;
import it.telecomitalia.iotim.R;

public class CameraFragment extends BaseHandlerFragment implements ExtendedActivityView {

    /**
     * Defaults to true and is replaced by the detail argument in onAttach. It decides whether the
     * receiver is registered, which layout parts are shown and which progress bar is used.
     */
    private boolean detail = true;
    private String macAddress;

    private TextView nameText;
    private TextView emptyText;
    private ImageView image;
    /**
     * Separate from the inherited handler. It carries only refreshRunnable, which is posted in
     * onResume and removed in onPause.
     */
    private Handler handler2;
    private CameraItemView presenter;

    public static CameraFragment newInstance(boolean detail, String macAddress) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putBoolean("detail", detail);
        if (macAddress != null) {
            args.putString("macAddress", macAddress);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        if (args != null) {
            this.detail = args.getBoolean("detail", true);
            this.macAddress = args.getString("macAddress", null);
        }

        // The receiver is registered only in list mode, and onDetach unregisters it under the same
        // condition, so the two calls pair up as long as detail does not change in between.
        if (!detail) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(forceUpdateReceiver, new IntentFilter("it.tellemex.dornero.FORCE_CAM_UPDATE"));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (!detail) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(forceUpdateReceiver);
        }
    }

    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Posting the next run before loading keeps the 60 000 ms cycle going. Only onPause's
            // removeCallbacks stops it.
            handler2.postDelayed(refreshRunnable, 60 * 1000L);
            presenter.loadSnapshot();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_cam, container, false);
        nameText = (TextView) rootView.findViewById(R.id.camName);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        image = (ImageView) rootView.findViewById(R.id.camImage);
        // Built from the MAC address read in onAttach. refreshRunnable, the play button and
        // forceUpdateReceiver all call into this instance.
        presenter = new CameraPresenter(this, macAddress, true);
        handler2 = new Handler();

        final ImageView playButton = (ImageView) rootView.findViewById(R.id.playButton);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.retry();
            }
        });

        if (detail) {
            LinearLayout llBottomCamInfo = (LinearLayout) rootView.findViewById(R.id.bottomCamInfo);
            llBottomCamInfo.setVisibility(View.GONE);
            image.setImageResource(R.drawable.img_dettaglio_cam);
            Switch switchLayout = (Switch) rootView.findViewById(R.id.mainCamSwitch);
            switchLayout.setVisibility(View.GONE);
            final SharedPreferences prefs = getContext().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
            // An empty default means no favourite is stored. A null macAddress never counts as the
            // favourite.
            String uuid = prefs.getString("favourite_camera", "");

            boolean checked = macAddress != null && macAddress.equals(uuid);

            switchLayout.setChecked(checked);
            // The current favourite's switch is disabled, so it cannot be turned off here. The
            // stored value changes only when another camera is checked as favourite.
            switchLayout.setEnabled(!checked);
            switchLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        // Checking stores this camera and locks the switch. Unchecking removes the
                        // key, so no camera is favourite.
                        prefs.edit().putString("favourite_camera", macAddress).apply();
                        compoundButton.setEnabled(false);
                    } else {
                        prefs.edit().remove("favourite_camera").apply();
                    }
                    // In both cases, list-mode CameraFragments registered for this action reload
                    // their cameras through forceUpdateReceiver.
                    Intent favouriteUpdateIntent = new Intent("it.tellemex.dornero.FORCE_CAM_UPDATE");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(favouriteUpdateIntent);
                }
            });

        }
        RelativeLayout llBottomDetailInfo = (RelativeLayout) rootView.findViewById(R.id.bottomDetailInfo);
        llBottomDetailInfo.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler2.post(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler2.removeCallbacks(refreshRunnable);
    }

    @Override
    public void showStatus(String status, boolean online) {
        // Presenter callbacks can arrive after the view is torn down or the fragment is detached.
        // This check keeps them from touching stale widgets.
        if (getView() != null && getActivity() != null) {
            emptyText.setVisibility(View.GONE);
            nameText.setText(status);
        }
    }

    @Override
    public void showImage(Bitmap bitmap) {
        if (getView() != null && getActivity() != null) {

            image.setImageBitmap(bitmap);

            // Each mode has its own progress bar id. The null check covers a layout that lacks the
            // chosen one.
            int progressBarId = detail ? R.id.snapshotDetailProgress : R.id.snapshotProgress;
            ProgressBar progressBar = (ProgressBar) getView().findViewById(progressBarId);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // The bitmap is passed on only by list-mode instances, and only when the host activity
            // implements ImageCallback.
            if (getActivity() != null && getActivity() instanceof ImageCallback && !detail) {
                ((ImageCallback) getActivity()).onImageLoaded(bitmap);
            }
        }
    }

    @Override
    public void refresh() {
        if (getView() != null && getActivity() != null) {
            int progressBarId = detail ? R.id.snapshotDetailProgress : R.id.snapshotProgress;
            ProgressBar progressBar = (ProgressBar) getView().findViewById(progressBarId);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // When no image is available the empty text is shown. Only detail mode replaces its
            // text with the unavailable message.
            emptyText.setVisibility(View.VISIBLE);
            if (detail) {
                emptyText.setText(R.string.cam_image_unavailable);
            }
        }
    }

    @Override
    public void showSubtitle(String url) {
        if (getActivity() != null && isAdded()) {
            // Opens LiveStreamingActivity with the received url as live_url and the presenter's
            // camera name as cam_name.
            Intent live = new Intent(getActivity(), LiveStreamingActivity.class);
            live.putExtra("live_url", url);

            live.putExtra("cam_name", presenter.getCameraName());
            startActivity(live);
        }
    }

    @Override
    public void showHint(String message) {
        if (getView() != null && getActivity() != null) {
            // If the presenter reports the camera offline, the offline message replaces the one
            // received. The alert has only a close button.
            if (presenter.isOffline()) {
                message = getString(R.string.camera_offline_error);
            }
            showAlert(getString(R.string.alert_error_title), message, getString(R.string.alert_btn_close), null, null, null);
        }
    }

    private BroadcastReceiver forceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each FORCE_CAM_UPDATE broadcast, for example after a favourite change in a
            // detail fragment, and has the presenter reload its cameras.
            presenter.loadCameras();
        }
    };
}
