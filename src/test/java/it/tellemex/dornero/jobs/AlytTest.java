package it.tellemex.dornero.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.iot.AddAlytActivity;
import it.tellemex.dornero.activities.iot.AddAlytCameraActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.DeviceFilterActivity;
import it.tellemex.dornero.activities.iot.EditDeviceActivity;
import it.tellemex.dornero.activities.iot.FilterRoomActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.MapActivity;
import it.tellemex.dornero.activities.iot.RemoveAlytActivity;
import it.tellemex.dornero.activities.iot.RemoveAlytIotDialogActivity;
import it.tellemex.dornero.fragments.alyt.AlytDevicesFragment2;
import it.tellemex.dornero.widgets.EditHorizontalScrollView;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-21: the Alyt hub's devices, adding and removing Z-Wave devices, adding IP cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class AlytTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    /** The hub's device as the stand-in holds it. */
    private static JsonObject hubDevice(String id) {
        for (JsonElement d : BackendStandIn.state.getAsJsonArray("hubs").get(0).getAsJsonObject().getAsJsonArray("devices")) {
            if (id.equals(d.getAsJsonObject().get("device_id").getAsString())) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** The place's Alyt row on the devices page (shown after login): the hub's device list. */
    private static AlytDevicesFragment2 openHub(MainActivity main) {
        layout(main);
        ListView services = (ListView) main.findViewById(R.id.simpleList);
        for (int i = 0; i < services.getChildCount(); i++) {
            ImageView icon = (ImageView) services.getChildAt(i).findViewById(R.id.kitIcon);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ico_alyt) {
                KitScreens.tap(services.getChildAt(i).findViewById(R.id.scrollView));
            }
        }
        Host.run(3000);
        return (AlytDevicesFragment2) main.getSupportFragmentManager().findFragmentById(R.id.container_dash);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    /** The names the hub's list shows, in order. */
    private static List<String> names(AlytDevicesFragment2 hub) {
        layout(hub.getActivity());
        ListView list = (ListView) hub.getView().findViewById(R.id.simpleList);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.deviceName)).getText().toString());
        }
        return names;
    }

    /** The list row showing the device of that name. */
    private static View row(AlytDevicesFragment2 hub, String name) {
        ListView list = (ListView) hub.getView().findViewById(R.id.simpleList);
        int i = names(hub).indexOf(name);
        assertTrue(name + " not in " + names(hub), i >= 0);
        return list.getChildAt(i);
    }

    /** The system's part when a screen started for a result has finished. */
    private static void done(Activity finished, Activity caller) {
        Host.run(1000);
        assertTrue(finished.isFinishing());
        KitScreens.returnResult(finished, caller);
        Host.run(3000);
    }

    @Test
    public void hubDevicesSwitchThermostatRecordFilterRenameMapDelete() throws Exception {
        MainActivity main = KitScreens.login();
        AlytDevicesFragment2 hub = openHub(main);
        assertEquals(Arrays.asList("Presa soggiorno", "Testina camera", "Finestra cucina",
                "Telecamera giardino", "Localizzatore auto"), names(hub));

        // the switch turns the plug on: set_alyt_status.sr reaches the hub
        row(hub, "Presa soggiorno").findViewById(R.id.deviceSwitch).performClick();
        Host.run(2000);
        assertTrue(hubDevice("z1").getAsJsonObject("device_data").get("state").getAsBoolean());

        // the thermostat head opens, its target goes up one step from 19.5° and is saved
        KitScreens.tap(row(hub, "Testina camera").findViewById(R.id.customHorizontalScroll));
        Host.run(500);
        View head = row(hub, "Testina camera");
        head.findViewById(R.id.upTemp).performClick();
        assertEquals("20.0°", ((TextView) head.findViewById(R.id.targetTemp)).getText().toString());
        head.findViewById(R.id.set_temperature).performClick();
        Host.run(2000);
        assertEquals(20.0, hubDevice("z2").getAsJsonObject("device_data").get("target_temperature").getAsDouble(), 0.01);

        // the camera starts recording
        row(hub, "Telecamera giardino").findViewById(R.id.recIconForPlayBtn).performClick();
        Host.run(2000);
        assertEquals(main.getString(R.string.start_recording), ShadowToast.getTextOfLatestToast());
        assertTrue(hubDevice("c1").get("tag_rec").getAsBoolean());

        // rename the camera, with its login: the list comes back from the hub with the new name
        // and the plug on
        row(hub, "Telecamera giardino").findViewById(R.id.action_edit).performClick();
        EditDeviceActivity edit = Host.runUntil(EditDeviceActivity.class);
        KitScreens.type(edit, R.id.login_input_username, "admin");
        KitScreens.type(edit, R.id.login_input_password, "Cam12345");
        edit.findViewById(R.id.login_btn_go).performClick();
        Host.run(2000);
        assertEquals("admin", hubDevice("c1").getAsJsonObject("credentials").get("username").getAsString());
        KitScreens.type(edit, R.id.deviceName, "Telecamera cortile");
        edit.findViewById(R.id.btn_edit).performClick();
        done(edit, main);
        assertTrue(names(hub).contains("Telecamera cortile"));
        assertTrue(((Switch) row(hub, "Presa soggiorno").findViewById(R.id.deviceSwitch)).isChecked());

        // reloaded, the camera shows it records: the same button stops it
        row(hub, "Telecamera cortile").findViewById(R.id.recIconForPlayBtn).performClick();
        Host.run(2000);
        assertEquals(main.getString(R.string.stop_recording), ShadowToast.getTextOfLatestToast());
        assertFalse(hubDevice("c1").get("tag_rec").getAsBoolean());

        // the tracker's map opens on its position (the phone lets the app know where it is)
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        row(hub, "Localizzatore auto").findViewById(R.id.deviceSecondIcon).performClick();
        MapActivity map = Host.runUntil(MapActivity.class);
        assertEquals(41.8902, map.getIntent().getDoubleExtra("lat", 0), 0.0001);
        map.finish();
        Host.screens.remove(map);

        // filter by room (Soggiorno), then by function (cameras)
        hub.getView().findViewById(R.id.roomLayout).performClick();
        FilterRoomActivity rooms = Host.runUntil(FilterRoomActivity.class);
        layout(rooms);
        View soggiorno = KitScreens.find(rooms.getWindow().getDecorView(), "Soggiorno");
        while (!(soggiorno instanceof EditHorizontalScrollView)) {
            soggiorno = (View) soggiorno.getParent();
        }
        KitScreens.tap(soggiorno);
        done(rooms, main);
        assertEquals(Arrays.asList("Presa soggiorno", "Telecamera cortile"), names(hub));
        hub.getView().findViewById(R.id.functionLayout).performClick();
        DeviceFilterActivity functions = Host.runUntil(DeviceFilterActivity.class);
        layout(functions);
        ListView options = (ListView) functions.findViewById(R.id.filterList);
        options.performItemClick(options.getChildAt(5), 5, 0);
        done(functions, main);
        assertEquals(Arrays.asList("Telecamera cortile"), names(hub));

        // delete the camera, confirmed: the hub no longer has it and the filtered list is empty
        row(hub, "Telecamera cortile").findViewById(R.id.action_delete).performClick();
        AlertIotDialogActivity confirm = Host.runUntil(AlertIotDialogActivity.class);
        confirm.findViewById(R.id.btn_dialog).performClick();
        done(confirm, main);
        assertNull(hubDevice("c1"));
        assertTrue(hub.getView().findViewById(R.id.emptyLayout).isShown());
    }

    /** Add Z-Wave from the hub's list: the search screen polls the hub every 10 s. */
    private static AddAlytActivity addZwave(AlytDevicesFragment2 hub) {
        hub.getView().findViewById(R.id.addDeviceBtn).performClick();
        hub.getView().findViewById(R.id.btn_generic).performClick();
        return Host.runUntil(AddAlytActivity.class);
    }

    /** The search ends in its error dialog; cancelling it stops the hub's learning and the search. */
    private static String searchFails(AddAlytActivity add, MainActivity main) {
        AlertIotDialogActivity dialog = Host.runUntil(AlertIotDialogActivity.class);
        String message = ((TextView) dialog.findViewById(R.id.error_description)).getText().toString();
        dialog.findViewById(R.id.btn_cancel).performClick();
        KitScreens.returnResult(dialog, add);
        done(add, main);
        return message;
    }

    @Test
    public void zwaveDeviceIsAddedNotFoundAlreadyAssociatedAndRemoved() throws Exception {
        MainActivity main = KitScreens.login();
        AlytDevicesFragment2 hub = openHub(main);

        // learning: searching, found, then the joined device is shown; continue brings it to the list
        AddAlytActivity add = addZwave(hub);
        Host.run(35000);
        assertTrue(Host.texts(add).contains("Sensore temperatura"));
        add.findViewById(R.id.btn_continue).performClick();
        done(add, main);
        assertTrue(names(hub).contains("Sensore temperatura"));
        assertEquals(main.getString(R.string.alyt_add_success), ((TextView) main.findViewById(R.id.txt_success_label)).getText().toString());

        // nothing more in reach: not found
        assertEquals(main.getString(R.string.add_device_alyt_not_found), searchFails(addZwave(hub), main));

        // a device the hub has already: already associated
        BackendStandIn.state.getAsJsonArray("hubs").get(0).getAsJsonObject().getAsJsonArray("zwave_found")
                .add(hubDevice("z3").deepCopy());
        assertEquals(main.getString(R.string.add_device_alyt_already_associated), searchFails(addZwave(hub), main));

        // removal, confirmed: the hub excludes its device through its own requests and the list drops it
        row(hub, "Sensore temperatura").findViewById(R.id.action_delete).performClick();
        RemoveAlytIotDialogActivity confirm = Host.runUntil(RemoveAlytIotDialogActivity.class);
        confirm.findViewById(R.id.btn_dialog).performClick();
        done(confirm, main);
        RemoveAlytActivity remove = Host.runUntil(RemoveAlytActivity.class);
        Host.run(25000);
        done(remove, main);
        assertNull(hubDevice("z4"));
        assertFalse(names(hub).contains("Sensore temperatura"));
        assertTrue(hub.getView().findViewById(R.id.txt_remove_success).isShown());
    }

    @Test
    public void foscamCameraIsFoundPickedLoggedInAndListed() throws Exception {
        MainActivity main = KitScreens.login();
        AlytDevicesFragment2 hub = openHub(main);
        JsonObject hubState = BackendStandIn.state.getAsJsonArray("hubs").get(0).getAsJsonObject();
        JsonElement inReach = hubState.remove("ipcams_found");
        hubState.add("ipcams_found", new JsonArray());
        hub.getView().findViewById(R.id.addDeviceBtn).performClick();
        hub.getView().findViewById(R.id.btn_foscam).performClick();
        AddAlytCameraActivity add = Host.runUntil(AddAlytCameraActivity.class);

        // no camera in reach: not found; retry, with the cameras in reach, searches again
        AlertIotDialogActivity notFound = Host.runUntil(AlertIotDialogActivity.class);
        hubState.add("ipcams_found", inReach);
        notFound.findViewById(R.id.btn_dialog).performClick();
        KitScreens.returnResult(notFound, add);

        // the hub searches, then lists the Foscam cameras in reach: pick one
        Host.run(25000);
        layout(add);
        ListView found = (ListView) add.findViewById(R.id.list_alyt_cam);
        assertEquals("C1-Lite", ((TextView) found.getChildAt(0).findViewById(R.id.name_device)).getText().toString());
        found.getChildAt(0).findViewById(R.id.check_device).performClick();
        add.findViewById(R.id.btn_continue).performClick();
        Host.run(2000);

        // the picked camera asks for its login; continue brings it to the hub's list
        layout(add);
        View login = ((ListView) add.findViewById(R.id.list_alyt_cam)).getChildAt(0);
        ((EditText) login.findViewById(R.id.login_input_username)).setText("admin");
        ((EditText) login.findViewById(R.id.login_input_password)).setText("Foscam99");
        login.findViewById(R.id.login_btn_go).performClick();
        Host.run(2000);
        add.findViewById(R.id.btn_continue).performClick();
        done(add, main);
        assertEquals("Foscam99", hubDevice("fc-2").getAsJsonObject("credentials").get("password").getAsString());
        assertTrue(names(hub).contains("C1-Lite"));
    }
}
