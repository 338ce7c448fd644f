/*
 * Walks the account screens through the app's activities and uses BackendStandIn.state both to set
 * up cases and to check what the app sent. It covers the registration and password-recovery web
 * pages with their close and done events, the terms gate before main, the profile page and logout,
 * the version screen against the configuration, and the menu entries. The web pages are exercised
 * through the WebViewClient, as navigate shows.
 */
package it.tellemex.dornero.jobs;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.User;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.AddSensorActivity;
import it.tellemex.dornero.activities.SecurityActivity;
import it.tellemex.dornero.activities.FaqActivity;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.MenuDashboardActivity;
import it.tellemex.dornero.activities.OnBoardingActivity;
import it.tellemex.dornero.activities.ProfileActivity;
import it.tellemex.dornero.activities.RecoverPwdActivity;
import it.tellemex.dornero.activities.RegisterActivity;
import it.tellemex.dornero.activities.TermsConditionActivity;
import it.tellemex.dornero.activities.VersioneActivity;
import it.tellemex.dornero.activities.iot.AlertSosDialogActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.WebActivity;
import it.tellemex.dornero.icons.SecureStorage;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-7 and 32: registration and recovery pages, terms, profile and logout, version, menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    /**
     * Logs in, remembered or not, then taps the menu button on the main screen.
     */
    private static MenuDashboardActivity openMenu(boolean remember) throws Exception {
        User.login(remember).findViewById(R.id.btn__menu).performClick();
        return Host.runUntil(MenuDashboardActivity.class);
    }

    /** The page shown by a web screen: the last WebView in its rootLayout. */
    private static WebView page(Activity activity) {
        // The page must be the last child of rootLayout; if rootLayout is empty, getChildAt(-1)
        // returns null.
        ViewGroup root = activity.findViewById(R.id.rootLayout);
        return (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    /** Plays the web page's part: the page navigates to {@code url}. */
    private static void navigate(WebView page, String url) {
        // True means the client handled the URL as an app event instead of loading it, so the
        // assertion fails if the page would just load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }

    @Test
    public void registrationAndRecoveryPagesDoWhatTheirEventsSay() throws Exception {
        Activity onboarding = Host.launch(3000);
        Host.behindThePin();
        onboarding.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = Host.runUntil(RegisterActivity.class);
        assertTrue(shadowOf(page(register)).getLastLoadedUrl().endsWith("TIM_SECURITY&section=register&channel=native"));
        // The close below returns to onboarding, which is then looked up afresh among the screens.
        Host.screens.clear();
        register.findViewById(R.id.closeBtn).performClick();
        Host.runUntil(OnBoardingActivity.class).findViewById(R.id.btn_login).performClick();
        LoginActivity login = Host.runUntil(LoginActivity.class);

        login.findViewById(R.id.login_link_recover).performClick();
        RecoverPwdActivity recover = Host.runUntil(RecoverPwdActivity.class);
        assertTrue(shadowOf(page(recover)).getLastLoadedUrl().contains("&section=recoveryPass&"));
        // The close event finishes the recovery screen; the https form must be intercepted too,
        // even after the screen is finishing.
        navigate(page(recover), "http://timent.internal.event/close");
        assertTrue(recover.isFinishing());
        navigate(page(recover), "https://timent.internal.event/close"); // the same event over https

        // an account with a registration step left: login continues it on the page, with a token
        JsonObject account = BackendStandIn.state.getAsJsonObject("account");
        // With a pending step, the login opens RegisterActivity instead of MainActivity.
        account.addProperty("next_step", "completeRegistration");
        User.submit(login, User.PASSWORD, false);
        register = Host.runUntil(RegisterActivity.class);
        // The token is read only after this wait, once the screen has requested it from the
        // backend.
        Host.run(2000);
        String token = account.get("web_token").getAsString();
        assertTrue(shadowOf(page(register)).getLastLoadedUrl().endsWith("&section=completeRegistration&channel=native&username=mario.rossi@posta.example&token=" + token));
        // Without the pending step, the done event leads to MainActivity instead of back to
        // registration.
        account.remove("next_step");
        navigate(page(register), "http://timent.internal.event/done?username=mario.rossi@posta.example&token=" + token + "&section=completeRegistration");
        assertNotNull(Host.runUntil(MainActivity.class));
    }

    @Test
    public void termsMustBeTickedThenAcceptanceOpensMain() throws Exception {
        // Unaccepted terms make the login open TermsConditionActivity before main.
        BackendStandIn.state.getAsJsonObject("account").addProperty("terms_and_conditions", false);
        User.submit(User.openLogin(), User.PASSWORD, false);
        TermsConditionActivity terms = Host.runUntil(TermsConditionActivity.class);
        terms.findViewById(R.id.btn_continue).performClick();
        Host.run(1000);
        // Continuing without ticking the box shows the accept_term_alert dialog, and the backend
        // flag must stay false.
        TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(terms.getString(R.string.accept_term_alert), alert.getText().toString());
        assertFalse(BackendStandIn.state.getAsJsonObject("account").get("terms_and_conditions").getAsBoolean());
        terms.findViewById(R.id.checkbox).performClick();
        terms.findViewById(R.id.btn_continue).performClick();
        assertNotNull(Host.runUntil(MainActivity.class));
        assertTrue(BackendStandIn.state.getAsJsonObject("account").get("terms_and_conditions").getAsBoolean());
    }

    @Test
    public void profilePageHasItsTokenAndLogoutForgetsTheLogin() throws Exception {
        // A remembered login, so rememberme_csid is stored before logout and can be checked as
        // removed after it.
        openMenu(true).findViewById(R.id.profile_sintex).performClick();
        ProfileActivity profile = Host.runUntil(ProfileActivity.class);
        Host.run(2000);
        String token = BackendStandIn.state.getAsJsonObject("account").get("web_token").getAsString();
        assertTrue(shadowOf(page(profile)).getLastLoadedUrl().endsWith("&section=account&channel=native&username=mario.rossi@posta.example&token=" + token));
        assertNotNull(SecureStorage.readSecure("rememberme_csid"));
        Host.screens.clear();
        profile.findViewById(R.id.logoutBtn).performClick();
        assertNotNull(Host.runUntil(LoginActivity.class));
        // Logout must clear both the remembered id in SecureStorage and the csid on the account.
        assertNull(SecureStorage.readSecure("rememberme_csid"));
        assertFalse(BackendStandIn.state.getAsJsonObject("account").has("csid"));
    }

    @Test
    public void versionScreenShowsTheVersionAndTheUpdateState() throws Exception {
        MenuDashboardActivity menu = openMenu(false);
        menu.findViewById(R.id.menu_version).performClick();
        VersioneActivity version = Host.runUntil(VersioneActivity.class);
        Host.run(2000);
        // 1.1.0 is the installed version and 3.2.0 the version the configuration reports.
        assertTrue(Host.texts(version).contains("1.1.0"));
        assertTrue(Host.texts(version).contains("3.2.0")); // the configuration's backend version
        assertTrue(Host.texts(version).contains(version.getString(R.string.already_updated)));
        // the configuration names a newer version
        BackendStandIn.state.getAsJsonObject("configuration").getAsJsonObject("conf").getAsJsonObject("android_data")
                .getAsJsonObject("app_blocking").addProperty("current_version", "1.10.0");
        // After the configuration names 1.10.0, the version screen is opened again; 1.10.0 must
        // count as newer than 1.1.0, so it shows new_update.
        Host.screens.clear();
        menu.findViewById(R.id.menu_version).performClick();
        version = Host.runUntil(VersioneActivity.class);
        Host.run(2000);
        assertTrue(Host.texts(version).contains(version.getString(R.string.new_update)));
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        MenuDashboardActivity menu = openMenu(false);
        RecyclerView list = menu.findViewById(R.id.menu_list_items);
        // Adapter positions 0 to 5 in order, each paired with the screen its entry must bring to
        // the front.
        Class<?>[] expected = {AddSensorActivity.class, SecurityActivity.class, AlertSosDialogActivity.class, WebActivity.class,
                FaqActivity.class, TermsConditionActivity.class};
        for (int i = 0; i < expected.length; i++) {
            // findViewHolderForAdapterPosition returns null for a position with no bound row, so
            // each position is scrolled into view first.
            list.scrollToPosition(i);
            Host.run(100);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Host.run(500);
            assertEquals(expected[i], Host.front().getClass());
        }
    }
}
