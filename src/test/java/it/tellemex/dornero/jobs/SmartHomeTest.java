/*
 * Tests the smart-home parts of the main screen by acting as a user. Clicks, touch events and drag
 * events go to real views, and each effect is checked either on screen or in BackendStandIn.state,
 * the JSON the tests read back after every action. Small recursive helpers find shown views by id
 * or by text. result passes a finished screen's result to the activity that started it and drops
 * the screen from Host.screens. Login leaves a hint in front, so each test closes it through
 * closeHint or tab before touching the main screen, and every test starts from Host.boot in setUp.
 */
package it.tellemex.dornero.jobs;

import android.app.Activity;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.List;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.User;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.EditRoomActivity;
import it.tellemex.dornero.activities.iot.EditServiceActivity;
import it.tellemex.dornero.activities.iot.FilterRoomActivity;
import it.tellemex.dornero.activities.iot.HintActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.NewPlaceActivity;
import it.tellemex.dornero.activities.iot.NewRoomActivity;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16, 17, 18, 22, 31: dashboard shortcuts, places, services of a place, rooms, hints. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class SmartHomeTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    private static MainActivity login() throws Exception {
        // The 2000 wait after login lets the main screen's first loads and its hint appear before
        // the test acts.
        MainActivity main = User.login(false);
        Host.run(2000);
        return main;
    }

    /** Taps the main screen's tab and closes the hint it brings, as a user would. */
    private static void tab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        Host.run(2000);
        // closeHint(false) closes without the don't-show-again tick, so this tab's hint can show
        // again on later visits.
        closeHint(false);
    }

    private static void closeHint(boolean dontShowAgain) {
        // Only a hint that is in front and not already finishing is closed. A closed hint may
        // still be listed in Host.screens, and without the isFinishing check its button would be
        // clicked a second time.
        if (Host.front() instanceof HintActivity && !Host.front().isFinishing()) {
            if (dontShowAgain) {
                // Ticking simpleBox before closing is the don't-show-again choice that
                // hintsShowUntilDismissedForGood depends on.
                Host.front().findViewById(R.id.simpleBox).performClick();
            }
            Host.front().findViewById(R.id.btnClose).performClick();
        }
    }

    /**
     * A depth-first walk that collects every view with the id that is shown. isShown is false for
     * anything under a hidden ancestor, so a hidden subtree adds nothing, and an empty list means
     * there is no shown match.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The first shown view with this id that holds a TextView with this text. */
    private static View row(Activity activity, int id, String text) {
        for (View v : views(activity.getWindow().getDecorView(), id)) {
            if (hasText(v, text)) {
                return v;
            }
        }
        // The error lists the activity's texts from Host.texts, so a failed lookup shows what was
        // on screen.
        throw new AssertionError("no view with " + text + " in " + Host.texts(activity));
    }

    /** The position of the list's (or grid's) item showing this text. */
    private static int cell(AdapterView<?> list, String text) {
        // Only the children currently attached are searched, so an item scrolled out of view is
        // not found. Adding getFirstVisiblePosition turns a child index into an adapter position;
        // for example, child 2 with first visible position 5 gives 7.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static boolean hasText(View v, String text) {
        // A TextView matches only when its text is exactly equal. A ViewGroup matches if any
        // descendant matches, and any other view never matches.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().equals(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The system's part: a finished screen's result goes back to the activity that started it. */
    private static void result(Activity screen, Activity caller) {
        // A screen that has not finished has no result to pass on, so the helper refuses it.
        assertTrue(screen.isFinishing());
        // receiveResult uses the screen's own starting intent to find the pending request, then
        // passes the result code and data that the screen set.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Dropping the screen from Host.screens keeps it out of the list that hints() counts and
        // out of later lookups of the front screen.
        Host.screens.remove(screen);
        Host.run(2000);
    }

    private static void tap(View view) {
        // Down and up, 50 ms apart at point (10,10), go through the view's own touch handling
        // rather than performClick, so touch listeners run.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.run(2000);
    }

    /** A finger held on the view until the long press fires. */
    private static void longPress(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for 1000 between down and cancel lets the platform's long-press timeout pass.
        // Using CANCEL instead of UP ends the gesture without also firing a click.
        Host.run(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_CANCEL, 10, 10, 0));
    }

    private static int hints() {
        // Counts HintActivity instances in Host.screens. closeHint removes none, so a closed hint
        // still counts for as long as Host.screens keeps it.
        int n = 0;
        for (Activity a : Host.screens) {
            n += a instanceof HintActivity ? 1 : 0;
        }
        return n;
    }

    private static JsonObject place(int index) {
        return BackendStandIn.state.getAsJsonArray("places").get(index).getAsJsonObject();
    }

    private static boolean hasShortcut(String type, String id) {
        for (JsonElement e : BackendStandIn.state.getAsJsonArray("shortcuts")) {
            JsonObject s = e.getAsJsonObject();
            // Type and id are both compared as strings, so a numeric id is checked as "1".
            if (type.equals(s.get("shortcut_type").getAsString()) && id.equals(s.get("shortcut_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Job 31: a tab's hint shows until "don't show again" is ticked; other tabs keep theirs. */
    @Test
    public void hintsShowUntilDismissedForGood() throws Exception {
        MainActivity main = login();
        assertEquals(HintActivity.HintCategory.DEVICE, Host.front().getIntent().getSerializableExtra("category"));
        // Counting: the login hint is 1, the dashboard's first visit makes 2, and the devices tab
        // adds none because its hint is ticked here. The second dashboard visit makes 3, because
        // that hint was closed without the tick.
        closeHint(true);
        tab(main, R.id.btn_dashboard);
        assertEquals(2, hints());
        tab(main, R.id.btn_devices);
        assertEquals(2, hints());
        tab(main, R.id.btn_dashboard);
        assertEquals(3, hints());
        // The dashboard's hint is started with the SHORTCUT category.
        assertEquals(HintActivity.HintCategory.SHORTCUT, Host.started(HintActivity.class).getIntent().getSerializableExtra("category"));
    }

    /** Job 16: add a rule shortcut from its row, run the scenario shortcut, drop it on the delete area. */
    @Test
    public void dashboardShortcutsAddRunAndRemove() throws Exception {
        MainActivity main = login();
        closeHint(false);
        tab(main, R.id.btn_rules);
        // The rule row is found by its name among the shown customHorizontalScroll rows, and its
        // shortcut action adds a rule shortcut with id 1 to the backend.
        row(main, R.id.customHorizontalScroll, "Luce all'apertura").findViewById(R.id.action_shortcut).performClick();
        Host.run(2000);
        assertTrue(hasShortcut("rule", "1"));

        tab(main, R.id.btn_dashboard);
        // views() returns only shown matches, so the first one is the dashboard's visible grid.
        GridView grid = (GridView) views(main.getWindow().getDecorView(), R.id.grid_view).get(0);
        int scenario = cell(grid, "Esco di casa");
        // performItemClick calls the grid's item listener directly, the same path a tap on the
        // cell would take.
        grid.performItemClick(grid.getChildAt(scenario), scenario, 0);
        Host.run(2000);
        // The shortcut's effect is read from the backend: the first place's first scenario becomes
        // active.
        assertTrue(place(0).getAsJsonArray("scenarios").get(0).getAsJsonObject().get("active").getAsBoolean());

        // long press, then the drag ends on the delete area with the drop accepted
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(scenario), scenario, 0);
        View deleteArea = main.findViewById(R.id.delete_space);
        // The long click must reveal the delete area before any drop can land on it.
        assertTrue(deleteArea.isShown());
        // Started, entered and drop are sent in that order, as if a drag moved onto the area. The
        // ENDED event that follows carries result true, telling the listeners that the drop was
        // accepted.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP}) {
            deleteArea.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
        }
        deleteArea.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(true).build());
        Host.run(2000);
        // Only the scenario shortcut is removed. The rule shortcut added earlier stays, and the
        // delete area hides again once the drag has ended.
        assertFalse(hasShortcut("scenario", "1"));
        assertTrue(hasShortcut("rule", "1"));
        assertFalse(deleteArea.isShown());
    }

    /** Job 18: the place's services with device counts; rename the kit (its place chosen again), delete the hub. */
    @Test
    public void servicesOfThePlaceRenameAndDelete() throws Exception {
        MainActivity main = login();
        closeHint(false);
        // The security service row must show its device count, and the no-services text must be
        // absent while services exist.
        assertTrue(hasText(row(main, R.id.scrollView, "TIM Sicurezza"), "3 dispositivi"));
        assertFalse(Host.texts(main).contains("Nessun servizio disponibile."));

        // A long press, not a click, opens the service's edit screen.
        longPress(row(main, R.id.scrollView, "TIM Sicurezza"));
        EditServiceActivity edit = Host.runUntil(EditServiceActivity.class);
        ((EditText) edit.findViewById(R.id.deviceName)).setText("Allarme Ufficio");
        edit.findViewById(R.id.changePlace).performClick();
        Host.run(500);
        android.widget.ListView places = (android.widget.ListView) edit.findViewById(R.id.placeList);
        // The first place in the list is picked before saving.
        places.performItemClick(places.getChildAt(0), 0, 0);
        edit.findViewById(R.id.btn_edit).performClick();
        Host.run(2000);
        // The new name reaches the first kit in the backend once btn_edit is pressed, before the
        // screen is left.
        assertEquals("Allarme Ufficio", BackendStandIn.state.getAsJsonArray("kits").get(0).getAsJsonObject().get("name").getAsString());
        edit.onBackPressed();
        // Back finishes the edit screen. After its result reaches main, the kit is listed under
        // its new name, and row fails if it is not.
        result(edit, main);
        row(main, R.id.scrollView, "Allarme Ufficio");

        // On this row, action_edit opens a confirm dialog. Once the dialog's result reaches main,
        // the hub's service is gone from the first place.
        row(main, R.id.scrollView, "Casa connessa").findViewById(R.id.action_edit).performClick();
        AlertIotDialogActivity confirm = Host.runUntil(AlertIotDialogActivity.class);
        confirm.findViewById(R.id.btn_dialog).performClick();
        result(confirm, main);
        // The check searches the serialized services array, so any occurrence of STBALYT fails it.
        assertFalse(place(0).getAsJsonArray("services").toString().contains("STBALYT"));
        // The latest dialog must no longer be showing once the delete has finished.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 22: filter the hub's devices by room; add, delete and edit rooms (rooms come from the app's mockApi assets). */
    @Test
    public void roomsFilterAddDeleteEdit() throws Exception {
        MainActivity main = login();
        closeHint(false);
        // The hub row is tapped through touch events before the room filter is opened.
        tap(row(main, R.id.scrollView, "Casa connessa"));
        main.findViewById(R.id.roomLayout).performClick();
        FilterRoomActivity filter = Host.runUntil(FilterRoomActivity.class);
        Host.run(1000);
        tap(row(filter, R.id.scrollView, "Cucina"));
        // Picking Cucina finishes the filter. After its result reaches main, only that room's
        // devices are listed: Finestra cucina is shown and Testina camera is not.
        result(filter, main);
        assertTrue(Host.texts(main).contains("Finestra cucina"));
        assertFalse(Host.texts(main).contains("Testina camera"));

        main.findViewById(R.id.roomLayout).performClick();
        filter = Host.runUntil(FilterRoomActivity.class);
        Host.run(1000);
        ((View) row(filter, R.id.simpleText, "Aggiungi stanza").getParent()).performClick();
        // The Aggiungi stanza label is not the clickable part; its parent row is, which is why the
        // click above goes to getParent.
        NewRoomActivity add = Host.runUntil(NewRoomActivity.class);
        ((EditText) add.findViewById(R.id.txt_name_place)).setText("Studio");
        // imagePlace3 picks the room's icon before the room is created.
        add.findViewById(R.id.imagePlace3).performClick();
        add.findViewById(R.id.btn_create).performClick();
        Host.run(1000);
        // The result goes to the filter screen, not to main, because the filter screen started the
        // add screen.
        result(add, filter);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(add).getResultCode());

        // the reply (the app's asset) reloads the list
        Object rooms = ((android.widget.ListView) filter.findViewById(R.id.filterList)).getAdapter();
        // The adapter is kept before Bagno is deleted. assertNotSame then shows that the list got
        // a new adapter, meaning it was reloaded, without checking room names.
        row(filter, R.id.scrollView, "Bagno").findViewById(R.id.deleteItem).performClick();
        Host.run(1000);
        assertNotSame(rooms, ((android.widget.ListView) filter.findViewById(R.id.filterList)).getAdapter());

        ((View) row(filter, R.id.simpleText, "Modifica").getParent()).performClick();
        EditRoomActivity edit = Host.runUntil(EditRoomActivity.class);
        Host.run(1000);
        ((EditText) views(edit.getWindow().getDecorView(), R.id.txt_name_place).get(0)).setText("Salotto");
        // The name was typed into the first shown txt_name_place, found through views() because
        // findViewById ignores visibility. edit_button then saves it.
        edit.findViewById(R.id.edit_button).performClick();
        Host.run(1000);
        // A successful save finishes the edit screen and shows a toast with this text.
        assertTrue(edit.isFinishing());
        assertEquals("Operazione completata", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static void newPlace(MainActivity main, String name, int icon) {
        // Callers press modPlacesBtn first, as placesCreateRenameDelete does, before this button
        // opens the new-place screen.
        main.findViewById(R.id.btn_confirm_mod).performClick();
        NewPlaceActivity create = Host.runUntil(NewPlaceActivity.class);
        ((EditText) create.findViewById(R.id.txt_name_place)).setText(name);
        create.findViewById(icon).performClick();
        create.findViewById(R.id.btn_create).performClick();
        Host.run(2000);
        // result returns the create screen's answer to main, which then lists the new place.
        result(create, main);
    }

    /** Job 17: a customer without places creates two, deletes one, renames the other and changes its icon. */
    @Test
    public void placesCreateRenameDelete() throws Exception {
        // Gson's add replaces the existing members, so the customer starts with no places and no
        // shortcuts.
        BackendStandIn.state.add("places", new JsonArray());
        BackendStandIn.state.add("shortcuts", new JsonArray());
        MainActivity main = login();
        closeHint(false);
        tab(main, R.id.btn_dashboard);
        main.findViewById(R.id.modPlacesBtn).performClick();
        Host.run(1000);
        newPlace(main, "Ufficio", R.id.imagePlace3);
        newPlace(main, "Garage", R.id.imagePlace2);
        // Two creates giving exactly two places also shows that the backend started with none.
        assertEquals(2, BackendStandIn.state.getAsJsonArray("places").size());

        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.list_places);
        // Garage's delete icon opens a confirm dialog, and the delete takes effect only after its
        // result reaches main.
        list.getChildAt(cell(list, "Garage")).findViewById(R.id.deletePlace).performClick();
        AlertIotDialogActivity confirm = Host.runUntil(AlertIotDialogActivity.class);
        confirm.findViewById(R.id.btn_dialog).performClick();
        result(confirm, main);
        assertEquals(1, BackendStandIn.state.getAsJsonArray("places").size());
        assertFalse(Host.texts(main).contains("Garage"));

        // The rename is typed into the row's own name field. toolbar_button then saves both the
        // new name and the icon picked with imagePlace5.
        View office = list.getChildAt(cell(list, "Ufficio"));
        ((EditText) office.findViewById(R.id.txt_name_place)).setText("Ufficio centro");
        office.findViewById(R.id.imagePlace5).performClick();
        main.findViewById(R.id.toolbar_button).performClick();
        Host.run(2000);
        assertEquals("Ufficio centro", place(0).get("name").getAsString());
        // Picking imagePlace5 is stored as icon_id "4", kept as a string in the backend.
        assertEquals("4", place(0).get("icon_id").getAsString());
        assertTrue(Host.texts(main).contains("Ufficio centro"));
    }
}
