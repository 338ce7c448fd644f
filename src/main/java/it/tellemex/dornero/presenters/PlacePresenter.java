/*
 * Loads, creates, edits and deletes places through the shared network queue and relays each
 * outcome to a PlaceView. Every request uses the presenter as both listeners, and handleResponse
 * picks the view callback by result code and reply type. Place loading comes back as
 * account-details data. handleAccountDetails unpacks it, storing the returned cli value through
 * SessionStore before handing the place list to the view. The view set by the constructor is the
 * only state.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.networking.request.iot.CreatePlaceRequest;
import it.tellemex.dornero.networking.request.iot.DeletePlaceRequest;
import it.tellemex.dornero.networking.request.iot.EditPlaceRequest;
import it.tellemex.dornero.networking.request.iot.GetPlacesRequest;
import it.tellemex.dornero.networking.response.GetAccountDetailsData;
import it.tellemex.dornero.networking.response.GetAccountDetailsResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.CreatePlaceResponse;
import it.tellemex.dornero.networking.response.iot.DeletePlaceResponse;
import it.tellemex.dornero.networking.response.iot.EditIotPlaceResponse;

import java.util.List;

public class PlacePresenter implements Listener, ErrorListener {
    private static final String TAG = PlacePresenter.class.getName();

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof NoConnectionError) {
            // Both no-connection and other failures go to showError3; only the message differs.
            this.view.showError3(IoTimApplication.getContext()
                    .getString(R.string.generic_no_connection));
        } else {
            // The body is logged only when an HTTP response reached the client.
            if (error.networkResponse != null) {
                Logger.logInfo(TAG, "Error body: " + new String(error.networkResponse.data));
            }
            this.view.showError3(IoTimApplication.getContext().getString(
                    R.string.alert_generic_error_message));
        }
    }


    /**
     * Declared after the listener methods but assigned in the constructor. No request can be sent
     * before construction, so every callback sees it set.
     */
    private PlaceView view;


    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());

        // This switch uses break where the other presenters return, but nothing follows it, so
        // each case still ends the method. A code-0 reply whose type is not listed does nothing.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {

                    case EDIT_IOT_PLACE:
                        this.view.onPlaceEdited();
                        break;
                    case CREATE_PLACE:
                        // This downcast requires the CREATE_PLACE type to arrive on a
                        // CreatePlaceResponse; any other class with that type throws
                        // ClassCastException.
                        CreatePlaceResponse createPlaceResponse = (CreatePlaceResponse) response;
                        this.view.onPlaceCreated(createPlaceResponse.getData().getPlace());
                        break;
                    case DELETE_PLACE:
                        this.view.onDeviceDeleted();
                        break;
                    case GET_ACCOUNT_DETAILS:
                        // A null data object passes this cast and is reported as an error inside
                        // handleAccountDetails.
                        handleAccountDetails((GetAccountDetailsData) response.getData());
                        break;

                }
                break;
            case 6:
                this.view.hideDialog();
                break;
            default:
                this.view.showError3(response.getResult().getMessage());
                break;
        }
    }

    /**
     * showDetails is true only for a non-null, non-empty list. Three places give true. An empty
     * list gives false and the empty list is passed on. A missing list gives false and null is
     * passed on. A null data object shows the generic error instead.
     */
    private void handleAccountDetails(GetAccountDetailsData data) {
        if (data != null) {
            if (data.getCli() != null) {
                // Only a non-null cli is written. A missing one leaves whatever SessionStore
                // already held.
                SessionStore.setFcmToken(data.getCli());
            }
            this.view.onPlacesLoaded(data.getPlaces() != null && data.getPlaces().size() > 0, data.getPlaces());
        } else {
            this.view.showError3(IoTimApplication.getContext().getString(
                    R.string.alert_generic_error_message));
        }
    }

    public void loadPlaces(){
        GetPlacesRequest request = new GetPlacesRequest(this, this);
        // Queued under the GetAccountDetailsResponse class name. The GET_ACCOUNT_DETAILS case of
        // handleResponse is the branch that delivers places to the view.
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetAccountDetailsResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public PlacePresenter(PlaceView view) {
        this.view = view;
    }

    public void editPlace(Place place) {
        EditPlaceRequest request = new EditPlaceRequest(place, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, EditIotPlaceResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));

    }

    public void createPlace(String name, String placeConstant) {
        CreatePlaceRequest request = new CreatePlaceRequest(name, placeConstant, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, CreatePlaceResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));

    }

    /**
     * Success reaches the view as onDeviceDeleted through the DELETE_PLACE case.
     */
    public void deletePlace(int placeId) {
        DeletePlaceRequest request = new DeletePlaceRequest(placeId, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, DeletePlaceResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }


    /**
     * showError3 receives both localized strings and raw server messages. hideDialog is the
     * reaction to result code 6.
     */
    public interface PlaceView {
        void onPlaceEdited();

        void onPlaceCreated(Place place);

        void onPlacesLoaded(boolean showDetails, List<Place> places);

        void onDeviceDeleted();

        void showError3(String message);

        void hideDialog();
    }

}
