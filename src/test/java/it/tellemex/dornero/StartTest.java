package it.tellemex.dornero;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.OnBoardingActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.model.iot.Place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1-3: start-up, onboarding, login, and the remembered login, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    private LoginActivity openLogin() throws Exception {
        Activity onboarding = Host.launch(3000);
        assertTrue(onboarding instanceof OnBoardingActivity);
        Host.behindThePin();
        onboarding.findViewById(R.id.btn_login).performClick();
        return Host.runUntil(LoginActivity.class);
    }

    private void login(LoginActivity login, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.login_input_username)).setText("mario.rossi@posta.example");
        ((EditText) login.findViewById(R.id.login_input_password)).setText(password);
        if (remember) {
            login.findViewById(R.id.login_cb_remember).performClick();
        }
        login.findViewById(R.id.login_btn_go).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginWithTheAccountReachesItsPlaces() throws Exception {
        login(openLogin(), "Password1", false);
        MainActivity main = Host.runUntil(MainActivity.class);
        List<Place> places = (List<Place>) main.getIntent().getSerializableExtra("places");
        assertFalse(places.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheAppsError() throws Exception {
        LoginActivity login = openLogin();
        login(login, "Sbagliata9", false);
        Host.run(3000);
        assertTrue(Host.front() instanceof LoginActivity);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rememberedLoginGoesStraightToMain() throws Exception {
        login(openLogin(), "Password1", true);
        Host.runUntil(MainActivity.class);
        Host.screens.clear();
        Host.behindThePin();
        Host.launch(0);
        assertEquals(MainActivity.class, Host.runUntil(MainActivity.class).getClass());
    }
}
