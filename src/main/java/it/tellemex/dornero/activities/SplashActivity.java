/*
 * Start-up screen that checks Google Play Services, starts device registration and records a
 * telemetry event. onCreate calls startRegistration, which registers a local receiver and, when
 * Play Services is available, starts RegistrationIntentService. After that, updateFirebaseToken
 * stores the current token and tells SplashPresenter the check is done. When Play Services is
 * missing, a dialog appears instead, and start-up reaches updateFirebaseToken later through
 * onActivityResult or the error dialog's OK button. The SettingsView methods give the presenter
 * the intent's kit id and alarm flag, and a way to open a URI.
 */
package it.tellemex.dornero.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.TextureView;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.SettingsView;
import it.tellemex.dornero.gcm.RegistrationIntentService;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.icons.TelemetryTrap;
import it.tellemex.dornero.model.RegisterEvents;
import it.tellemex.dornero.presenter.SplashPresenter;
import it.tellemex.dornero.presenter.VersionListener;
import it.telecomitalia.iotim.R;

public class SplashActivity extends BaseActivity implements SettingsView {

    private static final String TAG = SplashActivity.class.getName();

    private VersionListener presenter;

    private BroadcastReceiver connectivityReceiver;
    private boolean receiverRegistered;

    private TextureView videoView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        // Below Lollipop the support action bar is hidden here; on later versions it is left
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        presenter = new SplashPresenter(this);

        initVideoView();

        if (startRegistration()) {
            updateFirebaseToken();
        }

        // TELEMETRY
        RegisterEvents r = new RegisterEvents("SV_OPEN", "userInput", "IoTIM", "1.1.0", null, null);

        try {
            // Telemetry is best effort: any failure is swallowed and start-up continues.
            TelemetryTrap.recordCatalog(this, toJson(r));
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the event as JSON, or null if Gson throws.
     */
    public String toJson(RegisterEvents r){
        Gson gson = null;
        String json = null;
        try {
            gson = new Gson();
            json = gson.toJson(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void initVideoView() {
        videoView = (TextureView) findViewById(R.id.videoView);
    }

    private void updateFirebaseToken() {
        // getToken can return null while no token has been generated yet, and in that case the
        // stored value is left unchanged.
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            // commit writes synchronously, so the token is saved before the presenter is told.
            IoTimApplication.getSharedPrefs().edit().putString("firebase_token", token).commit();
        }
        // Called whether or not a token was found.
        presenter.onVersionChecked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        // Unregisters and clears the flag so that the next onResume registers again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
        receiverRegistered = false;
        super.onPause();
    }

    private boolean checkPlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Resolvable errors show the Play Services dialog with request code 9000, answered in
        // onActivityResult; other errors show the app's error dialog. Both paths return false, so
        // no registration service starts.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000)
                        .show();
            } else {
                Logger.logError(TAG, "This device does not support play services");
                showErrorDialog(IoTimApplication.getContext().getString(R.string.alert_google_play_services_unsupported));
            }
            return false;
        }
        return true;
    }

    private void showErrorDialog(final String alertMessage) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                // Pressing OK continues start-up through updateFirebaseToken even though Play
                // Services failed.
                updateFirebaseToken();
            }
        };

        showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), alertMessage,
                IoTimApplication.getContext().getString(R.string.alert_btn_ok), listener, null, null);
    }

    private boolean startRegistration() {
        // The receiver does nothing on receipt; it only listens for "registrationComplete".
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
            }
        };
        // Registered here in onCreate; the flag stops the onResume call that follows from
        // registering it a second time.
        registerReceiver();
        boolean result;
        // First we check if Google Play Services is available
        if (checkPlayServices()) {
            final Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver,
                    new IntentFilter("registrationComplete"));
            receiverRegistered = true;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 9000 matches the request code given to getErrorDialog: a successful fix continues
        // start-up, and any other result shows the error dialog.
        if (requestCode == 9000) {
            if (resultCode == Activity.RESULT_OK) {
                updateFirebaseToken();
            } else {
                showErrorDialog(IoTimApplication.getContext().getString(R.string.alert_google_play_services_unsupported));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setValue(String value) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Failures, such as no app being able to open the URI, are logged and ignored.
            intent.setData(Uri.parse(value));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            Logger.logError(TAG, ex.getMessage());
        }
    }

    @Override
    public boolean isEnabled() {
        // False when the intent has no "alarm_intrusion" extra.
        return getIntent().getBooleanExtra("alarm_intrusion", false);
    }

    @Override
    public String getValue() {
        // Null when the intent carries no "kit_id".
        return getIntent().getStringExtra("kit_id");
    }
}
