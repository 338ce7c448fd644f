/*
 * Callbacks for an iHealth device screen. They cover loaded device lists; per-device events such
 * as selection, toggling, commands, actions and measurements; service info and changes; and
 * loading, refresh, empty, done and error states. IHealthDevicesFragment implements them all, and
 * its onDevicesLoaded is the one that does work.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceInfo;
import it.tellemex.dornero.model.iot.ServiceType;

import java.util.List;

public interface IHealthDevicesView extends it.tellemex.dornero.activities.view.base.ActivityView {
    void onPageChanged(int pageNumber);

    void onKitUpdated(Kit adapter, int page, boolean animate);

    void showDetails(IHealthDetails details);

    /**
     * result may hold any IoTDevice subtype. IHealthDevicesFragment casts it to a list of
     * IHealthDevice and passes serviceType on to the host activity.
     */
    void onDevicesLoaded(List<? extends IoTDevice> result, ServiceType serviceType);

    void onDeviceSelected(IoTDevice device);

    void onDeviceOpened(IoTDevice device);

    void onDeviceRemoved(IoTDevice device);

    void onDeviceUpdated(IoTDevice device);

    void onDeviceToggled(IoTDevice device, boolean isSuccess);

    void onDeviceCommand(IoTDevice device, String param, String command, String comandLongName);

    void onDeviceAction(IoTDevice device, String action, String fxId, String deviceDashTypeId);

    void onError(String message);

    void onRefresh();

    void onEmpty();

    void onDone();

    void onDeviceMeasured(IoTDevice device, double ligth, NestDevice.State state, NetatmoDevice.Mode mode);

    void onServiceInfo(ServiceInfo info);

    void onServiceChanged(Service service, String serviceName);

    void onDeviceSelectedForEdit(IoTDevice device);

    void showLoading();

    void onDeviceConfigured(IoTDevice device);

    void hideLoading();
}
