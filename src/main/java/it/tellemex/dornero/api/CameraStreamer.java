/*
 * Pulls a camera's images from a given host as a chain of requests. requestStreaming fetches the
 * first image, and requestNextImage fetches later ones using the stored image index and the last
 * image name. Each successful answer is Base64-decoded into a Bitmap and handed to the BitmapView.
 * When an image is marked last, the view's finish runs half a second later. Result code 6 sends
 * the view to the home screen, and any other non-zero code shows the server's message. This class
 * never asks for the next image itself, so the caller drives the chain and keeps imageIndex
 * current.
 */
package it.tellemex.dornero.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.BitmapView;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.ImageData;
import it.tellemex.dornero.networking.request.iot.CameraStreamingRequest;
import it.tellemex.dornero.networking.request.iot.NextImageRequest;
import it.tellemex.dornero.networking.response.CameraStreamingResponse;
import it.tellemex.dornero.networking.response.NextImageResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class CameraStreamer implements Response.Listener, Response.ErrorListener {

    private static String TAG = CameraStreamingResponse.class.getName();
    private String host;
    private String accessToken;
    private String deviceId;
    private BitmapView callback;
    /**
     * Sent with every next-image request; it starts at 0 and only setImageIndex changes it.
     */
    private int imageIndex;
    /**
     * Last image name from a next-image answer or from setNextImageName; null until set, and an
     * answer without a name keeps the previous value.
     */
    private String nextImageName;

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    public CameraStreamer(String host, String accessToken, String deviceId, BitmapView callback) {
        this.callback = callback;
        this.host = host;
        this.accessToken = accessToken;
        this.deviceId = deviceId;

    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo(TAG, "error: " + error.getMessage() );
        if (error instanceof NoConnectionError) {
            callback.showBitmapError(IoTimApplication.getContext().getString(R.string.alert_no_connection));
        } else {
            callback.showBitmapError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        // A null response is ignored and the callback hears nothing.
        if (response != null) {
            switch (response.getResult().getCode()) {
                case 6:
                    callback.openHomeScreen();
                    break;
                case 0:
                    // Code-0 answers of any other type match no case and show nothing.
                    switch (response.getType()) {
                        case GET_CAMERA_STREAMING:
                            showImage((ImageData) response.getData());
                            break;
                        case GET_NEXT_IMAGE:
                            // Only next-image answers update nextImageName; the first streaming
                            // answer leaves it unchanged.
                            ImageData imageData = (ImageData) response.getData();
                            if (imageData.getName() != null)
                                nextImageName = imageData.getName();
                            showImage(imageData);
                            break;
                    }
                    break;
                default:
                    callback.showBitmapError(response.getResult().getMessage());

            }
        }
    }

    public void requestStreaming(){
        CameraStreamingRequest request = new CameraStreamingRequest(host, accessToken, deviceId, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, CameraStreamingResponse.class.getName());
        Logger.logInfo(TAG, "Request:" + new String(request.getBody()));
    }

    public void requestNextImage() {
        NextImageRequest request = new NextImageRequest(host, accessToken, deviceId, imageIndex, nextImageName, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, NextImageResponse.class.getName());
        Logger.logInfo(TAG, "Request:" + new String(request.getBody()));
    }

    private void showImage(ImageData block) {
        if (block.getImage() != null) {
            // Base64.DEFAULT accepts the standard alphabet with line breaks; malformed input makes
            // decode throw IllegalArgumentException.
            byte[] decodedString = Base64.decode(block.getImage(), Base64.DEFAULT);
            // BitmapFactory returns null for bytes it cannot decode, and that null goes to
            // showBitmap as is.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            callback.showBitmap(decodedByte);
        }
        // Checked even when the block has no image, so a last marker without a picture still ends
        // the stream.
        if (block.isLastImage()) {

            // new Handler() binds to the calling thread's Looper; Volley delivers responses on the
            // main thread by default, so finish runs there about 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.finish();
                }
            }, 500);

        }
    }

    public void setNextImageName(String imageName) {
        this.nextImageName = imageName;
    }
}
