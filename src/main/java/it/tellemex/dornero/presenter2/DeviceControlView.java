/*
 * Commands a device-control screen sends to its presenter. The DeviceControlPresenter
 * implementation routes each one to a device, kit, Nest or Netatmo helper for deletions, listing,
 * on/off, temperature, recording and kit refresh; read that implementation to see which request
 * each method starts.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.streaming.callbacks.NavigationView;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;

public interface DeviceControlView {
    void showError(int index);
    void removeIndex(int index);
    void showIndex(int index);
    void updateService(int index, Service service, Integer value);
    void showServiceType(String service_id, ServiceType type);
    void updateField(String deviceId, String userId);
    void applyState(String service_id,IoTDevice dev, boolean on);
    /**
     * In the shown implementation, state is used only for Nest devices and mode only for Netatmo
     * devices.
     */
    void applyTemperature(IoTDevice dev, double temp, NestDevice.State state, NetatmoDevice.Mode mode);
    void saveAlytDevice(AlytDevice dev, Service service);
    void applyCommand (IoTDevice dev, String service_id);
    void applyOption (IoTDevice dev, String service_id);
    void setListener(NavigationView listener);
    void finish();
}
