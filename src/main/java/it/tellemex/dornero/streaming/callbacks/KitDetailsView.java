/*
 * Callbacks for a kit details screen: errors and messages, the kit with its devices, a list of
 * CliObject items, and the refresh, save and hide steps.
 */
package it.tellemex.dornero.streaming.callbacks;

import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.CliObject;

import java.util.List;

public interface KitDetailsView {
    void showDetailsError(String detail);
    void showDetailsMessage(String detail);
    void showKitDevices(List<Device> devices, Kit kit);
    void onDetailsRefresh();
    void onDetailsSaved();
    void hideDetails();
    void showObjects(List<CliObject> objects);
}
