/*
 * Two callbacks that show services for an id, a position, a ServiceType and a string array; the
 * second one also takes two boolean flags.
 */
package it.tellemex.dornero.presenter2;

import it.tellemex.dornero.model.iot.ServiceType;

public interface ServiceDiscoveryView {
    void showServices(String serviceId, int pos, ServiceType type, String[] path);

    void showServicesWithOptions(String deviceId, int position, ServiceType serviceType, String[] idt, boolean canCreate, boolean canEdit);
}
