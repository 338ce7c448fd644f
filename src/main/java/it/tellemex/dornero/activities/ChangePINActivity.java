package it.tellemex.dornero.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.MessageView;
import it.tellemex.dornero.presenter.PinContract;
import it.tellemex.dornero.presenter.PinPresenter;
import it.telecomitalia.iotim.R;

/**
 * Two steps: the current PIN is checked first (check_pin), then the new PIN is entered twice and
 * sent with the current one (modify_pin). The presenter keeps the current PIN through setNewPin
 * and the new one through setConfirmPin, the order its modify call expects.
 */
public class ChangePINActivity extends BaseActivity implements MessageView {

    private EditText oldPinField;
    private EditText newPinField;
    private EditText confirmPinField;
    private View checkLayout;
    private View changeLayout;

    private PinContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        setTitleView(R.id.page_title);
        showTitle(getString(R.string.change_pin_title));

        oldPinField = (EditText) findViewById(R.id.pin_input_old);
        newPinField = (EditText) findViewById(R.id.pin_input_new);
        confirmPinField = (EditText) findViewById(R.id.pin_input_confirm);
        checkLayout = findViewById(R.id.pin_check_layout);
        changeLayout = findViewById(R.id.pin_change_layout);

        presenter = new PinPresenter(this);

        Button checkButton = (Button) findViewById(R.id.btn_check_pin);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideKeyboard(oldPinField, ChangePINActivity.this);
                String oldPin = oldPinField.getText().toString();
                if (presenter.isValidPin(oldPin)) {
                    presenter.setNewPin(oldPin);
                    presenter.checkPin(oldPin);
                }
            }
        });

        Button saveButton = (Button) findViewById(R.id.btn_change_pin);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideKeyboard(confirmPinField, ChangePINActivity.this);
                String newPin = newPinField.getText().toString();
                String confirmPin = confirmPinField.getText().toString();
                // Each check shows its own alert when it fails.
                if (presenter.isValidPin(newPin) && presenter.isValidPin(confirmPin)) {
                    presenter.setConfirmPin(newPin);
                    if (presenter.isPinMatching(confirmPin) && presenter.isPinChanged(newPin)) {
                        presenter.submitPin();
                    }
                }
            }
        });

        findViewById(R.id.pin_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadPin();
            }
        });

        findViewById(R.id.btn_back_os).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The current PIN was accepted: the new PIN fields are shown.
     */
    @Override
    public void hideLoading() {
        checkLayout.setVisibility(View.GONE);
        changeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The new PIN was saved; the presenter has already set RESULT_OK. The screen closes from the
     * alert.
     */
    @Override
    public void showMessage(String pin) {
        showAlert(getString(R.string.change_pin_title),
                getString(R.string.change_pin_success),
                getString(R.string.alert_btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null, null);
    }
}
