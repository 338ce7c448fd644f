/*
 * Drives the app from the launcher through onboarding to the login screen and checks three
 * outcomes: a valid login reaches MainActivity carrying a non-empty list of places, an empty field
 * or a wrong password keeps the login screen and shows an error dialog, and a remembered login
 * goes straight to MainActivity on the next launch. Every test starts from Host.boot(), and User
 * types and submits the credentials.
 */
package it.tellemex.dornero;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.OnBoardingActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.model.iot.Place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1-3: start-up, onboarding, login, and the remembered login, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test begins from Host.boot() and not from the screens
        // the previous test left.
        Host.boot();
    }

    /**
     * Wraps User.openLogin and also asserts that OnBoardingActivity was started on the way to the
     * login screen.
     */
    private LoginActivity openLogin() throws Exception {
        LoginActivity login = User.openLogin();
        assertTrue(Host.started(OnBoardingActivity.class) != null);
        return login;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginWithTheAccountReachesItsPlaces() throws Exception {
        User.submit(openLogin(), User.PASSWORD, false);
        MainActivity main = Host.runUntil(MainActivity.class);
        // The places arrive as a Serializable extra, and this cast is the reason for the method's
        // unchecked warning; an absent extra would leave places null and fail with a
        // NullPointerException instead of the assertion.
        List<Place> places = (List<Place>) main.getIntent().getSerializableExtra("places");
        assertFalse(places.isEmpty());
    }

    @Test
    public void emptyFieldOrWrongPasswordKeepLogin() throws Exception {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_input_username)).setText(User.USERNAME);
        // Only the username is filled, so the button must stay disabled while the password is
        // empty.
        assertFalse(login.findViewById(R.id.login_btn_go).isEnabled());
        // submit types the username again, together with the wrong password.
        User.submit(login, "Sbagliata9", false);
        Host.run(3000);
        assertTrue(Host.front() instanceof LoginActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("Credenziali errate"));
    }

    @Test
    public void rememberedLoginGoesStraightToMain() throws Exception {
        User.submit(openLogin(), User.PASSWORD, true);
        Host.runUntil(MainActivity.class);
        // Dropping the screens recorded so far keeps the MainActivity from the first login out of
        // what is checked after the relaunch.
        Host.screens.clear();
        Host.behindThePin();
        Host.launch(0);
        assertEquals(MainActivity.class, Host.runUntil(MainActivity.class).getClass());
    }
}
