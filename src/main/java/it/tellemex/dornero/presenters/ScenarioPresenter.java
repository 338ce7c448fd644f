/*
 * Saves a scenario through a create or an edit request and drives a ScenarioView through progress,
 * then finishing with a result code or showing an alert. Progress is shown before sending and
 * hidden first on every reply and every failure. A new scenario is marked inactive on the caller's
 * own Scenario object before its request is built. Replies come back through onResponse into
 * handleResponse, and failures come back through onErrorResponse. The view is the only state held.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.ScenarioView;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.icons.TrackObject;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.networking.request.iot.EditIotScenarioRequest;
import it.tellemex.dornero.networking.request.iot.NewIotScenarioRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.EditIotScenarioResponse;
import it.tellemex.dornero.networking.response.iot.NewIotScenarioResponse;

public class ScenarioPresenter implements Listener, ErrorListener {
    private static final String TAG = ScenarioPresenter.class.getName();

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    private ScenarioView view;

    public ScenarioPresenter(ScenarioView scenarioView) {
        this.view = scenarioView;
    }

    public void saveScenario(Scenario scenario, Boolean isNewRule) {
        this.view.showProgress(null);
        try {
            // isNewRule is unboxed, so null throws NullPointerException. The catch below prints
            // it, and no request is sent.
            if (isNewRule) {
                // This changes the passed object itself, so the caller sees active set to false
                // even if the request later fails.
                scenario.setActive(false);
                NewIotScenarioRequest request = new NewIotScenarioRequest(scenario, this, this);
                // Each branch queues under its own response class name, unlike RulePresenter.
                IoTimApplication.getNetworkManager().addToRequestQueue(request, NewIotScenarioResponse.class.getName());
                Logger.logInfo(TAG, new String(request.getBody()));
            } else {
                EditIotScenarioRequest request = new EditIotScenarioRequest(scenario, this, this);
                IoTimApplication.getNetworkManager().addToRequestQueue(request, EditIotScenarioResponse.class.getName());
                Logger.logInfo(TAG, new String(request.getBody()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.view.hideProgress();
        // Unlike RulePresenter, the HTTP error body is not logged here.
        if (error instanceof NoConnectionError) {
            this.view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().getString(R.string.alert_no_connection), null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
        } else {
            this.view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().getString(R.string.alert_generic_error_message), null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
        }
    }

    public void handleResponse(BaseResponse response) {

        // Called before the switch, so every reply clears the progress indicator whatever its
        // code.
        this.view.hideProgress();
        Logger.logInfo(TAG, "onResponse(): " + response.toString());

        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case NEW_SCENARIO:
                        // result code read by the calling activity
                        this.view.setResult(72984);
                        // Only creation is tracked; an edited scenario finishes without an
                        // analytics event.
                        AnalyticsTracker.trackAction(new TrackObject(IoTimApplication.getContext().getString(R.string.tracking_scenario_created), null));
                        this.view.finish();
                        return;
                    case EDIT_SCENARIO:
                        this.view.setResult(72984);
                        this.view.finish();
                        return;
                    default:
                        return;
                }
            // Code 6 opens the home screen. Every other non-zero code shows the server message in
            // an alert, with none of the 400300 split that RulePresenter makes.
            case 6:
                this.view.openHomeScreen();
                return;
            default:
                this.view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), response.getResult().getMessage(), null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
                return;
        }
    }
}
