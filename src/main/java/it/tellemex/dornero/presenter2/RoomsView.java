/*
 * Room requests a list screen makes. RoomsPresenter implements each by forwarding to
 * RoomPresenter.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.model.iot.Room;

import java.util.List;

public interface RoomsView {
    void removeRoom(int id);

    void renameRoom(int placeId, int i, String nickname);

    void saveRoom(int id, Room room);

    void saveRooms(int placeId, List<Room> list);
}
