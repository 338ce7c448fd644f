/*
 * Callbacks for a screen that shows a Bitmap image or an error message.
 */
package it.tellemex.dornero.streaming.callbacks;

import android.graphics.Bitmap;

import it.tellemex.dornero.activities.view.base.ActivityView;

public interface BitmapView extends ActivityView {
    void showBitmap(Bitmap b);
    void showBitmapError(String message);
}
