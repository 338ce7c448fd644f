/*
 * Declares the requests a home screen can make of its presenter: place, room, device, camera,
 * service and shortcut actions, plus registering a navigation listener. Every method returns void,
 * because HomePresenter answers through later callbacks rather than return values.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.streaming.callbacks.NavigationView;

import java.util.List;

public interface HomeView {

    void openPlace(int placeId);

    void setDeviceState(int id36, int id7, boolean enabled);

    void startService(int id, Service svc);

    void setListener(NavigationView sessionListener);

    void updateCamera(String mac, AlytDevice item);

    void setDeviceOutput(String mac, IoTDevice item, boolean isChecked);

    void toggleDevice(int id);

    void setRoomState(int placeId, int roomId, boolean enabled);

    void loadPlace(Place place);

    void showPlaces(List<Place> places);

    void showMessage(String sessionKey);

    void reload();

    void stopListening();

    void cancel();
}
