/*
 * Loads, adds and deletes shortcuts on the server and forwards the results to a ShortcutListener.
 * Each request method queues one request with this presenter as both listeners and logs its body.
 * Replies return through onResponse into handleResponse, and transport failures arrive through
 * onErrorResponse.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.networking.request.iot.AddShortcutRequest;
import it.tellemex.dornero.networking.request.iot.DeleteShortcutRequest;
import it.tellemex.dornero.networking.request.iot.GetShortcutsRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.AddShortcutResponse;
import it.tellemex.dornero.networking.response.iot.DeleteShortcutResponse;
import it.tellemex.dornero.networking.response.iot.GetShortcutsResponse;

import java.util.List;

public class ShortcutPresenter implements Listener, ErrorListener {
    private static final String TAG = ShortcutPresenter.class.getName();

    private ShortcutListener listener;

    public ShortcutPresenter(ShortcutListener listener) {
        this.listener = listener;
    }

    public void getShortcuts2() {
        GetShortcutsRequest request = new GetShortcutsRequest(this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetShortcutsResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    /**
     * All given ids go into a single request, so a single reply and one onShortcutsDeleted
     * callback cover the whole list.
     */
    public void deleteShortcuts(List<String> shortcutIds) {
        DeleteShortcutRequest request = new DeleteShortcutRequest(shortcutIds, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, DeleteShortcutResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void addShortcut(ShortcutAPI shortcut) {
        AddShortcutRequest request = new AddShortcutRequest(shortcut, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, AddShortcutResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A missing connection gets its own message, and every other VolleyError shows the generic
        // one.
        if (error instanceof NoConnectionError) {
            listener.onError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            listener.onError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    @Override
    public void onResponse(Object jsonObject) {
        handleResponse((BaseResponse) jsonObject);
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());

        // Code 0 routes by type to the loaded, added or deleted callback. Code 6 only hides the
        // dialog, and other codes pass the server message to onError.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case GET_SHORTCUTS:
                        // This case casts the response object itself to GetShortcutsResponse and
                        // reads its data directly, so a GET_SHORTCUTS reply must be that class and
                        // carry data.
                        listener.onShortcutsLoaded(((GetShortcutsResponse) response).getData().getShortcuts());
                        break;
                    case ADD_SHORTCUT:
                        listener.onShortcutAdded();
                        break;
                    case DELETE_SHORTCUTS:
                        listener.onShortcutsDeleted();
                        break;
                }
                // Types other than these three trigger no callback.
                break;
            case 6:
                listener.hideDialog();
                break;
            default:
                listener.onError(response.getResult().getMessage());
        }
    }

    /**
     * onShortcutAdded and onShortcutsDeleted carry no data, so within this presenter an updated
     * list is only available through another getShortcuts2 call.
     */
    public interface ShortcutListener {
        void onShortcutsLoaded(List<ShortcutAPI> shortcuts);

        void onError(String message);

        void onShortcutAdded();

        void hideDialog();

        void onShortcutsDeleted();
    }
}
