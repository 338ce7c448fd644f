/*
 * Loads, creates, edits and deletes rooms. Each call is answered 500 ms later with a reply parsed
 * from a JSON asset bundled with the app, and that reply goes through the same handleResponse a
 * network reply would use. Each method also builds the matching request and logs its body. Edits
 * are answered through the inner EditRoomCallback, so their completion and errors reach separate
 * view methods, onRoomEditFinished and showError2. The presenter and its inner callback share the
 * view passed to the constructor.
 */
package it.tellemex.dornero.presenters;

import android.os.Handler;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.Room;
import it.tellemex.dornero.networking.request.iot.CreateRoomRequest;
import it.tellemex.dornero.networking.request.iot.DeleteRoomRequest;
import it.tellemex.dornero.networking.request.iot.EditRoomRequest;
import it.tellemex.dornero.networking.request.iot.GetRoomRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.DeleteRoomResponse;
import it.tellemex.dornero.networking.response.iot.GetRoomResponse;

import java.util.List;

public class RoomPresenter implements Listener, ErrorListener {

    private static final String TAG = RoomPresenter.class.getName();

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    private RoomView view;

    public RoomPresenter(RoomView view) {
        this.view = view;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so these methods must run on a thread
     * that has one, such as the main thread; otherwise the constructor throws. The delayed
     * runnable later runs on that same thread.
     */
    public void loadRooms(int kitId) {
        //Mock
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A failure to read or parse the asset is only printed, and the view then gets no
                // callback at all.
                try {
                    String json = DeviceUi.readAssetText("mockApi/getUserRoomsByKitId.json");
                    GetRoomResponse response = new Gson().fromJson(json, GetRoomResponse.class);
                    // A parsed reply with code 0 and type GET_ROOMS hands getData() to
                    // onRoomsLoaded.
                    handleResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        // This request is used here only to log the body it would send; this method does not queue
        // it.
        GetRoomRequest request = new GetRoomRequest(kitId, this, this);
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void deleteRoom(int kitId, Room room) {
        //Mock
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = DeviceUi.readAssetText("mockApi/deleteDevice.json");
                    DeleteRoomResponse response = new Gson().fromJson(json, DeleteRoomResponse.class);
                    handleResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        // room.getId() is read after the delayed reply is scheduled, so a null room throws
        // NullPointerException while the asset reply still arrives later.
        DeleteRoomRequest request = new DeleteRoomRequest(kitId, room.getId(), this, this);
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void createRoom(int iotKitId, int typeId, String roomName){
        //Mock
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = DeviceUi.readAssetText("mockApi/deleteDevice.json");
                    DeleteRoomResponse response = new Gson().fromJson(json, DeleteRoomResponse.class);
                    // The reply goes through the shared handleResponse, so the view callback
                    // depends on its type: a code-0 DELETE_ROOM reply calls onRoomDeleted, and any
                    // other code-0 type calls nothing.
                    handleResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        CreateRoomRequest request = new CreateRoomRequest(iotKitId, typeId, roomName, this, this);
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void editRoom(int iotKitId, int roomId, int typeId, String roomName){
        //Mock
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = DeviceUi.readAssetText("mockApi/deleteDevice.json");
                    DeleteRoomResponse response = new Gson().fromJson(json, DeleteRoomResponse.class);
                    // A fresh EditRoomCallback handles this reply, so results go to
                    // onRoomEditFinished or showError2 rather than to the main view callbacks.
                    new EditRoomCallback().handleResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        // Another instance is given to the request as both listeners. The callback has no fields
        // of its own, so the second instance behaves the same as the first.
        EditRoomCallback callback = new EditRoomCallback();
        EditRoomRequest request = new EditRoomRequest(iotKitId, roomId, typeId, roomName, callback, callback);
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Unlike the other presenters, no error body is logged here.
        if (error instanceof NoConnectionError) {
            this.view.showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            this.view.showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());
        // Code 6 calls onSessionExpired, where the place and thermostat presenters call
        // hideDialog.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case GET_ROOMS:
                        this.view.onRoomsLoaded(((GetRoomResponse) response).getData());
                        return;
                    case DELETE_ROOM:
                        this.view.onRoomDeleted();
                        return;
                    default:
                        return;
                }
            case 6:
                this.view.onSessionExpired();
                return;
            default:
                this.view.showError(response.getResult().getMessage());
                return;
        }
    }

    /**
     * A non-static inner class, so it reaches the presenter's view through RoomPresenter.this and
     * sends its errors to showError2.
     */
    private class EditRoomCallback implements Listener, ErrorListener {
        private EditRoomCallback() {
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((BaseResponse) response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof NoConnectionError) {
                RoomPresenter.this.view.showError2(IoTimApplication.getContext().getString(R.string.generic_no_connection));
            } else {
                RoomPresenter.this.view.showError2(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
            }
        }

        public void handleResponse(BaseResponse response) {
            Logger.logInfo(RoomPresenter.TAG, "onResponse(): " + response.toString());
            switch (response.getResult().getCode()) {
                case 0:
                    // Success is reported only for reply type DELETE_ROOM; a code-0 reply of any
                    // other type leaves the view untouched.
                    switch (response.getType()) {
                        case DELETE_ROOM:
                            RoomPresenter.this.view.onRoomEditFinished();
                            return;
                        default:
                            return;
                    }
                case 6:
                    RoomPresenter.this.view.onSessionExpired();
                    return;
                default:
                    RoomPresenter.this.view.showError2(response.getResult().getMessage());
                    return;
            }
        }
    }

    /**
     * showError serves the main presenter and showError2 serves the edit callback.
     */
    public interface RoomView {
        void onSessionExpired();

        void onRoomsLoaded(List<Room> rooms);

        void showError(String error);

        void onRoomDeleted();

        void showError2(String error);

        void onRoomEditFinished();
    }
}
