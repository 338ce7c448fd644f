/*
 * Callback pair for a Volley image load, which yields either a Bitmap or a VolleyError.
 */
package it.tellemex.dornero.activities.view;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;

public interface ImageCallback {
    public void onImageLoaded(Bitmap bitmap);
    public void onImageError(VolleyError error);
}
