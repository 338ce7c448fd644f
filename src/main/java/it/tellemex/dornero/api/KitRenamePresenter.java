/*
 * Renames a kit on the server and reports the outcome to a RenameView, acting as both listeners of
 * the KitRenameRequest. A code 0 rename reply hides the rename UI and code 6 calls onRenamed.
 * Other codes and network failures show an error through showRenameError.
 */
package it.tellemex.dornero.api;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.RenameView;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.KitRenameRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class KitRenamePresenter implements Response.Listener<BaseResponse>, Response.ErrorListener {

    private RenameView view;
    private static final String TAG = KitRenamePresenter.class.getName();

    public KitRenamePresenter(RenameView view) {
        this.view = view;
    }

    public void renameKit(String mac, String name) {

        // The request takes the name before the mac, the reverse of this method's parameter order.
        final KitRenameRequest request = new KitRenameRequest(name, mac, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, KitRenameRequest.class.getName(), 90000);
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();

        // Connection failures get their own message; any other Volley error shows the generic one.
        if (error instanceof NoConnectionError) {
            view.showRenameError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else
            view.showRenameError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
    }

    /**
     * A successful rename calls the view's hideRename, not its onRenamed, which is used only for
     * code 6.
     */
    private void onRenamed() {

        view.hideRename();

    }

    @Override
    public void onResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse: "+ response);
        switch (response.getResult().getCode()){
            case 0:
                // A code 0 reply of any other type is ignored.
                switch (response.getType()){
                    case GET_KIT_RENAME:
                        onRenamed();
                        break;
                }
                break;
            case 6:{
                view.onRenamed();
                break;
            }
            default: view.showRenameError(response.getResult().getMessage());
        }
    }
}
