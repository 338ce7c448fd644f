/*
 * Callback contract for a screen that lists IoT events: it receives event lists, error text, and
 * requests to show the events of an Alyt device's service.
 */
package it.tellemex.dornero.fragments.alyt;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IotEvent;
import it.tellemex.dornero.model.iot.ServiceType;

import java.util.List;

public interface AlytEventsView extends ActivityView {
    void showEvents(List<IotEvent> iotEvents, boolean refresh);

    void onEventError(String error);

    void onAlytEvents(String requestId, ServiceType alytServiceType, AlytDevice device);
}
