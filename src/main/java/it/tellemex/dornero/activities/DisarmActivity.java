/*
 * Collects a PIN and hands it to the presenter through submitPin, either from the keyboard's Done
 * action or from the disarm button. The result is set to cancelled up front. The fade transition
 * is applied both on opening and in finish, so closes started by the presenter fade too.
 */
package it.tellemex.dornero.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.SimpleView;
import it.tellemex.dornero.presenter.KitContract;
import it.tellemex.dornero.presenter.KitPresenter;
import it.telecomitalia.iotim.R;

/**
 * PIN entry for disarming the kit. KitPresenter sends the PIN with the disarm request and, on
 * success, sets RESULT_OK and finishes this screen; the caller reads that result.
 */
public class DisarmActivity extends BaseActivity implements SimpleView {

    private EditText pinField;

    private KitContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disarm);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Every exit other than an accepted PIN reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        pinField = (EditText) findViewById(R.id.disarm_input_pin);
        // Only the Done action submits and returns true to consume the event; any other action
        // returns false so the keyboard handles it as usual.
        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPin();
                    return true;
                }
                return false;
            }
        });

        Button disarmButton = (Button) findViewById(R.id.btn_disarm);
        disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPin();
            }
        });

        findViewById(R.id.disarm_forgot_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadKit();
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listeners above read this field only when clicked, which happens after onCreate
        // returns, so creating the presenter last still leaves every click with one.
        presenter = new KitPresenter(this);
        // A kit already disarmed elsewhere closes this screen when the details arrive.
        presenter.loadKitStatus();
    }

    /**
     * The field's text is passed as typed, with no empty or length check in this class; the
     * keyboard is hidden before the request goes out.
     */
    private void submitPin() {
        ActivityUtils.hideKeyboard(pinField, this);
        presenter.submitPin(pinField.getText().toString());
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the fade replaces the default close animation for every
        // finish, including the one the presenter calls.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
