/*
 * Drives the vendor screens of the devices tab as a user would and checks the effects in
 * BackendStandIn.state, mostly under its vendors object. Shared static helpers close hints, lay
 * out the front screen, find shown text, rows and service icons, and return the fragment view
 * currently shown in container_dash. Each vendor test chains them the same way: it opens the
 * vendor's empty screen with add, feeds the login redirect to the WebView client, onboards devices
 * and uses them, then removes the service with unlink. Host.run waits sit between the steps. Map
 * actions go through the GoogleMap from map, and intents meant for other apps are read back
 * through started.
 */
package it.tellemex.dornero.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.User;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.iot.AddIHealthActivity;
import it.tellemex.dornero.activities.iot.AddNestActivity;
import it.tellemex.dornero.activities.iot.AddNetatmoActivity;
import it.tellemex.dornero.activities.iot.AddTimTagActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.AlertSosDialogActivity;
import it.tellemex.dornero.activities.iot.CameraSnapshotActivity;
import it.tellemex.dornero.activities.iot.GeofenceActivity;
import it.tellemex.dornero.activities.iot.HintActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.MapActivity;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.Geofence;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.widgets.EditHorizontalScrollView;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23-27: TIM tags and geofences, Nest, Netatmo, iHealth, vendor service and SOS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class VendorsTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    // ---- the user's part, from the program's start ----

    static MainActivity login() throws Exception {
        return login(false);
    }

    static MainActivity login(boolean remember) throws Exception {
        // remember is passed straight to User.login. Only the vendor-service test sets it, because
        // that test later reopens the app without logging in again.
        MainActivity main = User.login(remember);
        Host.run(3000);
        return main;
    }

    /** The activity in front, hints closed as a user closes them. */
    static Activity front() {
        // Finishing screens are pruned first, so a screen that is already closing is not taken as
        // the front one.
        Host.screens.removeIf(Activity::isFinishing);
        // Hints can stack. Each close is followed by the same pruning, so the loop moves on to the
        // next screen and ends once the front one is not a hint.
        while (Host.front() instanceof HintActivity) {
            Host.front().findViewById(R.id.btnClose).performClick();
            Host.screens.removeIf(Activity::isFinishing);
        }
        Activity front = Host.front();
        View root = front.getWindow().getDecorView();
        // An exact 480 by 800 measure and layout on every call gives rows and children their sizes
        // before lookups and touches.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return front;
    }

    static View find(View view, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text also matches.
        // Only shown TextViews count, and the first match in depth-first order wins; null means
        // none was found.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that shows {@code text}. */
    static View row(View root, String text) {
        // Climbs from the matched text to the direct child of the enclosing ListView. A missing
        // text or a text outside any ListView makes the climb fail instead of returning.
        View row = find(root, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The row of the devices tab's service list with that service's icon. */
    static View service(ServiceType type) {
        // The icon is matched by the drawable resource that DeviceUi gives for the type, then
        // climbed to its EditHorizontalScrollView, which is the whole service row.
        View icon = icon(front().getWindow().getDecorView(), DeviceUi.getServiceIcon(type));
        while (!(icon instanceof EditHorizontalScrollView)) {
            icon = (View) icon.getParent();
        }
        return icon;
    }

    private static View icon(View view, int drawable) {
        // Robolectric's drawable shadow records the resource it was created from, so comparing
        // that value finds kitIcon views showing exactly this drawable.
        if (view.getId() == R.id.kitIcon && view.isShown()
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = icon(((ViewGroup) view).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View view) {
        // Unlike SmartHomeTest's tap, this one does not wait; callers run Host.run themselves when
        // they need to.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The screen shown over the devices tab. */
    static View top(MainActivity main) {
        // front() first closes any hint and lays the screen out, so the fragment's view is
        // measured before it is searched.
        front();
        // The fragment in container_dash is whichever screen the devices tab shows now, so what
        // this returns changes after each navigation.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_dash).getView();
    }

    /** Presses the confirm dialog's button; its answer goes back to {@code caller}. */
    static void confirm(Activity caller) throws Exception {
        AlertIotDialogActivity dialog = Host.runUntil(AlertIotDialogActivity.class);
        dialog.findViewById(R.id.btn_dialog).performClick();
        // receiveResult matches on the dialog's starting intent, so caller must be the activity
        // that opened the dialog: unlink passes main, and the geofence test passes the fences
        // screen.
        shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    static void checkAll(View view) {
        // Clicks every check_device in the tree once, whether shown or not. Where a click toggles,
        // a box that was already ticked ends up unticked.
        if (view.getId() == R.id.check_device) {
            view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkAll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The map the maps stand-in hands to the screen (the test plays the map's part through it). */
    static GoogleMap map(FragmentActivity activity) throws Exception {
        // A one-element array lets the anonymous callback hand the map out. The method returns
        // null if the callback has not run by the end of the wait.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The callback may arrive later than getMapAsync returns, so the wait comes before the map
        // is read.
        Host.run(100);
        return map[0];
    }

    static JsonObject vendor(String name) {
        return BackendStandIn.state.getAsJsonObject("vendors").getAsJsonObject(name);
    }

    static String placeServices() {
        // Gives the first place's services as JSON text, so a check can search it for a service
        // type's name.
        return BackendStandIn.state.getAsJsonArray("places").get(0).getAsJsonObject().get("services").toString();
    }

    /** The vendor's row (not linked yet) and the add button of its empty screen. */
    static <T extends Activity> T add(MainActivity main, ServiceType type, Class<T> screen) throws Exception {
        // The vendor's row is tapped. With the vendor not linked yet, its screen is the empty one
        // that carries addEmptyBtn.
        tap(service(type));
        Host.run(1000);
        top(main).findViewById(R.id.addEmptyBtn).performClick();
        T add = Host.runUntil(screen);
        Host.run(2000);
        return add;
    }

    /** Back to the service list; the service's delete, confirmed: the vendor's authorization ends. */
    static void unlink(MainActivity main, ServiceType type, String vendor) throws Exception {
        // backBtn leaves the vendor's screen for the service list. The row's action_edit then
        // opens the delete confirm dialog.
        top(main).findViewById(R.id.backBtn).performClick();
        Host.run(1000);
        service(type).findViewById(R.id.action_edit).performClick();
        confirm(main);
        Host.run(3000);
        // Unlinking must clear the vendor's token flag and remove the service type's name from the
        // first place's services.
        assertFalse(vendor(vendor).get("token").getAsBoolean());
        assertFalse(placeServices().contains(type.name()));
    }

    // ---- the jobs ----

    /** Job 23: the place's TIM tags, a tag on the map, its geofences, a tag added. */
    @Test
    @SuppressWarnings("unchecked")
    public void timTagsGeofencesAndANewTag() throws Exception {
        vendor("timtag").getAsJsonArray("devices").get(1).getAsJsonObject().addProperty("name", "Furgone");
        MainActivity main = login();
        tap(service(ServiceType.TIMTAG));
        Host.run(3000);
        View tags = top(main);
        assertNotNull(find(tags, "Zaino di Marco"));
        assertNotNull(find(tags, "Furgone")); // the server's list, not the app's bundled one
        assertNull(find(tags, "Auto"));

        // the tag on the map
        row(tags, "Zaino di Marco").findViewById(R.id.deviceSecondIcon).performClick();
        MapActivity mapScreen = Host.runUntil(MapActivity.class);
        // markers(), tap, drag and circles() are called on the GoogleMap returned by the map
        // helper. The first marker is the tag's, checked to within 1e-9.
        Marker tag = map(mapScreen).markers().get(0);
        assertEquals("Zaino di Marco", tag.getTitle());
        assertEquals(45.4642, tag.getPosition().latitude, 1e-9);
        assertEquals(9.19, tag.getPosition().longitude, 1e-9);
        mapScreen.findViewById(R.id.closeBtn).performClick();

        // its geofences: one made by a tap on the map, one moved and widened, one deleted
        row(top(main), "Zaino di Marco").findViewById(R.id.tagSettingsIcon).performClick();
        GeofenceActivity fences = Host.runUntil(GeofenceActivity.class);
        Host.run(500);
        GoogleMap map = map(fences);
        // addBtn starts a new fence, and the map tap then sets its center at 45.47, 9.2.
        fences.findViewById(R.id.addBtn).performClick();
        map.tap(new LatLng(45.47, 9.2));
        ((EditText) fences.findViewById(R.id.tv_edit_fence_name)).setText("Palestra");
        ((SeekBar) fences.findViewById(R.id.seekBar)).setProgress(300);
        fences.findViewById(R.id.fence_save_button).performClick();
        Host.run(2000);
        // After each save the fences are read from the screen's result intent, so the checks see
        // the list as the caller would receive it.
        List<Geofence> list = (List<Geofence>) shadowOf(fences).getResultIntent().getSerializableExtra("geofence_list");
        // Index 2 is the new fence, after the two listed before it. The seek bar's progress of 300
        // is stored as a radius of 300.
        Geofence made = list.get(2);
        assertEquals("Palestra", made.getName());
        assertEquals(103L, (long) made.getGeofenceId());
        assertEquals(300, made.getShape().getRadius());
        assertEquals(45.47, made.getShape().getCenter().getLatitude(), 1e-9);

        // front() runs again before the fence rows are searched, so the screen is laid out after
        // the save.
        front();
        View casa = row(fences.findViewById(R.id.list_fences), "Casa");
        casa.findViewById(R.id.action_modify).performClick();
        // The last marker is taken as the fence being edited, and dragging it moves that fence's
        // center to 45.465.
        Marker fence = map.markers().get(map.markers().size() - 1);
        map.drag(fence, new LatLng(45.465, 9.195));
        ((SeekBar) fences.findViewById(R.id.seekBar)).setProgress(250);
        fences.findViewById(R.id.fence_save_button).performClick();
        Host.run(2000);
        list = (List<Geofence>) shadowOf(fences).getResultIntent().getSerializableExtra("geofence_list");
        assertEquals(101L, (long) list.get(0).getGeofenceId());
        assertEquals(250, list.get(0).getShape().getRadius());
        assertEquals(45.465, list.get(0).getShape().getCenter().getLatitude(), 1e-9);
        // The circle drawn on the map follows the saved radius of 250.
        assertEquals(250, map.circles().get(0).getRadius(), 0);

        // a radius under the 20 m that the screen shows is saved as 20 m
        front();
        row(fences.findViewById(R.id.list_fences), "Casa").findViewById(R.id.action_modify).performClick();
        ((SeekBar) fences.findViewById(R.id.seekBar)).setProgress(5);
        fences.findViewById(R.id.fence_save_button).performClick();
        Host.run(2000);
        list = (List<Geofence>) shadowOf(fences).getResultIntent().getSerializableExtra("geofence_list");
        assertEquals(20, list.get(0).getShape().getRadius());

        front();
        row(fences.findViewById(R.id.list_fences), "Scuola").findViewById(R.id.action_delete).performClick();
        // The confirm dialog's answer goes to fences, the screen that asked for it.
        confirm(fences);
        Host.run(2000);
        list = (List<Geofence>) shadowOf(fences).getResultIntent().getSerializableExtra("geofence_list");
        // The list held Casa, Scuola and Palestra. Deleting Scuola leaves two fences, so Palestra
        // moves from index 2 to index 1.
        assertEquals(2, list.size());
        assertEquals("Palestra", list.get(1).getName());
        fences.findViewById(R.id.closeBtn).performClick();

        // a tag added through the tag choice screen
        top(main).findViewById(R.id.addDeviceBtn).performClick();
        // A wait of zero gets the tag screen started while its list is still to come.
        Host.run(0);
        AddTimTagActivity add = Host.started(AddTimTagActivity.class);
        // the app is left before the list shows, then opened again
        Host.controller(add).pause().saveInstanceState(new Bundle()).stop();
        // The 1000 wait falls between stop and restart, so any loading still pending runs while
        // the screen is stopped.
        Host.run(1000);
        Host.controller(add).restart().resume();
        View choice = front().getWindow().getDecorView();
        // The choice list must show after the screen returns, so a load that ended while the
        // screen was stopped is not lost.
        assertNotNull(find(choice, "TIM tag 3"));
        row(choice, "TIM tag 3").findViewById(R.id.check_device).performClick();
        add.findViewById(R.id.btn_next_step).performClick();
        Host.run(1000);
        // Ticking one tag and pressing next finishes the add screen.
        assertTrue(add.isFinishing());
    }

    /** Job 24: Nest linked from its login redirect, devices onboarded, thermostat and camera used, unlinked. */
    @Test
    public void nestLinkControlAndUnlink() throws Exception {
        MainActivity main = login();
        AddNestActivity add = add(main, ServiceType.NEST, AddNestActivity.class);
        // the vendor's login page redirects with the code, as the WebView would see it
        WebView page = add.findViewById(R.id.webview_login_nest);
        // Calling the WebViewClient's shouldOverrideUrlLoading with the redirect URL hands the
        // login code to the app without loading any page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/?state=STATE&code=nest-code-1");
        Host.run(2000);
        assertTrue(vendor("nest").get("token").getAsBoolean());
        // Every found device is ticked before next, so onboarding covers each one.
        checkAll(front().getWindow().getDecorView());
        add.findViewById(R.id.btn_next_step).performClick();
        Host.run(4000);
        assertTrue(add.isFinishing());
        // The first onboarded device gets service_id NEST-1 in the backend.
        assertEquals("NEST-1", vendor("nest").getAsJsonArray("devices").get(0).getAsJsonObject().get("service_id").getAsString());

        // thermostat: target up a step, then off
        tap(service(ServiceType.NEST));
        Host.run(3000);
        View thermostat = row(top(main), "Termostato corridoio");
        // Two presses raise the target by two steps. After set_temperature, the backend holds 21.0
        // with the mode heat.
        thermostat.findViewById(R.id.upTemp).performClick();
        thermostat.findViewById(R.id.upTemp).performClick();
        thermostat.findViewById(R.id.set_temperature).performClick();
        Host.run(3000);
        JsonObject device = vendor("nest").getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals(21.0, device.get("target_temperature_c").getAsDouble(), 0);
        assertEquals("heat", device.get("hvac_mode").getAsString());
        // The row is looked up again before the switch turns the mode off.
        row(top(main), "Termostato corridoio").findViewById(R.id.deviceSwitch).performClick();
        Host.run(3000);
        assertEquals("off", vendor("nest").getAsJsonArray("devices").get(0).getAsJsonObject().get("hvac_mode").getAsString());

        // camera snapshot
        row(top(main), "Nest Cam salotto").findViewById(R.id.playIcon).performClick();
        CameraSnapshotActivity snapshot = Host.runUntil(CameraSnapshotActivity.class);
        Host.run(3000);
        // A drawable in snapshotImage shows that the snapshot arrived.
        assertNotNull(((ImageView) snapshot.findViewById(R.id.snapshotImage)).getDrawable());
        snapshot.findViewById(R.id.buttonClose).performClick();

        unlink(main, ServiceType.NEST, "nest");
    }

    /** Job 25: Netatmo linked from its login redirect (with the page's state), valve onboarded, setpoint changed, unlinked. */
    @Test
    public void netatmoLinkSetpointAndUnlink() throws Exception {
        MainActivity main = login();
        AddNetatmoActivity add = add(main, ServiceType.NETATMO, AddNetatmoActivity.class);
        WebView page = add.findViewById(R.id.webview_login_netatmo);
        // a redirect that doesn't carry the page's state is refused
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.google.it/?state=forged&code=netatmo-code-0");
        Host.run(2000);
        // A state that does not match leaves the token flag false.
        assertFalse(vendor("netatmo").get("token").getAsBoolean());
        // The expected state is read from the login URL the WebView last loaded. Sending it back
        // with a new code links the vendor.
        String state = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.google.it/?state=" + state + "&code=netatmo-code-1");
        Host.run(2000);
        assertTrue(vendor("netatmo").get("token").getAsBoolean());
        checkAll(front().getWindow().getDecorView());
        add.findViewById(R.id.btn_next_step).performClick();
        Host.run(4000);
        assertTrue(add.isFinishing());
        assertEquals("NETATMO-1", vendor("netatmo").getAsJsonArray("devices").get(0).getAsJsonObject().get("service_id").getAsString());

        tap(service(ServiceType.NETATMO));
        Host.run(3000);
        View valve = row(top(main), "Valvola studio");
        valve.findViewById(R.id.upTemp).performClick();
        valve.findViewById(R.id.set_temperature).performClick();
        Host.run(3000);
        JsonObject device = vendor("netatmo").getAsJsonArray("devices").get(0).getAsJsonObject();
        // One press gives 20.5 in the backend, with the setpoint mode set to manual.
        assertEquals(20.5, device.get("setpoint_temp").getAsDouble(), 0);
        assertEquals("manual", device.get("setpoint_mode").getAsString());

        unlink(main, ServiceType.NETATMO, "netatmo");
    }

    /** Job 26: iHealth linked from its login redirect, the pressure and weight tabs show the readings, unlinked. */
    @Test
    public void iHealthLinkReadingsAndUnlink() throws Exception {
        MainActivity main = login();
        AddIHealthActivity add = add(main, ServiceType.IHEALTH, AddIHealthActivity.class);
        WebView page = add.findViewById(R.id.web_login_ihealth);
        // This redirect carries no state parameter. A confirm dialog must be answered afterwards,
        // before the add screen finishes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:3000/services/ihealth/add?code=ihealth-code-1");
        Host.run(2000);
        confirm(add);
        Host.run(4000);
        assertTrue(add.isFinishing());
        assertTrue(vendor("ihealth").get("token").getAsBoolean());

        tap(service(ServiceType.IHEALTH));
        Host.run(3000);
        View readings = top(main);
        ((TabLayout) readings.findViewById(R.id.tabs)).getTabAt(0).select();
        // Tab 0 shows pressure and tab 1 shows weight. Each select is followed by a wait before
        // the texts are read.
        Host.run(500);
        String shown = Host.texts(front()).toString();
        // The string form of Host.texts is searched and also used as the assert message, so a
        // failure shows the screen's texts. The space after 125 keeps a value such as 1250 from
        // matching.
        assertTrue(shown, shown.contains(main.getString(R.string.pressure_max) + " 125 "));
        assertTrue(shown, shown.contains(main.getString(R.string.pulse) + " 68"));
        ((TabLayout) readings.findViewById(R.id.tabs)).getTabAt(1).select();
        Host.run(500);
        assertTrue(Host.texts(front()).contains("72.4 Kg"));

        unlink(main, ServiceType.IHEALTH, "ihealth");
    }

    /** The devices tab's services page. */
    static View vendorServices(MainActivity main) throws Exception {
        ((TabLayout) top(main).findViewById(R.id.tabs)).getTabAt(1).select();
        // top is fetched again after the select, because selecting tab 1 changes what the pager
        // shows.
        Host.run(500);
        return top(main);
    }

    /** Job 27: the vendor service's status, sign up on its portal with a token, SOS sent, the SOS call. */
    @Test
    public void vendorServiceSignUpAndSos() throws Exception {
        // The login is remembered, because the restart below reopens the app without logging in
        // again.
        MainActivity main = login(true);
        View services = vendorServices(main);
        // With the service not yet enabled, the inactive layout is the one shown.
        assertTrue(services.findViewById(R.id.inactiveLayout).isShown());
        services.findViewById(R.id.btn_signup).performClick();
        Host.run(2000);
        // Sign-up opens the portal in another app. started finds that ACTION_VIEW intent in
        // Host.elsewhere.
        Uri portal = started(Intent.ACTION_VIEW).getData();
        assertEquals("shop.vendor.example", portal.getHost());
        // The token query parameter must be 36 characters long, the length of a UUID in its usual
        // text form.
        assertEquals(36, portal.getQueryParameter("token").length());

        // the user signs up on the vendor's portal (the host's part); the app shows it from its next start
        sos().addProperty("status", "ENABLED");
        // Clearing Host.screens drops every open activity, so the relaunch builds a fresh
        // MainActivity that reads the ENABLED status.
        Host.screens.clear();
        Host.behindThePin();
        Host.launch(0);
        main = Host.runUntil(MainActivity.class);
        Host.run(3000);
        services = vendorServices(main);
        assertTrue(services.findViewById(R.id.activeLayout).isShown());
        services.findViewById(R.id.btn_sms).performClick();
        AlertIotDialogActivity sent = Host.runUntil(AlertIotDialogActivity.class);
        // The press adds exactly one alarm to the service in the backend and opens the
        // confirmation dialog.
        assertEquals(1, sos().getAsJsonArray("alarms").size());
        assertTrue(Host.texts(sent).contains(main.getString(R.string.sos_send_second_title)));

        // the service stops at the server: the SOS fails and the SOS dialog offers the call
        sos().addProperty("status", "DISABLED");
        // With the status now DISABLED, the same press fails and the SOS dialog opens instead.
        services.findViewById(R.id.btn_sms).performClick();
        AlertSosDialogActivity call = Host.runUntil(AlertSosDialogActivity.class);
        assertTrue(Host.texts(call).contains(main.getString(R.string.sos_send_failed_second_title_general)));
        call.findViewById(R.id.btn_dialog).performClick();
        Host.run(100);
        // The call button first asks for CALL_PHONE, and no ACTION_CALL intent exists until that
        // permission is granted.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(call).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(started(Intent.ACTION_CALL));
        // the host grants it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting in the shadow application fires no callback, so onRequestPermissionsResult is
        // called by hand with one grant for CALL_PHONE.
        call.onRequestPermissionsResult(1983, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.run(100);
        assertEquals("tel:0200000000", started(Intent.ACTION_CALL).getDataString());
    }

    /** The latest intent for another app with that action, or null. */
    static Intent started(String action) {
        // Searches from the end of Host.elsewhere, so the latest of several matching intents is
        // returned.
        for (int i = Host.elsewhere.size() - 1; i >= 0; i--) {
            if (action.equals(Host.elsewhere.get(i).getAction())) {
                return Host.elsewhere.get(i);
            }
        }
        return null;
    }

    static JsonObject sos() {
        // The first entry of the vendors services array is the service whose status and alarms the
        // SOS test changes and reads.
        return BackendStandIn.state.getAsJsonObject("vendors").getAsJsonArray("services").get(0).getAsJsonObject();
    }
}
