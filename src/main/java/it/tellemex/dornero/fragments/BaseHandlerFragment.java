/*
 * Gives subclasses a Handler created in onCreate on the calling thread's looper, and in onDestroy
 * drops every callback and message still queued on it.
 */
package it.tellemex.dornero.fragments;

import android.os.Bundle;
import android.os.Handler;

public abstract class BaseHandlerFragment extends BaseFragment {

    protected Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }


}
