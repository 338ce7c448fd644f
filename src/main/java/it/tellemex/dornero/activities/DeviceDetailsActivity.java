package it.tellemex.dornero.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.DeviceDetailsView;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.presenter.DeviceDetailsContract;
import it.tellemex.dornero.presenter.DeviceDetailsPresenter;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one kit device: name, type, id, battery and connection state, and rename. The device
 * and the kit's device list arrive as JSON in the "device" and "listDevice" extras. A successful
 * rename sets result 102, which makes the caller reload the kit details.
 */
public class DeviceDetailsActivity extends BaseActivity implements DeviceDetailsView {

    private ImageView deviceIcon;
    private TextView nameText;
    private TextView typeText;
    private TextView idText;
    private View batteryLayout;
    private ImageView batteryIcon;
    private TextView batteryText;
    private View connectionLayout;
    private ImageView connectionIcon;
    private TextView connectionText;

    private Device device;
    private List<Device> devices;

    private DeviceDetailsContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);

        setTitleView(R.id.page_title);
        showTitle(getString(R.string.device_detail_title));

        deviceIcon = (ImageView) findViewById(R.id.device_icon);
        nameText = (TextView) findViewById(R.id.device_name);
        typeText = (TextView) findViewById(R.id.device_type);
        idText = (TextView) findViewById(R.id.device_id);
        batteryLayout = findViewById(R.id.battery_layout);
        batteryIcon = (ImageView) findViewById(R.id.battery_icon);
        batteryText = (TextView) findViewById(R.id.battery_text);
        connectionLayout = findViewById(R.id.connection_layout);
        connectionIcon = (ImageView) findViewById(R.id.connection_icon);
        connectionText = (TextView) findViewById(R.id.connection_text);

        Gson gson = new Gson();
        device = gson.fromJson(getIntent().getStringExtra("device"), Device.class);
        String jsonDevices = getIntent().getStringExtra("listDevice");
        // Without the list, an empty one is used, so a rename is sent without a gateway mac.
        if (jsonDevices != null) {
            devices = gson.fromJson(jsonDevices, new TypeToken<List<Device>>() {
            }.getType());
        } else {
            devices = new ArrayList<>();
        }

        presenter = new DeviceDetailsPresenter(this, device);

        findViewById(R.id.btn_back_os).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button renameButton = (Button) findViewById(R.id.btn_rename);
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming is offered only for an enabled device; otherwise the presenter alerts.
                presenter.checkDeviceEnabled();
            }
        });

        showDeviceDetails(device);
    }

    private void showDeviceDetails(Device d) {
        deviceIcon.setImageResource(UiUtils.getDetailImage(d.getType(), d.getNature()));
        nameText.setText(d.getName());
        typeText.setText(d.getType_label());
        idText.setText(d.getMac_zid());
        // Connection state goes through showDeviceAt, setDeviceType and setDeviceColor, or
        // refreshDevice when the device has no status. Battery state, which needs a status, goes
        // through setDeviceIcon, showDeviceName and setDeviceState, or hides its row.
        presenter.deleteDevice();
        if (d.getStatus() != null) {
            presenter.saveDevice();
        }
    }

    //region DeviceView

    /**
     * Connection icon.
     */
    @Override
    public void showDeviceAt(int drawable) {
        connectionLayout.setVisibility(View.VISIBLE);
        connectionIcon.setImageResource(drawable);
    }

    /**
     * The device is enabled, so it can be renamed.
     */
    @Override
    public void showDevice(Device d) {
        presenter.showRenameDialog();
    }

    /**
     * Battery text.
     */
    @Override
    public void showDeviceName(String text) {
        batteryLayout.setVisibility(View.VISIBLE);
        batteryText.setText(text);
    }

    /**
     * The reloaded kit devices: the shown device is taken again from the list by its id.
     */
    @Override
    public void showDeviceList(List<Device> list) {
        if (list == null) {
            return;
        }
        devices = list;
        for (Device d : list) {
            if (d.getMac_zid() != null && d.getMac_zid().equals(device.getMac_zid())) {
                device = d;
                presenter.setDevice(d);
                showDeviceDetails(d);
                break;
            }
        }
    }

    /**
     * Battery icon.
     */
    @Override
    public void setDeviceIcon(int drawable) {
        batteryIcon.setImageResource(drawable);
    }

    /**
     * Connection text.
     */
    @Override
    public void setDeviceType(String text) {
        connectionLayout.setVisibility(View.VISIBLE);
        connectionText.setText(text);
    }

    /**
     * A rename error.
     */
    @Override
    public void setDeviceStatus(String error) {
        showAlert(getString(R.string.alert_error_title), error, getString(R.string.alert_btn_close), null, null, null);
    }

    /**
     * The rename was saved with this name.
     */
    @Override
    public void setDeviceLabel(String name) {
        nameText.setText(name);
        setResult(102);
        presenter.loadDeviceDetails();
    }

    /**
     * Connection text colour.
     */
    @Override
    public void setDeviceColor(int color) {
        connectionText.setTextColor(getResources().getColor(color));
    }

    /**
     * Battery text colour.
     */
    @Override
    public void setDeviceState(int color) {
        batteryText.setTextColor(getResources().getColor(color));
    }

    /**
     * Opens the rename dialog, filled with the current name.
     */
    @Override
    public void showLoading() {
        final EditText nameInput = new EditText(this);
        nameInput.setSingleLine(true);
        nameInput.setText(nameText.getText());
        nameInput.setSelection(nameInput.getText().length());

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.device_detail_rename))
                .setView(nameInput)
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.renameDevice(nameInput.getText().toString(), devices);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        dialog.show();
    }

    /**
     * No battery level for this device.
     */
    @Override
    public void hideLoading() {
        batteryLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Nothing to do
    }

    /**
     * No battery level for a gateway.
     */
    @Override
    public void showError() {
        batteryLayout.setVisibility(View.GONE);
    }

    /**
     * No status for this device: neither connection nor battery is shown.
     */
    @Override
    public void refreshDevice() {
        connectionLayout.setVisibility(View.GONE);
        batteryLayout.setVisibility(View.GONE);
    }

    //endregion
}
