/*
 * Turns keystrokes and taps on the login form into presenter calls, and lets the presenter set
 * each control's state back. Views are looked up first, then the presenter is built with this
 * activity as its view, then the listeners are attached, and resetForm runs last. The activity
 * makes no decision on the typed text: it forwards raw strings and only applies the enabled and
 * visible states that come back.
 */
package it.tellemex.dornero.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.ToggleView;
import it.tellemex.dornero.presenter.LoginContract;
import it.tellemex.dornero.presenter.LoginPresenter;
import it.telecomitalia.iotim.R;

/**
 * Login form. Every edit goes to the LoginPresenter, which drives the form back through
 * ToggleView: setNotificationsEnabled enables the login button, setAutoEnabled shows the password
 * indicator, and setSoundEnabled, setVibrationEnabled and setLightEnabled enable the username
 * field, the password field and the remember-me box.
 */
public class LoginActivity extends BaseActivity implements ToggleView {

    private EditText usernameField;
    private EditText passwordField;
    private ImageView passwordIndicator;
    private CheckBox rememberBox;
    private Button loginButton;

    /**
     * Created in onCreate after the views are bound, since its ToggleView callbacks write straight
     * to these fields.
     */
    private LoginContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameField = (EditText) findViewById(R.id.login_input_username);
        passwordField = (EditText) findViewById(R.id.login_input_password);
        passwordIndicator = (ImageView) findViewById(R.id.login_input_password_indicator);
        rememberBox = (CheckBox) findViewById(R.id.login_cb_remember);
        loginButton = (Button) findViewById(R.id.login_btn_go);

        presenter = new LoginPresenter(this);

        // afterTextChanged fires after every edit, including deletions and programmatic setText,
        // so the presenter always gets the field's full current text; an emptied field sends an
        // empty string.
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The presenter gets the whole content, not the changed range, so it needs no state of
            // its own to rebuild the text.
            @Override
            public void afterTextChanged(Editable editable) {
                presenter.onEmailChanged(editable.toString());
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.validatePassword(editable.toString());
            }
        });

        // Returning true consumes Done; any other action returns false, so the keyboard's default
        // handling still runs.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Done only hides the keyboard; login starts from the button.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    ActivityUtils.hideKeyboard(passwordField, LoginActivity.this);
                    return true;
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the values are read; all three values are taken at
                // tap time, so the remember box passes its checked state at that moment.
                ActivityUtils.hideKeyboard(passwordField, LoginActivity.this);
                presenter.submitLogin(usernameField.getText().toString(),
                        passwordField.getText().toString(),
                        rememberBox.isChecked());
            }
        });

        findViewById(R.id.login_link_recover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openRecoverPassword();
            }
        });

        findViewById(R.id.login_link_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openRegister();
            }
        });

        // Last step of onCreate, so every view and listener exists before the presenter sets the
        // form's first enabled and visible states.
        presenter.resetForm();
    }

    @Override
    public void setNotificationsEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        usernameField.setEnabled(enabled);
    }

    @Override
    public void setVibrationEnabled(boolean enabled) {
        passwordField.setEnabled(enabled);
    }

    @Override
    public void setLightEnabled(boolean enabled) {
        rememberBox.setEnabled(enabled);
    }

    /**
     * INVISIBLE rather than GONE, so the field does not shift when the indicator toggles.
     */
    @Override
    public void setAutoEnabled(boolean enabled) {
        passwordIndicator.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}
