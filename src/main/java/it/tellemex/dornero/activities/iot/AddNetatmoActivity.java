/*
 * Shows the devices that can be added to a kit, looked up for the user id stored in shared
 * preferences. onCreate shows progress and queues a GetNetatmoDeviceRequest built with that id,
 * with this activity as both listeners. Successful deliveries go through onResponse to
 * handleResponse, which hides progress and branches on the result code. The branches show a
 * device-choice fragment, show a login fragment, go home, or show an alert. onErrorResponse
 * handles transport failures, turning an HTTP 500 into the login fragment. The kit code from the
 * launching intent travels on to the choice fragment.
 */
package it.tellemex.dornero.activities.iot;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.fragments.alyt.NetatmoDeviceChoiceFragment;
import it.tellemex.dornero.fragments.alyt.NetatmoLoginFragment;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.GetNetatmoDeviceRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetNetatmoDeviceAviableData;
import it.tellemex.dornero.networking.response.iot.GetNetatmoDeviceAviableResponse;
import it.telecomitalia.iotim.R;

public class AddNetatmoActivity extends BaseActivity implements Response.Listener, Response.ErrorListener {

    private static String logTag = AddNetatmoActivity.class.getName();

    /**
     * The close button finishes the activity only while this is 0; onCreate sets it to 0.
     */
    private int busyState;
    private int kitCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_netatmo);

        busyState = 0;
        // -1 when the launching intent carries no "kitExtra"; forwarded as is to
        // NetatmoDeviceChoiceFragment.
        kitCode = getIntent().getIntExtra("kitExtra", -1);

        ImageView close = (ImageView) findViewById(R.id.closeBtn);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (busyState == 0)
                {
                    AddNetatmoActivity.this.finish();
                }
            }

        });

        // Progress remains visible until handleResponse or onErrorResponse calls hideProgress.
        showProgress(null);

        SharedPreferences settings = IoTimApplication.getSharedPrefs();
        // Null when nothing has been stored under "netatmo_user_id". The null is passed straight
        // into the request.
        String netatmoUserId = settings.getString("netatmo_user_id", null);

        GetNetatmoDeviceRequest request = new GetNetatmoDeviceRequest(netatmoUserId,this, this);

        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetNetatmoDeviceAviableResponse.class.getName());

        Logger.logDebug(logTag, "request(): " + request.getBodyContentType());

    }

    @Override
    public void onResponse(Object response) {

        // Every success object is cast to BaseResponse; a different type would throw
        // ClassCastException before handleResponse runs.
        final BaseResponse myResponse = (BaseResponse)response;
        AddNetatmoActivity.this.handleResponse(myResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        hideProgress();

        // No connection: the alert's OK button closes the activity rather than leaving it empty.
        if (error instanceof NoConnectionError)
        {
            showAlert(getString(R.string.alert_error_title), getString(R.string.alert_no_connection), null, null, getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //chiudi activity
                    finish();
                }
            });
        }
        else
        {
            // Here an HTTP 500 with a network response, not a 401, leads to the login fragment.
            // Errors with no networkResponse get the generic alert.
            if(error.networkResponse != null && error.networkResponse.statusCode == 500){

                showEmptyFragment();
            }
            else{

                showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null, getString(R.string.alert_btn_ok), null);
            }

        }

    }

    /**
     * Serializes the list from getNetatmoDevice to JSON and passes it, with kitCode, to the choice
     * fragment that replaces the container's content. Null data changes nothing.
     */
    private void showDevices(GetNetatmoDeviceAviableData data)
    {
        if (data != null)
        {
            //procedi scelta device
            FragmentManager  fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();

            ft.replace(R.id.container_netatmo_fragment, NetatmoDeviceChoiceFragment.newInstance(new Gson().toJson(data.getNetatmoDevice()), kitCode), NetatmoDeviceChoiceFragment.class.getName());
            ft.commit();
        }
    }

    /**
     * Replaces the container's current fragment with a new NetatmoLoginFragment tagged by its
     * class name.
     */
    private void showEmptyFragment(){

        FragmentManager  fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_netatmo_fragment, new NetatmoLoginFragment(), NetatmoLoginFragment.class.getName());
        ft.commit();

    }

    /**
     * hideProgress runs first, so every branch ends without the indicator. Example trace: result
     * code 0 and type GET_NETATMO_DEVICES_AVIABLE lead to showDevices, while code 0 with another
     * type is ignored. Code 6 opens the home screen, 96 and 98 both lead to showEmptyFragment, and
     * any other code shows the result message in an alert.
     */
    public void handleResponse(BaseResponse rs) {

        hideProgress();

        Logger.logDebug(logTag, "onResponse(): " + rs.toString());

        switch (rs.getResult().getCode()) {

            case 0:

                switch (rs.getType()) {

                    case GET_NETATMO_DEVICES_AVIABLE: {
                        showDevices((GetNetatmoDeviceAviableData) rs.getData());
                    }
                    break;


                    default:
                        break;
                }
                break;

            case 6:
            {
                openHomeScreen();

            }
            break;

            // Empty case that falls through to 98.
            case 96:

            case 98:
            {
                showEmptyFragment();

            }
            break;

            default:

                showAlert(getString(R.string.alert_error_title),rs.getResult().getMessage(), null,null, getString(R.string.alert_btn_ok), null);
                break;
        }

    }

}
