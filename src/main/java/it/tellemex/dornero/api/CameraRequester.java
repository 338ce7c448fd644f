/*
 * Issues the camera network calls for a streaming screen: the camera list, a snapshot image from a
 * URL, a live-stream URL for a camera, and a stream check. Each answer is routed back to the
 * DeviceListView passed in. Every call builds a fresh listener, and StreamListener serves both
 * stream calls, telling them apart by response type. Session values are read from SessionStore
 * when each request is built. Errors surface differently per call: showError4 for the camera list,
 * showWarning for stream calls, onImageError on the snapshot callback, and a progress reset for
 * the stream check.
 */
package it.tellemex.dornero.api;

import android.graphics.Bitmap;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.ImageCallback;
import it.tellemex.dornero.streaming.callbacks.DeviceListView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.CheckStreamRequest;
import it.tellemex.dornero.networking.request.CustomImageRequest;
import it.tellemex.dornero.networking.request.GetCamerasRequest;
import it.tellemex.dornero.networking.request.GetLiveStreamingUrlRequest;
import it.tellemex.dornero.networking.response.CheckStreamData;
import it.tellemex.dornero.networking.response.GetCamerasData;
import it.tellemex.dornero.networking.response.GetCamerasResponse;
import it.tellemex.dornero.networking.response.GetLiveStreamingUrlData;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;

import java.lang.ref.WeakReference;

public class CameraRequester {

    private static final String TAG = CameraRequester.class.getName();
    /**
     * Held strongly for this requester's lifetime, unlike snapshot callbacks, which
     * SnapshotListener holds weakly.
     */
    private DeviceListView view;

    public CameraRequester(DeviceListView view) {
        this.view = view;
    }

    public void requestCameras() {
        // One listener object is both the success and the error handler for this call.
        CamerasListener listener = new CamerasListener();
        GetCamerasRequest request = new GetCamerasRequest(
                SessionStore.getUserId(), SessionStore.getRefreshToken(), listener, listener);
        // Tagged with GetCamerasResponse's class name in the shared queue.
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetCamerasResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void requestSnapshot(String url, ImageCallback callback) {
        // The callback is wrapped in a weak reference, so if it has been collected before the
        // image arrives the result is dropped.
        SnapshotListener listener = new SnapshotListener(callback);
        CustomImageRequest request = new CustomImageRequest(
                SessionStore.getUserId(), url, listener, 0, 0, null, listener);
        // Tagged with Volley's ImageRequest class name, not CustomImageRequest's.
        IoTimApplication.getNetworkManager().addToRequestQueue(request, com.android.volley.toolbox.ImageRequest.class.getName());
    }


    public void requestStream(String cameraId) {
        // A fresh StreamListener per call; its answer is read as a live-stream URL because its
        // type is not CHECK_STREAM.
        StreamListener listener = new StreamListener();
        GetLiveStreamingUrlRequest request = new GetLiveStreamingUrlRequest(
                cameraId, listener, listener);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetLiveStreamingUrlData.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void checkStream() {
        // Success goes through StreamListener's CHECK_STREAM branch, but errors use the inline
        // handler below instead of StreamListener's warning.
        StreamListener listener = new StreamListener();
        CheckStreamRequest request = new CheckStreamRequest(
                SessionStore.getRefreshToken(), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On any failure the progress is reset as level 0 with access mode 1, matching the
                // argument order used on success, and no message is shown.
                view.updateProgress(0, 1);
            }
        });
        IoTimApplication.getNetworkManager().addToRequestQueue(request, CheckStreamData.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }


    /**
     * Handles the camera list answer; a new instance is made for each requestCameras call.
     */
    private class CamerasListener implements Response.Listener, Response.ErrorListener {
        @Override
        public void onResponse(Object response) {
            handleCamerasResponse((BaseResponse) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.logInfo(TAG, "onErrorResponse()" + error.getLocalizedMessage());
            // When the HTTP status equals 6 the dialog is hidden first; the error message below is
            // still shown in every case.
            if (error.networkResponse != null && error.networkResponse.statusCode == 6) {
                view.hideDialog();

            }
            if (error instanceof NoConnectionError) {
                showError(R.string.alert_error_title, IoTimApplication.getContext().getString(R.string.generic_no_connection));
            } else {
                showError(R.string.alert_error_title, IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        }

        public void handleCamerasResponse(BaseResponse response) {
            Logger.logInfo(TAG, "onResponse() \n" + response.toString());
            // Code 0 shows the cameras, 6 only hides the dialog, and any other code shows the
            // server's message through showError4.
            switch (response.getResult().getCode()) {
                case 0:
                    // Cast without a null check, so a code-0 answer must carry GetCamerasData.
                    GetCamerasData data = (GetCamerasData) response.getData();

                    view.showCameras(data.getCameras());
                    break;
                case 6:
                    view.hideDialog();
                    break;
                default:
                    showError(R.string.alert_error_title, response.getResult().getMessage());
            }
        }

        private void showError(int title, String message) {
            view.showError4(message);
        }
    }


    /**
     * Delivers one snapshot Bitmap, or its error, to an ImageCallback held only weakly.
     */
    private class SnapshotListener implements Response.Listener, Response.ErrorListener {

        /**
         * Weak, so a pending image request does not keep the callback reachable; a cleared
         * reference means the result is only logged.
         */
        private WeakReference<ImageCallback> callbackRef;

        @Override
        public void onResponse(Object response) {
            // Volley's image pipeline delivers a Bitmap here; the cast relies on
            // CustomImageRequest producing one.
            deliverBitmap((Bitmap) response);
        }

        SnapshotListener(ImageCallback callback) {
            this.callbackRef = new WeakReference<ImageCallback>(callback);

        }

        public void deliverBitmap(Bitmap bitmap) {
            ImageCallback callback = callbackRef.get();
            Logger.logInfo(TAG, "snapshot arrived");
            if (callback != null) {
                callback.onImageLoaded(bitmap);
            } else {
                Logger.logInfo(TAG, "callback null");
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.logInfo(TAG, "snapshot error");
            ImageCallback callback = callbackRef.get();
            // Unlike the success path, a cleared callback on error is dropped without a log line.
            if (callback != null) {
                callback.onImageError(error);
            }
        }

    }

    /**
     * Shared by requestStream and checkStream; transport errors become warnings, though
     * checkStream replaces the error side with its own handler.
     */
    private class StreamListener implements Response.Listener, Response.ErrorListener {


        @Override
        public void onResponse(Object response) {
            handleStreamResponse((BaseResponse) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            Logger.logInfo(TAG, "onErrorResponse()" + error.getLocalizedMessage() );
            if (error instanceof NoConnectionError) {
                showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
            } else {
                showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        }

        public void handleStreamResponse(BaseResponse response) {
            Logger.logInfo(TAG, "onResponse() \n" + response.toString());
            // isSuccess gates both stream answers; a failure shows the server's message as a
            // warning.
            if (response.getResult().isSuccess()) {
                // Both stream calls share this listener, so the response type is the only way to
                // tell them apart; any type other than CHECK_STREAM is read as a live-stream URL
                // answer.
                if (response.getType() == ResponseType.CHECK_STREAM) {
                    CheckStreamData data = (CheckStreamData) response.getData();
                    view.updateProgress(data.getLevel(), data.getAccess_mod());
                } else {
                    GetLiveStreamingUrlData data = (GetLiveStreamingUrlData) response.getData();
                    // A successful answer with no data or no URL is treated as a generic error.
                    if (data != null && data.getUrl() != null) {
                        view.showMessage2(data.getUrl());
                    } else {
                        showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
                    }
                }
            } else {
                showError(response.getResult().getMessage());
            }
        }

        private void showError(String message) {
            view.showWarning(message);
        }
    }

}
