/*
 * Activity view that lists rooms and can dismiss its dialog.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.Room;

import java.util.List;

public interface RoomListView extends ActivityView {

    void showRooms(List<Room> rooms);

    void hideDialog();
}
