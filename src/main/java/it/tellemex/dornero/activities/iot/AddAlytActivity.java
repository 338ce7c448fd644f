/*
 * Hosts a Z-Wave device search screen for the service id passed in the launching intent, and asks
 * for confirmation before leaving it. onCreate reads the id, puts a SearchAlytZwaveFragment in the
 * container and wires the close button to the same logic as back. While the search fragment is
 * showing, leaving opens an alert dialog activity. A confirming result stops the fragment's
 * polling and sends a stop-Z-Wave request, with this activity as both Volley listeners.
 * handleResponse then finishes, opens the home screen or shows the server's message, depending on
 * the result code.
 */
package it.tellemex.dornero.activities.iot;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.fragments.alyt.SearchAlytZwaveFragment;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.StopZwaveRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.StopZwaveResponse;
import it.telecomitalia.iotim.R;

public class AddAlytActivity extends BaseActivity implements Response.Listener, Response.ErrorListener {

    /**
     * Log tag used for the request body and for error messages.
     */
    private static final String TAG2 = AddAlytActivity.class.getName();

    /**
     * Read once in onCreate; both the search fragment and the stop request use it.
     */
    private String serviceId;
    /**
     * Identifies the exit confirmation in onActivityResult.
     */
    private static int exitDialogRequestCode = 12123;
    /**
     * Extra key for the service id; the camera and D-Link activities read the id with the same
     * key.
     */
    public static String serviceIdKey = "service_id";

    /**
     * Volley delivers the parsed response as Object; any value that is not a BaseResponse fails
     * the cast with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alyt);
        // The launching intent must carry extras, since getExtras() returns null when there are
        // none and this line then throws.
        serviceId = getIntent().getExtras().getString(serviceIdKey);
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty container gives null, and null fails instanceof, so it takes the else
                // branch and closes directly.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_alyt_fragment);
                if (fragment instanceof SearchAlytZwaveFragment) {
                    Bundle args = new Bundle();
                    args.putString("title_dialog", getString(R.string.alert_error_title));
                    args.putString("text_dialog", getString(R.string.alyt_exit_search));
                    args.putString("button_dialog", getString(R.string.alert_btn_yes));
                    args.putBoolean("show_cancel", true);
                    args.putInt("image_resource", R.drawable.ico_popup_alert);
                    // The user's answer comes back through onActivityResult under
                    // exitDialogRequestCode.
                    launchActivityForResult(AlertIotDialogActivity.class, args, exitDialogRequestCode);
                } else {
                    // Leaving from any screen other than the search fragment returns result 35441
                    // to the caller.
                    setResult(35441);
                    finish();
                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container holds only the search fragment, tagged with
        // its class name.
        ft.replace(R.id.container_alyt_fragment, SearchAlytZwaveFragment.newInstance(serviceId), SearchAlytZwaveFragment.class.getName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_alyt_fragment);
        if (fragment instanceof SearchAlytZwaveFragment) {
            Bundle args = new Bundle();
            args.putString("title_dialog", getString(R.string.alert_error_title));
            args.putString("text_dialog", getString(R.string.alyt_exit_search));
            args.putString("button_dialog", getString(R.string.alert_btn_yes));
            args.putBoolean("show_cancel", true);
            args.putInt("image_resource", R.drawable.ico_popup_alert);
            launchActivityForResult(AlertIotDialogActivity.class, args, exitDialogRequestCode);
        } else {
            setResult(35441);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 31459 result from the exit dialog triggers the stop; any other result leaves the
        // search running.
        if (requestCode == exitDialogRequestCode && resultCode == 31459) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_alyt_fragment);
            // Polling is halted before the stop request so the fragment does not go on querying
            // while the search is being stopped.
            if (fragment instanceof SearchAlytZwaveFragment) {
                ((SearchAlytZwaveFragment) fragment).stopPolling();
            }
            showProgress(getString(R.string.operation_loading));
            sendStopZwaveRequest();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo(TAG2, "error: " + error.getMessage());
        // Neither alert has a button listener, so after a network failure the activity stays open.
        if (error instanceof NoConnectionError) {
            showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().
                    getString(R.string.alert_no_connection), null, null, IoTimApplication.getContext()
                    .getString(R.string.alert_btn_ok), null);
        }else {
            showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().
                    getString(R.string.alert_generic_error_message), null, null, IoTimApplication.getContext()
                    .getString(R.string.alert_btn_ok), null);
        }
    }

    public void handleResponse(BaseResponse response) {
        // Code 0 finishes without calling setResult, so the caller does not get 35441 on this
        // path.
        switch (response.getResult().getCode()) {
            case 0:
                finish();
                break;
            case 6:
                openHomeScreen();
                break;
            default:
                // Any code other than 0 or 6 shows the server's own message, and the OK button
                // finishes the activity.
                showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), response.getResult().getMessage(), null,null, IoTimApplication.getContext()
                        .getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       finish();
                    }
                });
                break;
        }
    }

    public void sendStopZwaveRequest() {
        // Passing this as both listener and error listener routes the reply to onResponse or
        // onErrorResponse.
        StopZwaveRequest request = new StopZwaveRequest(serviceId, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, StopZwaveResponse.class.getName());
        // getBody() bytes are decoded with the platform default charset just for logging.
        Logger.logInfo(TAG2, "Request: " + new String(request.getBody()));
    }
}
