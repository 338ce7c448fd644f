/*
 * Forwards a view click to a ViewIdListener held only through a weak reference, so the listener
 * can be garbage collected. Once it has been collected, clicks are silently dropped.
 */
package it.click.weak;

import android.view.View;

import it.click.ids.ViewIdListener;

import java.lang.ref.WeakReference;

public class WeakClickListener implements View.OnClickListener {
    private WeakReference<ViewIdListener> listenerRef;

    public WeakClickListener(ViewIdListener listener) {
        listenerRef = new WeakReference<ViewIdListener>(listener);
    }

    @Override
    public void onClick(View v) {
        ViewIdListener listener = listenerRef.get();
        if (listener != null) {
            listener.onViewClick(v.getId());
        }
    }

}
