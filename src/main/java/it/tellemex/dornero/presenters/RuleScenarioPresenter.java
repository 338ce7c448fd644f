/*
 * Sends rule and scenario commands for a region to the server and reports the outcome to a
 * RuleScenarioListener. Each public action method builds one request with this presenter as both
 * success and error listener, queues it on the application's network manager and logs its body.
 * Replies come back through onResponse, and handleResponse picks a callback by result code and
 * response type. Transport failures go through onErrorResponse. Rule actions and scenario actions
 * have separate done callbacks, and list loads deliver the parsed lists.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.telecomitalia.iotim.R;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.networking.request.iot.ChangeRuleStatusRequest;
import it.tellemex.dornero.networking.request.iot.ChangeScenarioStatusRequest;
import it.tellemex.dornero.networking.request.iot.DeleteRuleRequest;
import it.tellemex.dornero.networking.request.iot.DeleteScenarioRequest;
import it.tellemex.dornero.networking.request.iot.GetRuleRequest;
import it.tellemex.dornero.networking.request.iot.GetScenarioRequest;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.ChangeRuleStatusResponse;
import it.tellemex.dornero.networking.response.iot.DeleteRuleResponse;
import it.tellemex.dornero.networking.response.iot.DeleteScenarioResponse;
import it.tellemex.dornero.networking.response.iot.GetRulesData;
import it.tellemex.dornero.networking.response.iot.GetRulesResponse;
import it.tellemex.dornero.networking.response.iot.GetScenariosData;
import it.tellemex.dornero.networking.response.iot.GetScenariosResponse;

import java.util.ArrayList;
import java.util.List;

public class RuleScenarioPresenter implements Listener, ErrorListener {
    private static final String TAG = RuleScenarioPresenter.class.getName();

    /**
     * Receives every callback. It is set once in the constructor and used from the Volley
     * callbacks.
     */
    private RuleScenarioListener listener;

    public RuleScenarioPresenter(RuleScenarioListener listener) {
        this.listener = listener;
    }

    /**
     * Each action method follows the same pattern: build the request, queue it with a response
     * class name as the second argument, then log the body bytes decoded with the platform default
     * charset.
     */
    public void changeRuleStatus(int regionId, int ruleId, boolean status) {
        ChangeRuleStatusRequest request = new ChangeRuleStatusRequest(regionId, ruleId, status, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, ChangeRuleStatusResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void changeScenarioStatus(int regionId, int ruleId, boolean status) {
        ChangeScenarioStatusRequest request = new ChangeScenarioStatusRequest(regionId, ruleId, status, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, ChangeRuleStatusResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void deleteRule(int regionId, int ruleId) {
        DeleteRuleRequest request = new DeleteRuleRequest(regionId, ruleId, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, DeleteRuleResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void getRule(int regionId) {
        GetRuleRequest request = new GetRuleRequest(regionId, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetRulesResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void deleteScenario(int regionId, int scenarioId) {
        DeleteScenarioRequest request = new DeleteScenarioRequest(regionId, scenarioId, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, DeleteScenarioResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    public void getScenario(int regionId) {
        GetScenarioRequest request = new GetScenarioRequest(regionId, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetScenariosResponse.class.getName());
        Logger.logInfo(TAG, new String(request.getBody()));
    }

    /**
     * Only a NoConnectionError gets the no-connection text. Timeouts, server errors and any other
     * VolleyError show the generic message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof NoConnectionError) {
            listener.showError(IoTimApplication.getContext().getString(R.string.generic_no_connection));
        } else {
            listener.showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
        }
    }

    /**
     * Each reply handed to this listener is cast to BaseResponse before dispatch, so the request
     * classes must deliver that type.
     */
    @Override
    public void onResponse(Object jsonObject) {
        handleResponse((BaseResponse) jsonObject);
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(TAG, "onResponse(): " + response.toString());

        // Result code 0 dispatches on the response type. Code 6, which LoginPresenter maps to an
        // expired session, only hides the dialog here. Any other code shows the server's message.
        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    // Status changes and deletions share one callback per kind, and the type is
                    // passed along so the listener can tell which action finished.
                    case CHANGE_RULE_STATUS:
                    case DELETE_RULE:
                        listener.onRuleActionDone(response.getType());
                        break;
                    case CHANGE_SCENARIO_STATUS:
                    case DELETE_SCENARIO:
                        listener.onScenarioActionDone(response.getType());
                        break;
                    case GET_RULES:
                        // A successful reply without data becomes an empty list, so a region with
                        // no rules yields an empty list rather than null.
                        if (response.getData() == null) {
                            listener.onRulesLoaded(new ArrayList<Rule>());
                        } else {
                            listener.onRulesLoaded(((GetRulesData) response.getData()).getRules());
                        }
                        break;
                    case GET_SCENARIOS:
                        // Scenarios follow the same null-data rule as rules: no data means an
                        // empty scenario list.
                        if (response.getData() == null) {
                            listener.onScenariosLoaded(new ArrayList<Scenario>());
                        } else {
                            listener.onScenariosLoaded(((GetScenariosData) response.getData()).getScenarios());
                        }
                        break;
                }
                // Any other type with code 0 reaches here without a callback.
                break;
            case 6:
                listener.hideDialog();
                break;
            default:
                listener.showError(response.getResult().getMessage());
        }
    }

    /**
     * Implemented by the screen; every method is called from handleResponse or onErrorResponse.
     */
    public interface RuleScenarioListener {
        void onRuleActionDone(ResponseType actionType);

        void onRulesLoaded(List<Rule> rules);

        void onScenarioActionDone(ResponseType actionType);

        void onScenariosLoaded(List<Scenario> scenarios);

        void showError(String message);

        void hideDialog();
    }
}
