/*
 * Shows the devices that can be added to a kit and lets the user pick one. onCreate shows progress
 * and queues a GetNestDeviceRequest with this activity as both success and error listener. A
 * delivered response goes through onResponse to handleResponse, which hides progress and branches
 * on the result code. Depending on that code it fills the fragment container with a device-choice
 * fragment or a login fragment, opens the home screen, or shows an alert. Transport errors reach
 * onErrorResponse, which either alerts or, on HTTP 401, shows the login fragment. The kit code
 * read from the launching intent is passed on to the device-choice fragment.
 */
package it.tellemex.dornero.activities.iot;

import android.content.DialogInterface;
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
import it.tellemex.dornero.fragments.alyt.NestDeviceChoiceFragment;
import it.tellemex.dornero.fragments.alyt.NestLoginFragment;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.GetNestDeviceRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetNestDeviceAviableData;
import it.tellemex.dornero.networking.response.iot.GetNestDeviceAviableResponse;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

public class AddNestActivity  extends BaseActivity implements Response.Listener, Response.ErrorListener
{
    private static String logTag = AddNestActivity.class.getName();

    /**
     * The close button finishes the activity only while this is 0; onCreate sets it to 0 before
     * wiring that button.
     */
    private int busyState;
    private int kitCode;


    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nest);
        busyState = 0;

        // Defaults to -1 when the launching intent has no "kitExtra"; the value is passed
        // unchanged to the device-choice fragment.
        kitCode = getIntent().getIntExtra("kitExtra", -1);

        ImageView close = (ImageView) findViewById(R.id.closeBtn);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (busyState == 0)
                {
                    AddNestActivity.this.finish();
                }
            }

        });

        // The progress indicator stays up until handleResponse or onErrorResponse hides it.
        showProgress(null);

        GetNestDeviceRequest request = new GetNestDeviceRequest( this, this);

        IoTimApplication.getNetworkManager().addToRequestQueue(request, GetNestDeviceAviableResponse.class.getName());

        Logger.logDebug(logTag, "request(): " + request.getBodyContentType());

    }



    @Override
    public void onResponse(Object response) {

        // The cast requires the request to deliver a BaseResponse subclass; any other object would
        // throw ClassCastException here.
        BaseResponse myResponse = (BaseResponse)response;
        AddNestActivity.this.handleResponse(myResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        hideProgress();

        // With no connection, pressing OK on the alert closes the activity.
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
            // Only an HTTP 401 that carries a network response swaps in the login fragment. Errors
            // with no networkResponse, such as Volley timeouts, fall through to the generic alert.
            if(error.networkResponse != null && error.networkResponse.statusCode == 401){

                showEmptyFragment();
            }
            else{

                showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null, getString(R.string.alert_btn_ok), null);
            }

        }

    }

    /**
     * Merges cameras first, then thermostats, into one untyped list. That list goes to the choice
     * fragment as a JSON string together with kitCode. Both getters must return non-null lists,
     * since ArrayList.addAll throws on null. Null data leaves the container unchanged.
     */
    private void showDevices(GetNestDeviceAviableData data)
    {
        if (data != null)
        {
            //procedi scelta device

            List devices = new ArrayList<>();

            devices.addAll(data.getCameras());
            devices.addAll(data.getThermostats());

            FragmentManager  fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();

            // replace removes whatever fragment sits in the container, so a login fragment shown
            // earlier is dropped. The class name is the fragment tag.
            ft.replace(R.id.container_nest_fragment, NestDeviceChoiceFragment.newInstance(new Gson().toJson(devices), kitCode), NestDeviceChoiceFragment.class.getName());
            ft.commit();


        }

    }

    /**
     * Puts a new NestLoginFragment in the container, replacing the device list or any earlier
     * login fragment.
     */
    private void showEmptyFragment(){

        FragmentManager  fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.container_nest_fragment, new NestLoginFragment(), NestLoginFragment.class.getName());
        ft.commit();

    }

    /**
     * Hides progress before branching, so every outcome leaves the indicator gone. Example: code 0
     * with type GET_NEST_DEVICES_AVIABLE shows the devices, while code 0 with any other type does
     * nothing more. Code 6 opens the home screen, 96 and 98 show the login fragment, and any other
     * code, say 3, shows the server's result message in an alert.
     */
    public void handleResponse(BaseResponse rs) {

        hideProgress();

        Logger.logDebug(logTag, "onResponse(): " + rs.toString());

        switch (rs.getResult().getCode()) {

            case 0:

                switch (rs.getType()) {

                    case GET_NEST_DEVICES_AVIABLE: {
                        showDevices((GetNestDeviceAviableData) rs.getData());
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

            // 96 has no body and falls through to 98's block.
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
