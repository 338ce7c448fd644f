/*
 * Adapts one object to both Volley callback interfaces while holding it only weakly. Each callback
 * forwards only if the object is still reachable and implements the matching interface.
 */
package it.tellemex.dornero.networking;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.networking.response.base.BaseResponse;

import java.lang.ref.WeakReference;

/**
 * Forwards networking callbacks to a weakly referenced listener
 */
public class ResponseListener<T> implements Response.ErrorListener, Response.Listener<BaseResponse> {

    private WeakReference<T> mListenerRef;

    public ResponseListener(T listener) {
        mListenerRef = new WeakReference<T>(listener);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        T listener = mListenerRef.get();
        // A collected listener yields null, which fails instanceof, so the error is silently
        // dropped instead of reaching a destroyed screen.
        if (listener instanceof Response.ErrorListener) {
            ((Response.ErrorListener) listener).onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        T listener = mListenerRef.get();
        // Raw cast: the response is passed on without checking the listener's declared type
        // parameter.
        if (listener instanceof Response.Listener) {
            ((Response.Listener) listener).onResponse(baseResponse);
        }
    }
}
