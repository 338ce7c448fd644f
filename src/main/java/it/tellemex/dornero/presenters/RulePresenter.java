/*
 * Saves an IoT rule for a kit by sending either a create or an edit request. It drives a RuleView
 * from showing progress to either closing the screen with a result code or showing an alert.
 * Progress is shown before sending, and both reply paths call hideProgress first. On success the
 * screen finishes after a result is set, and a new rule also records an analytics action. The view
 * is the only state.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.RuleView;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.icons.TrackObject;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.networking.request.iot.EditIotRuleRequest;
import it.tellemex.dornero.networking.request.iot.NewIotRuleRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetIotDeviceResponse;

public class RulePresenter implements Listener, ErrorListener {
    private static final String TAG = RulePresenter.class.getName();

    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    private RuleView view;

    public RulePresenter(RuleView view) {
        this.view = view;
    }

    public void saveRule(int kitId, Rule rule, Boolean isNewRule) {
        // Shown before the request is built; hideProgress is called only from the two reply
        // handlers.
        this.view.showProgress(null);
        try {
            // isNewRule is a Boolean unboxed here, so null throws NullPointerException. The catch
            // below prints it, and no request is sent.
            if (isNewRule) {
                NewIotRuleRequest request = new NewIotRuleRequest(kitId, rule, this, this);
                // Both branches queue under the GetIotDeviceResponse class name.
                IoTimApplication.getNetworkManager().addToRequestQueue(request, GetIotDeviceResponse.class.getName());
                Logger.logInfo(TAG, new String(request.getBody()));
            } else {
                EditIotRuleRequest request = new EditIotRuleRequest(kitId, rule, this, this);
                IoTimApplication.getNetworkManager().addToRequestQueue(request, GetIotDeviceResponse.class.getName());
                Logger.logInfo(TAG, new String(request.getBody()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Progress is hidden before either alert is shown.
        this.view.hideProgress();
        if (error instanceof NoConnectionError) {
            this.view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().getString(R.string.alert_no_connection), null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
            return;
        }
        // The HTTP error body is logged only when a response reached the client.
        if (error.networkResponse != null) {
            Logger.logInfo(TAG, new String(error.networkResponse.data));
        }
        this.view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().getString(R.string.alert_generic_error_message), null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
    }

    public void handleResponse(BaseResponse response) {
        // Runs before the result-code switch, so progress is cleared for every code, including
        // codes that lead to no other view call.
        this.view.hideProgress();
        Logger.logInfo(TAG, "onResponse(): " + response.toString());

        switch (response.getResult().getCode()) {
            case 0:
                switch (response.getType()) {
                    case EDIT_RULE:
                        // result code read by the calling activity
                        this.view.setResult(89778);
                        this.view.finish();
                        return;
                    case NEW_RULE:
                        this.view.setResult(89778);
                        // Only new rules are tracked; edited rules finish without an analytics
                        // event.
                        AnalyticsTracker.trackAction(new TrackObject(IoTimApplication.getContext().getString(R.string.tracking_rule_created), null));
                        this.view.finish();
                        return;
                    default:
                        return;
                }
            case 6:
                this.view.openHomeScreen();
                return;
            default:
                // Non-zero codes other than 6 split at 400300. A code of 400300 or above, such as
                // 400301, goes to showTitle4 with the server text. Any lower code, such as 500,
                // gets the standard alert with an OK button.
                if (response.getResult().getCode() >= 400300) {
                    this.view.showTitle4(response.getResult().getMessage());
                }else {
                    this.view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), response.getResult().getMessage(), null, null, IoTimApplication.getContext().getString(R.string.alert_btn_ok), null);
                }
                return;
        }
    }
}
