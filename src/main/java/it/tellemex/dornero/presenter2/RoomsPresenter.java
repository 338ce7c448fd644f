/*
 * Passes room list requests to a RoomPresenter built with this object as its callback, and relays
 * its answers to a RoomListView. saveRooms starts one edit per room. Each success or error lowers
 * pendingCount, and finishIfDone reports once when the count reaches zero. An empty room list
 * sends no edits and never reports.
 */
package it.tellemex.dornero.presenter2;

import android.content.Context;
import android.widget.Toast;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.RoomListView;
import it.tellemex.dornero.model.iot.Room;
import it.tellemex.dornero.presenters.RoomPresenter;

import java.util.List;

public class RoomsPresenter implements RoomPresenter.RoomView, RoomsView {

    private RoomListView view;
    private RoomPresenter presenter;
    private String errorMessage;
    private int pendingCount;


    public RoomsPresenter(RoomListView view) {
        this.view = view;
        this.presenter = new RoomPresenter(this);
    }

    @Override
    public void removeRoom(int placeId) {
        // Calls loadRooms with the id; the list returns through onRoomsLoaded.
        presenter.loadRooms(placeId);
    }

    @Override
    public void saveRoom(int serviceId, Room item) {
        // Forwards to deleteRoom with the same arguments.
        presenter.deleteRoom(serviceId, item);
    }

    @Override
    public void renameRoom(int placeId, int roomId, String nickname) {
        // Forwards to createRoom with place id, room id and nickname in that order.
        presenter.createRoom(placeId, roomId, nickname);
    }

    @Override
    public void saveRooms(int placeId, List<Room> rooms) {
        // The count must be set before the loop, so that an early answer cannot drive it to zero
        // too soon. Example: two rooms give a count of 2, and both must answer before the screen
        // closes.
        pendingCount = rooms.size();
        errorMessage = null;
        for (Room room : rooms) {
            presenter.editRoom(placeId, room.getId(), room.getRoomType(), room.getName());
        }
    }

    @Override
    public void onRoomsLoaded(List<Room> items) {
        view.showRooms(items);
    }

    @Override
    public void showError(String error_message) {
        view.hideProgress();
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                error_message, IoTimApplication.getContext().getString(R.string.alert_btn_close),
                null, null, null);
    }

    @Override
    public void onSessionExpired() {
        view.hideProgress();
        view.openHomeScreen();
    }

    @Override
    public void onRoomDeleted() {
        view.hideProgress();
        view.hideDialog();

    }

    @Override
    public void showError2(String messageError) {
        pendingCount--;
        // Only the latest error text is kept, and it still counts as an answer toward the batch.
        errorMessage = messageError;
        finishIfDone();
    }

    @Override
    public void onRoomEditFinished() {
        pendingCount--;
        finishIfDone();
    }

    // reports once every room edit has answered
    private void finishIfDone() {
        if (pendingCount <= 0) {
            view.hideProgress();
            Context context = IoTimApplication.getContext();
            if (errorMessage == null) {
                Toast.makeText(context, R.string.operation_success, Toast.LENGTH_LONG).show();
                // The screen closes only when every edit succeeded. After any failure it stays
                // open and shows an alert.
                view.finish();
            } else {
                view.showAlert(context.getString(R.string.alert_error_title), errorMessage, context.getString(R.string.alert_btn_close), null, null, null);
            }
        }
    }
}
