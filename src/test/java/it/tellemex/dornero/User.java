package it.tellemex.dornero;

import android.app.Activity;
import android.widget.EditText;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.iot.MainActivity;

/** The user's part that the job tests share: logging the stand-in's account in from the program's start. */
public final class User {

    public static final String USERNAME = "mario.rossi@posta.example";
    public static final String PASSWORD = "Password1";

    private User() {
    }

    /** From the launcher through onboarding to the login screen (the jobs' calls begin behind the pin). */
    public static LoginActivity openLogin() throws Exception {
        Activity onboarding = Host.launch(3000);
        Host.behindThePin();
        onboarding.findViewById(R.id.btn_login).performClick();
        return Host.runUntil(LoginActivity.class);
    }

    /** Types the credentials, ticks "remember me" if asked, and taps the login button. */
    public static void submit(LoginActivity login, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.login_input_username)).setText(USERNAME);
        ((EditText) login.findViewById(R.id.login_input_password)).setText(password);
        if (remember) {
            login.findViewById(R.id.login_cb_remember).performClick();
        }
        login.findViewById(R.id.login_btn_go).performClick();
    }

    /** Logs the account in from the program's start; the main screen. */
    public static MainActivity login(boolean remember) throws Exception {
        submit(openLogin(), PASSWORD, remember);
        return Host.runUntil(MainActivity.class);
    }
}
