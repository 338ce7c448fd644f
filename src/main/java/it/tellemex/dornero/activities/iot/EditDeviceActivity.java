/*
 * Edits one device's name and, for two IP camera device types, its login credentials. The device,
 * its place and the service id come from intent extras. The header's place name and icon, type
 * label and large image are chosen from the device's concrete class. Saving a non-empty name shows
 * progress and sends the service id, device id and name, plus protocol type and other id for
 * AlytDevice only, through a ServiceCreationPresenter built on this activity. The view callbacks
 * end that wait: showEmpty sets result 0x13, toasts and finishes, while showTitle3 shows an error
 * alert. Credentials go through IpCamCredentialsInteractor, whose listener methods hide the
 * progress or open the home screen.
 */
package it.tellemex.dornero.activities.iot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.tellemex.dornero.activities.base.ToolbarActivity;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.presenters.IpCamCredentialsInteractor;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Room;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.tellemex.dornero.presenter2.ServiceCreationPresenter;
import it.tellemex.dornero.presenter2.ServiceCreationView;
import it.telecomitalia.iotim.R;

public class EditDeviceActivity extends ToolbarActivity implements DeviceListView, IpCamCredentialsInteractor.IpCamCredentialsListener {

    private EditText deviceNameInput;
    private String serviceId;
    /**
     * Read once from the "device" extra and used without a null check, so callers must always
     * supply it.
     */
    private IoTDevice device;
    private ServiceCreationView deviceUpdater;
    private Toolbar toolbar;

    /**
     * Created only for device types 400 and 402. The button that reaches submitCameraCredentials
     * is wired only in that same branch.
     */
    private IpCamCredentialsInteractor cameraCredentials;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);

        device = (IoTDevice) getIntent().getSerializableExtra("device");
        Place place = (Place) getIntent().getSerializableExtra("place_name");
        serviceId = getIntent().getStringExtra("service_id");

        TextView placeNameView = (TextView) findViewById(R.id.placeName);
        TextView deviceTypeView = (TextView) findViewById(R.id.deviceType);

        // "-" is the placeholder shown when no place extra was passed.
        String placeName = (place == null) ? "-" : place.getName();
        placeNameView.setText(placeName);
        if (place != null) {
            // The place's icon id is stored as a string and parsed here, so a non-numeric value
            // throws NumberFormatException.
            placeNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(DeviceUi.getRoomIcon(Integer.parseInt(place.getIconId())), 0, 0, 0);
        }

        if (device instanceof AlytDevice) {
            String deviceType = DeviceUi.getDeviceName((AlytDevice) device);
            deviceTypeView.setText(deviceType);
        } else if (device instanceof TimTagDevice) {
            deviceTypeView.setText(R.string.timtag_kit);
        } else if (device instanceof NestDevice) {
            deviceTypeView.setText(R.string.dev_name_thermo);
        } else {
            deviceTypeView.setText("");

        }

        deviceNameInput = (EditText) findViewById(R.id.deviceName);

        // Falls back to the description when the device has no name of its own.
        String deviceName = (device.getDeviceName() == null) ? device.getDeviceDescr() : device.getDeviceName();
        deviceNameInput.setText(deviceName);

        ImageView deviceImageView = (ImageView) findViewById(R.id.deviceImage);

        if (device instanceof AlytDevice) {
            int icon = DeviceUi.getDeviceBigIcon((AlytDevice) device);
            deviceImageView.setImageResource(icon);
        } else if (device instanceof TimTagDevice) {
            deviceImageView.setImageResource(R.drawable.ico_dev_tag_big);
        } else if (device instanceof NestDevice) {
            deviceImageView.setImageResource(R.drawable.ico_dev_netatmo_big);
        } else {
            deviceImageView.setImageResource(R.drawable.ico_dev_security_big);
        }

        findViewById(R.id.roomInfo).setVisibility(View.GONE);
        deviceUpdater = new ServiceCreationPresenter(EditDeviceActivity.this);

        Button button = (Button) findViewById(R.id.btn_edit);
        button.setText(R.string.save);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String deviceNameString = deviceNameInput.getText().toString();

                // An empty name does nothing: no progress is shown and no message appears.
                if (deviceNameString.length() > 0) {
                    EditDeviceActivity.this.showProgress(getString(R.string.operation_loading));

                    String protocolType;
                    String otherId;

                    if (device instanceof AlytDevice) {
                        protocolType = ((AlytDevice) device).getProtocolType();
                        otherId = ((AlytDevice) device).getOtherID();
                    } else {
                        // Devices that are not AlytDevice send null for protocol type and other
                        // id.
                        protocolType = null;
                        otherId = null;
                    }

                    deviceUpdater.createService(serviceId, device.getDeviceId(), otherId, deviceNameString, protocolType, -1);
                }
            }
        });

        setupToolbar();

        // Hides the soft keyboard only if some view already has focus at creation.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // IP cameras (device types 400 and 402) also need login credentials
        if (device instanceof AlytDevice && (((AlytDevice) device).getDeviceType() == 400 || ((AlytDevice) device).getDeviceType() == 402)) {
            cameraCredentials = new IpCamCredentialsInteractor(this);
            findViewById(R.id.camera_credential_layout).setVisibility(View.VISIBLE);
            final EditText usernameInput = (EditText) findViewById(R.id.login_input_username);
            final EditText passwordInput = (EditText) findViewById(R.id.login_input_password);
            ((Button) findViewById(R.id.login_btn_go)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    String deviceType;

                    // Type 400 maps to the first camera type string; any other value, which here
                    // can only be 402, maps to the second.
                    if (((AlytDevice) device).getDeviceType() == 400) {
                        deviceType = "foscam";
                    } else {
                        deviceType = "dlink";
                    }

                    // The device's other id is passed in the mac parameter.
                    submitCameraCredentials(username, password, ((AlytDevice) device).getOtherID(), ((AlytDevice) device).getDeviceId(), deviceType);
                }
            });

            ((ImageView) findViewById(R.id.password_visibility_toggle)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransformationMethod method = passwordInput.getTransformationMethod();
                    // A masked field is shown as plain text by removing the transformation;
                    // otherwise a new password transformation masks it again.
                    if (method instanceof PasswordTransformationMethod) {
                        passwordInput.setTransformationMethod(null);
                    } else {
                        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                    }
                }
            });
        }

    }

    public void submitCameraCredentials(String username, String password, String mac, String deviceId, String deviceType) {

        // Both fields are required; if either is empty an alert is shown and the method returns
        // before showing progress.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showAlert(getString(R.string.alert_error_title), getString(R.string.add_dlink_page_title),
                    getString(R.string.alert_btn_close), null, null, null);
            return;
        }

        showProgress(getString(R.string.operation_loading));

        // The progress dialog stays up until onCredentialsSaved or onCredentialsError hides it.
        cameraCredentials.setCredentials(serviceId, username, password, deviceType, mac, deviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-negative result code with data is accepted. A returned room is applied to the
        // device as an AlytDevice and shown in the room row.
        if (resultCode >= 0 && data != null) {
            Room r = (Room) data.getSerializableExtra("room");
            if (r != null) {
                ((AlytDevice) device).setRoom(r);
                TextView roomNameView = (TextView) findViewById(R.id.roomName);
                roomNameView.setText(r.getName());
                roomNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(DeviceUi.getRoomIcon(r.getRoomType()), 0, 0, 0);
            }
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only a layout that contains a toolbar gets the back arrow and a title set from the
        // device name.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
            setTitleView(R.id.toolbar_title);
            showTitle(device.getDeviceName());
        }
    }

    @Override
    public void showEmpty() {
        hideProgress();
        // The caller receives 0x13 as this activity's result after a successful save.
        setResult(0x13);
        Toast.makeText(getApplicationContext(), R.string.operation_success, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showTitle3(String errore) {
        hideProgress();
        showAlert(getString(R.string.alert_error_title), errore,
                getString(R.string.alert_btn_close), null, null, null);
    }

    @Override
    public void onCredentialsSaved() {
        // A successful credential save keeps the user on this screen, unlike a name save, which
        // finishes it.
        hideProgress();
        Toast.makeText(getApplicationContext(), R.string.operation_success, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCredentialsError(String error) {
        hideProgress();
        showAlert(getString(R.string.alert_error_title), error,
                getString(R.string.alert_btn_close), null, null, null);
    }

    @Override
    public void onCredentialsSessionExpired() {
        // An expired session sends the user to the home screen instead of showing an error.
        openHomeScreen();
    }
}
