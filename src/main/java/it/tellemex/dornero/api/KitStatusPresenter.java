/*
 * Disarms the kit by sending an EditKitStatusRequest with a PIN, and checks PIN length locally.
 * editKitStatus queues the request with a fresh KitStatusCallback as both listeners. The callback
 * refreshes the view on a code 0 reply of either the kit-details or the edit type, hides the
 * dialog on code 6, and shows a message otherwise.
 */
package it.tellemex.dornero.api;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.streaming.callbacks.KitView;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.model.KitStatus;
import it.tellemex.dornero.networking.request.EditKitStatusRequest;
import it.tellemex.dornero.networking.response.EditKitStatusResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;

public class KitStatusPresenter {

    public KitStatusPresenter(KitView view) {
        this.view = view;
    }

    private KitView view;

    /**
     * A non-static inner class, so it can call the presenter's view and private helpers.
     */
    private class KitStatusCallback implements Response.Listener<BaseResponse>, Response.ErrorListener  {

        @Override
        public void onErrorResponse(VolleyError error) {

            // An HTTP status of 6 hides the dialog, and the error message below is still shown
            // afterwards.
            if (error.networkResponse !=null && error.networkResponse.statusCode == 6) {
                view.hideDialog();
            }

            if (error instanceof NoConnectionError) {
                showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
            } else
                showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }

        @Override
        public void onResponse(BaseResponse response) {
            switch (response.getResult().getCode()){
                case 0:
                    switch (response.getType()){
                        // Both reply types end in the same view.onKitRefresh call.
                        case GET_KIT_DETAILS:
                            onKitStatusFetched();
                            break;
                        case EDIT_KIT_STATUS:
                            onKitStatusEdited();
                            break;
                    }
                    break;
                case 6:{
                    view.hideDialog();
                    break;
                }
                // Any other result code shows the server's message through showKitMessage.
                default: showError(response.getResult().getMessage());
            }
        }
    }

    private void showError(String description) {
        view.showKitMessage(description);
    }

    private void onKitStatusEdited() {
        view.onKitRefresh();
    }

    private void onKitStatusFetched() {
        view.onKitRefresh();
    }

    /**
     * The requested status is always KitStatus.DISARM; the user id and refresh token come from the
     * session.
     */
    public void editKitStatus(String pin) {
        KitStatusCallback callback = new KitStatusCallback();
        final EditKitStatusRequest request = new EditKitStatusRequest(
                SessionStore.getUserId(),
                SessionStore.getRefreshToken(),
                pin,
                KitStatus.DISARM,
                callback,
                callback
        );

        IoTimApplication.getNetworkManager().addToRequestQueue(request, EditKitStatusResponse.class.getName());
    }

    /**
     * Only the length is checked, so "1234" and "abcd" pass and "123" fails; a null pin throws
     * NullPointerException.
     */
    public Boolean isPinValid(String pin) {
        return (pin.length() == 4);
    }
}
