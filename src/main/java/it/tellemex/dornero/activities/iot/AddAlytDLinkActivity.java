/*
 * Collects the details of a D-Link IP camera (name, IP address, username, password and port) and
 * sends them to add the camera to a service. Each field's TextWatcher updates one boolean flag.
 * Every check then calls isFormValid and shows or hides the continue button, so the button is
 * visible only while all five flags are true. The IP and port watchers also undo an edit that
 * fails validation, putting back the last accepted text, which static fields hold. Continue sends
 * an AddIpCamRequest; code 0 finishes with result 31399, the same code close and back return.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.AddIpCamRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.AddIpCamResponse;
import it.telecomitalia.iotim.R;

import java.util.regex.Pattern;

public class AddAlytDLinkActivity extends BaseActivity implements Response.Listener, Response.ErrorListener {

    /**
     * Log tag for request and response logging.
     */
    public final static String logTag = AddAlytDLinkActivity.class.getName();
    private Button continueButton;
    private EditText nameInput;
    private EditText ipAddressInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText portInput;
    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;
    private String serviceId;
    private String ipCamName;
    private String ipAddress;
    private String ipCamUsername;
    private String ipCamPassword;
    private String ipCamPort;
    /**
     * The five flags start false, so isFormValid stays false until every field has been edited
     * into an accepted state.
     */
    private boolean nameFilled = false;
    private boolean ipFilled = false;
    private boolean usernameValid = false;
    private boolean passwordFilled = false;
    private boolean portValid = false;

    private static final Pattern ipAddressPattern = Pattern.compile("^((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])\\.){0,3}" +
            "((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])){0,1}$");

    /**
     * Static, so every instance in the process shares these fallbacks and keeps them after finish.
     */
    private static String lastValidIp = "";
    private static String lastValidPort = "";

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        handleResponse((BaseResponse) response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addalyt_dlink_activity);
        // Same service id key as AddAlytActivity; the intent must carry extras.
        serviceId = getIntent().getExtras().getString(AddAlytActivity.serviceIdKey);
        nameInput = (EditText) findViewById(R.id.ipcam_name);
        ipAddressInput = (EditText) findViewById(R.id.ip_address);
        usernameInput = (EditText) findViewById(R.id.ipcam_username);
        passwordInput = (EditText) findViewById(R.id.ipcam_password);
        portInput = (EditText) findViewById(R.id.port_number);
        continueButton = (Button) findViewById(R.id.btn_continue);
        passwordLayout = (TextInputLayout) findViewById(R.id.ipcam_password_layout);
        usernameLayout = (TextInputLayout) findViewById(R.id.ipcam_username_layout);

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns 31399, the same code as back and a successful add.
                setResult(31399);
                finish();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAddIpCamRequest();
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkName(s.toString());
            }
        });

        ipAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text matches the pattern, but checkIpAddress returns false for it, so
                // lastValidIp keeps its old value. If lastValidIp is "10.0" and the user clears
                // the field and types "x", the field is reset to "10.0".
                if (ipAddressPattern.matcher(s).matches()) {
                    if (checkIpAddress(s.toString())) {
                        lastValidIp = s.toString();
                    }
                } else {
                    // replace fires this watcher again with lastValidIp, which matched earlier (or
                    // is the empty initial value), so the second pass accepts it and stops.
                    s.replace(0, s.length(), lastValidIp);
                }
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkUsername(s.toString());
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The show-password toggle is enabled only while the password is non-empty.
                boolean passwordIsValid = checkPassword(s.toString());
                if (passwordIsValid) {
                    setPasswordVisibilityToggle(true);
                } else {
                    setPasswordVisibilityToggle(false);
                }
            }
        });

        portInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (validatePort(s.toString())) {
                    lastValidPort = s.toString();
                } else {
                    // The reverted text re-enters this watcher; lastValidPort is empty or 1–65535,
                    // so it passes and the flag and button are recomputed.
                    s.replace(0, s.length(), lastValidPort);
                }
            }
        });
    }

    // An empty port is accepted as input but leaves the form incomplete
    public boolean validatePort(String val) {
        if (val.length() == 0) {
            portValid = false;
            setContinueVisible(isFormValid());
            return true;
        } else {
            // Accepts ports from 1 to 65535: "0" and "70000" are refused, while "8080" sets
            // portValid. A refused value changes neither the flag nor the button here; the
            // caller's revert re-runs the check.
            if (Integer.parseInt(val) > 0 && Integer.parseInt(val) < 65536) {
                portValid = true;
                setContinueVisible(isFormValid());
                return true;
            } else {
                return false;
            }
        }
    }

    public void setPasswordVisibilityToggle(boolean shouldBeVisible) {
        passwordLayout.setPasswordVisibilityToggleEnabled(shouldBeVisible);
    }

    public boolean checkName(String s) {
        if (s.length() == 0) {
            nameFilled = false;
        } else {
            nameFilled = true;
        }
        setContinueVisible(isFormValid());
        return nameFilled;
    }

    /**
     * Only emptiness is tested, so a partial address such as "192.168." already counts as filled.
     */
    public boolean checkIpAddress(String s) {
        if (s.length() == 0) {
            ipFilled = false;
        } else {
            ipFilled = true;
        }
        setContinueVisible(isFormValid());
        return ipFilled;
    }

    public boolean checkUsername(String s) {
        if (s.length() == 0) {
            usernameValid = false;
        } else {
            usernameValid = true;
        }
        if (!s.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
            usernameValid = false;
        } else {
            usernameValid = true;
        }
        setContinueVisible(isFormValid());
        return usernameValid;
    }

    public boolean checkPassword(String s) {
        if (s.length() == 0) {
            passwordFilled = false;
        } else {
            passwordFilled = true;
        }
        setContinueVisible(isFormValid());
        return passwordFilled;
    }

    public boolean isFormValid() {
        return nameFilled && usernameValid && passwordFilled && ipFilled && portValid;
    }

    public void setContinueVisible(boolean shouldBeVisible) {
        if (shouldBeVisible) {
            continueButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, so the form does not shift as it
            // toggles.
            continueButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the fields' current text rather than the flags.
     */
    private void sendAddIpCamRequest() {
        ipCamName = nameInput.getText().toString();
        ipAddress = ipAddressInput.getText().toString();
        ipCamUsername = usernameInput.getText().toString();
        ipCamPassword = passwordInput.getText().toString();
        ipCamPort = portInput.getText().toString();
        // This activity receives both the parsed response and any Volley error.
        AddIpCamRequest request = new AddIpCamRequest(serviceId, ipCamName, ipAddress, ipCamUsername, ipCamPassword, ipCamPort, this, this);
        IoTimApplication.getNetworkManager().addToRequestQueue(request, AddIpCamResponse.class.getName());
        Logger.logInfo(logTag, "Request sent");
    }

    @Override
    public void onBackPressed() {
        setResult(31399);
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logInfo(logTag, "onErrorResponse() " + error.getLocalizedMessage());
        // The OK label is passed with no listeners, so the activity stays open for another try.
        if (error instanceof NoConnectionError) {
            showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().
                            getString(R.string.generic_no_connection),
                    IoTimApplication.getContext().getString(R.string.alert_btn_ok), null, null, null);
        } else {
            showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), IoTimApplication.getContext().
                            getString(R.string.alert_generic_error_message),
                    IoTimApplication.getContext().getString(R.string.alert_btn_ok), null, null, null);
        }
    }

    public void handleResponse(BaseResponse response) {
        Logger.logInfo(logTag, "onResponse() \n" + response.toString());

        switch (response.getResult().getCode()) {
            case 0:
                finishSuccess();
                break;
            case 6:
                openHomeScreen();
                break;
            default:
                // Codes other than 0 and 6 show a generic message, not the server's text.
                showError(IoTimApplication.getContext().getString(R.string.alert_generic_error_message));
                break;
        }
    }

    public void showError(String body) {
        showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title), body,
                IoTimApplication.getContext().getString(R.string.alert_btn_ok), null, null, null);
    }

    /**
     * The caller receives 31399 here just as after close or back, so the result code alone does
     * not tell a successful add from a cancel.
     */
    public void finishSuccess() {
        setResult(31399);
        finish();
    }
}
