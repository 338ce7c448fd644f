/*
 * Presents one camera for an ExtendedActivityView: it asks CameraRequester for the camera list,
 * picks which camera to show, then requests its last snapshot and, on demand, a live stream. The
 * presenter is the callback for the list and stream progress (DeviceListView) and for the snapshot
 * image (ImageCallback). It keeps the chosen camera in a field that later calls read. Until
 * showCameras has run, camera is null, so loadSnapshot does nothing, getCameraName returns an
 * empty string, and stream requests fall back to favouriteMac.
 */
package it.tellemex.dornero.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.ImageCallback;
import it.tellemex.dornero.activities.view.base.ExtendedActivityView;
import it.tellemex.dornero.api.CameraRequester;
import it.tellemex.dornero.streaming.callbacks.DeviceListView;
import it.tellemex.dornero.model.Camera;
import it.tellemex.dornero.model.CameraStatus;
import it.telecomitalia.iotim.R;

import java.util.List;

/**
 * MVP pattern Presenter for Camera Apis
 */

public class CameraPresenter implements ImageCallback, DeviceListView, CameraItemView {

    private CameraRequester cameraLoader;
    private Camera camera;
    /**
     * MAC address of the camera the caller wants shown; it beats the stored favourite in
     * showCameras and is the stream fallback while camera is null.
     */
    private String favouriteMac;
    private ExtendedActivityView view;

    /**
     * When load is false, nothing is requested until loadCameras is called.
     */
    public CameraPresenter(ExtendedActivityView view, String favouriteCamera, boolean load) {
        this.view = view;
        //initialize the camera requester
        cameraLoader = new CameraRequester(this);
        this.favouriteMac = favouriteCamera;
        if (load) {
            loadCameras();
        }
    }

    @Override
    public void loadCameras() {
        cameraLoader.requestCameras();
    }

    @Override
    public String getCameraName() {
        return camera != null ? camera.getName() : "";
    }

    @Override
    public void loadSnapshot() {
        if (camera != null) {
            requestSnapshot(camera.getLastSnapshot());
        }
    }

    @Override
    public boolean isOffline() {
        // A null camera or a null status counts as online.
        return camera != null && camera.getStatus() != null && camera.getStatus().equals(CameraStatus.OFFLINE);
    }

    /**
     * Request a snapshot to the server and return bitmap or error.
     *
     * @param url The snapshot path.
     */
    private void requestSnapshot(String url) {
        // request a snapshot information from BE
        String link = "https://api.service.example/" + url;
        // The snapshot path is appended to a fixed API base, and the result comes back through
        // onImageLoaded or onImageError.
        cameraLoader.requestSnapshot(link, this);
    }

    @Override
    public void showCameras(List<Camera> data) {
        // An empty list makes the view refresh instead of showing a camera.
        if (data.size() > 0) {
            // get configured camera or take first in list
            camera = data.get(0);
            SharedPreferences prefs = IoTimApplication.getContext().getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
            // The stored value is read before the first-run write below, so this call still
            // matches against the old, possibly empty, value.
            String macAddress = prefs.getString("favourite_camera", "");
            if (macAddress.length() == 0) {
                // commit() writes synchronously; the first camera in the list becomes the stored
                // favourite only when none is stored yet.
                prefs.edit().putString("favourite_camera", camera.getMacAddress()).commit();
            }
            // Selection order is as follows. A favouriteMac match wins and stops the loop.
            // Otherwise the last camera whose MAC equals the stored favourite is kept. Otherwise
            // the first camera stays. Example: with list A, B, C, favouriteMac C and stored B,
            // camera becomes B at the second step, then C, and the loop stops.
            for (Camera cur: data) {
                if (favouriteMac != null && favouriteMac.equals(cur.getMacAddress())) {
                    camera = cur;
                    break;
                }
                else if (cur.getMacAddress()!= null && cur.getMacAddress().equals(macAddress)) {
                    camera = cur;
                }
            }

            // The second argument tells the view whether more than one camera exists.
            view.showStatus(camera.getName(), data.size() > 1);
            requestSnapshot(camera.getLastSnapshot());
        } else {
            view.refresh();
        }
    }

    @Override
    public void showError4(String message) {
        view.refresh();
    }

    @Override
    public void showMessage2(String message) {
        view.showSubtitle(message);
    }

    @Override
    public void showWarning(String message) {
        view.showHint(message);
    }


    @Override
    public void updateProgress(int state, int streamsCount) {
        // A streamsCount of 1 or a state of 0 streams at once, and this is checked before the
        // other states, so state 2 with streamsCount 1 still requests a stream. State 1 asks the
        // user and retries on Continue, state 2 only shows the limit error, and any other state
        // streams directly.
        if (streamsCount == 1 || state == 0) {
            if (camera != null) {
                cameraLoader.requestStream(camera.getMacAddress());
            } else if (favouriteMac != null) {
                cameraLoader.requestStream(favouriteMac);
            }
        } else if (state == 1) {
            Context context = IoTimApplication.getContext();
            view.showAlert(context.getString(R.string.alert_error_title),
                    context.getString(R.string.alert_streaming_limit),
                    context.getString(R.string.alert_btn_abort),
                    null,
                    context.getString(R.string.alert_btn_continue), (DialogInterface dialog, int which) -> {
                        //force retry
                        if (camera != null) {
                            cameraLoader.requestStream(camera.getMacAddress());
                        }
                        else if (favouriteMac != null) {
                            cameraLoader.requestStream(favouriteMac);
                        }
                    });
        } else if (state == 2) {
            //show dialog overlimit
            Context context = IoTimApplication.getContext();
            view.showAlert(context.getString(R.string.alert_error_title),
                    context.getString(R.string.alert_streaming_limit_ko),
                    context.getString(R.string.alert_btn_close),
                    null,
                    null, null);
        } else {
            if (camera != null) {
                cameraLoader.requestStream(camera.getMacAddress());
            }
            else if (favouriteMac != null) {
                cameraLoader.requestStream(favouriteMac);
            }
        }
    }

    @Override
    public void hideDialog() {
        view.openHomeScreen();
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        view.showImage(bitmap);
    }

    @Override
    public void onImageError(VolleyError error) {
        // snapshot errors are ignored
    }

    @Override
    public void retry() {
        // Retry goes to checkStream rather than reloading the camera list.
        cameraLoader.checkStream();
    }

    /**
     * Changing the favourite only affects later showCameras and stream calls; the camera already
     * chosen stays.
     */
    public void setFavouriteMac(String mac) {
        this.favouriteMac = mac;
    }
}
