/*
 * Adds richer display calls: a status marked positive or not, a subtitle, a hint, an image and a
 * full refresh.
 */
package it.tellemex.dornero.activities.view.base;

import android.graphics.Bitmap;

public interface ExtendedActivityView extends ActivityView
{
    public void showStatus(String status, boolean positive);
    public void showSubtitle(String subtitle);
    public void showHint(String hint);
    public void showImage(Bitmap image);
    public void refresh();
}
