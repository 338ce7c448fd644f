/*
 * Contract between the IoT device screen and whatever code drives it. The driver pushes kits,
 * places, services, devices, rules, scenarios, cameras, vendor services and shortcuts into the
 * view. It also reads back state the view holds: the selected index, count, place name, service
 * type, kit and cached lists.
 */
package it.tellemex.dornero.activities.iot;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.Camera;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.model.iot.VendorService;

import java.util.HashMap;
import java.util.List;

public interface IoTDeviceView extends ActivityView {

    int getSelectedIndex();

    void showServices(int selectedIndex, int marginTop, List<Service> selectedPlaceServices);

    void showKit(Kit kit);

    void showEmptyState();

    void showHealthDetails(IHealthDetails healthDetails);

    void showDevice(IoTDevice kit);

    void showCount(int count);

    void showPlace(Place place);

    void hideLoading();

    void showService(Service service, String deviceName);

    void showShortcut(Shortcut shortcut);

    void showMessage(String id, String topic);

    void showPlaces(List<Place> iotPlaces);

    /**
     * The wildcard lets callers pass a list of any IoTDevice subtype; the view can read its
     * elements but cannot add to it.
     */
    void showDevices(List<? extends IoTDevice> devices, ServiceType type);

    void showFilteredPlaces(boolean updatePlaceList, List<Place> selectedPlaceServices);

    /**
     * Unlike showDevices, this returns a plain List of IoTDevice, so callers can add any device
     * type to the result.
     */
    List<IoTDevice> getDevices(boolean updateSelectedDevice);

    /**
     * Paired with getSelectedIndex; this interface puts no range on the value.
     */
    void setSelectedIndex(int selectedIndex);

    void updateService(Service service, String name);

    void showRules(List<Rule> rules);

    void showScenarios(List<Scenario> scenarios);

    int getCount();

    void refresh();

    List<Rule> getRules();

    List<Scenario> getScenarios();

    void showSubtitle(String name);

    /**
     * Declared as HashMap rather than Map, so every implementation must return that concrete
     * class.
     */
    HashMap<ServiceType, Service> getServicesByType();

    void updatePlaces(List<Place> places);

    List<Place> getPlaces();

    Kit getKit2();

    void showPlaceName(String placeName);

    void showCameras(List<Camera> cameras);

    void showVendorServices(List<VendorService> vendorServices);

    void showShortcuts(List<ShortcutAPI> shortcuts);

    void clearSelection();

    ServiceType getServiceType();

    String getPlaceName();
}
