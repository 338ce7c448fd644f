/*
 * Connects an AlytEventsView to an IotEventsPresenter. Requests arriving through
 * ServiceDiscoveryView are forwarded unchanged to that helper. The helper was built with this
 * object as its callback, so its events, errors and session expiry come back through the
 * IotEventsView methods and are handed on to the view.
 */
package it.tellemex.dornero.presenter2;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.fragments.alyt.AlytEventsView;
import it.tellemex.dornero.model.iot.IotEvent;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.presenters.IotEventsPresenter;
import it.tellemex.dornero.presenters.IotEventsPresenter.IotEventsView;

import java.util.List;

public class EventsPresenter implements IotEventsView, ServiceDiscoveryView {

    private AlytEventsView view;
    private IotEventsPresenter eventsHelper;


    public EventsPresenter(AlytEventsView view) {
        this.view = view;
        // The helper receives this presenter as its listener, so whatever it reports lands in the
        // overridden IotEventsView methods below.
        this.eventsHelper = new IotEventsPresenter(this);
    }

    @Override
    public void showServices(String from, int resource_id, ServiceType st_type, String[] ids) {
        // Passes every argument straight to getRecordings, with no filtering or history options.
        eventsHelper.getRecordings(from, resource_id, st_type, ids);
    }

    @Override
    public void showServicesWithOptions(String to, int resource_id, ServiceType st_type, String[] ids,
                                        boolean filtered, boolean include_history) {
        // Also passes through the two flags, filtered and include_history, which the plain
        // showServices call lacks.
        eventsHelper.getEvents2(to, resource_id, st_type, ids, filtered, include_history);

    }

    @Override
    public void showEvents(List<IotEvent> events, boolean show_filtered) {
        view.showEvents(events, show_filtered);
    }

    @Override
    public void showError(String error_message) {
        // Shows a one-button error alert with the close label, and passes null for the remaining
        // buttons and click listener.
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                error_message, IoTimApplication.getContext().getString(R.string.alert_btn_close),
                null, null, null);

    }

    @Override
    public void onSessionExpired() {
        // When the session expires, the user is sent back to the home screen and no other state is
        // touched.
        view.openHomeScreen();
    }
}
