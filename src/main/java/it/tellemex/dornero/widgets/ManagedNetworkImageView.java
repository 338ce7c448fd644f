package it.tellemex.dornero.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageView that loads its picture from a URL through a Volley ImageLoader and tells a listener
 * when the bitmap has arrived. A new load cancels the one still pending, and so does leaving the
 * window.
 */
public class ManagedNetworkImageView extends ImageView {

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);
    }

    private ImageLoadListener listener;
    private ImageLoader.ImageContainer imageContainer;

    public ManagedNetworkImageView(Context context) {
        super(context);
    }

    public ManagedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManagedNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    public void loadImage(String url, ImageLoader imageLoader) {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        if (url == null || url.length() == 0) {
            return;
        }
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // An immediate call without a bitmap only means the request is on its way.
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onImageLoaded(bitmap);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The view keeps whatever it showed before.
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }
}
