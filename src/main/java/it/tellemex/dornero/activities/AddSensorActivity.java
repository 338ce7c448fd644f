/*
 * Hosts one fragment container that switches between a main add-device fragment, a request
 * fragment built from a scanned code, and a camera-id fragment, and sets the back and close
 * buttons to match each. The hosted fragments drive it through the MainView callbacks:
 * refreshDevices launches the barcode scanner, whose result returns through onActivityResult and,
 * one second later, replaces the container via showMessage. The device list arrives as JSON in the
 * launching intent, is parsed once in onCreate, and is handed out by getDevices. The scanner
 * integrator is configured in onCreate, so refreshDevices relies on onCreate having run.
 */
package it.tellemex.dornero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.MainView;
import it.tellemex.dornero.fragments.AddCameraIdFragment;
import it.tellemex.dornero.fragments.AddDeviceRequestFragment;
import it.tellemex.dornero.fragments.AddSensorMainFragment;
import it.tellemex.dornero.model.Device;
import it.telecomitalia.iotim.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddSensorActivity extends BaseActivity implements MainView {

    private ImageButton backButton;
    private ImageButton closeButton;
    /**
     * Configured once in onCreate with the custom capture activity, no beep, unlocked orientation
     * and an empty prompt; refreshDevices starts each scan with it.
     */
    private IntentIntegrator scannerIntegrator;

    /**
     * Stays null when the intent carries no "listDevice" extra; getDevices substitutes an empty
     * list in that case.
     */
    private List<Device> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsensor);
        setTitleView(R.id.page_title);
        final String titleStr = IoTimApplication.getContext().getString(R.string.add_device_title);
        showTitle(titleStr);

        backButton = findViewById(R.id.btn_back_os);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The close button does not finish the activity: it returns the container to a fresh main
        // fragment through showScanner.
        closeButton = findViewById(R.id.kitassociated_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanner();
            }
        });


        // The container starts empty here, so the first fragment is added; every later switch uses
        // replace.
        AddSensorMainFragment fragmentMain = new AddSensorMainFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.addSensorFragmentContainer, fragmentMain);
        fragmentTransaction.commit();

        scannerIntegrator = new IntentIntegrator(this);
        scannerIntegrator.setBeepEnabled(false);
        scannerIntegrator.setCaptureActivity(CustomScannerActivity.class);
        scannerIntegrator.setOrientationLocked(false);
        scannerIntegrator.setPrompt(""); // text on scanner

        // The list comes as a JSON string; the TypeToken keeps the generic List<Device> type so
        // Gson builds Device objects rather than generic maps.
        final String jsonDevices = this.getIntent().getStringExtra("listDevice");
        if (jsonDevices != null) {
            Type listType = new TypeToken<List<Device>>() {
            }.getType();
            devices = (new Gson()).fromJson(jsonDevices, listType);
        }
    }

    /**
     * Resets the title and puts a new main fragment in the container, showing back and hiding
     * close; showLoading also lands here.
     */
    private void showScanner() {
        final String title = IoTimApplication.getContext().getString(R.string.add_device_title);
        showTitle(title);
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        AddSensorMainFragment scannerFragment = new AddSensorMainFragment();
        fragmentTransaction.replace(R.id.addSensorFragmentContainer, scannerFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // results fall through to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {

            // Null contents means the scan was cancelled or read nothing; the user sees a toast
            // and the current fragment stays.
            if (result.getContents() == null) {
                Toast.makeText(this, R.string.qr_scan_cam_error, Toast.LENGTH_LONG).show();
            }
            else {
                final String contents = result.getContents();
                // The fragment swap is posted 1000 ms later rather than done inside the result
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(contents);
                    }

                }, 1000);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void showMessage(String message) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        AddDeviceRequestFragment fragment = (AddDeviceRequestFragment) AddDeviceRequestFragment.newInstance(message);
        fragmentTransaction.replace(R.id.addSensorFragmentContainer, fragment);
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void showLoading() {
        showScanner();
    }

    @Override
    public void hideLoading() {
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public List<Device> getDevices() {
        // Never returns null: when no list was passed, each call gives a new empty list, so
        // additions to it are not kept.
        return devices == null ? new ArrayList<Device>() : devices;
    }

    @Override
    public void showDevices() {
        showMessage(null);
    }

    @Override
    public void refreshDevices() {
        scannerIntegrator.initiateScan();
    }

    @Override
    public void showEmptyState() {
        AddCameraIdFragment fragment = new AddCameraIdFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        transaction
                .replace(R.id.addSensorFragmentContainer, fragment)
                .commit();
    }
}
