/*
 * Exercises the Rules tab through the app's wizards and checks what each save writes to the first
 * place's rules and scenarios in BackendStandIn.state. openRules logs in, opens each hub service
 * row so the app loads its devices, then switches to the Rules tab. The helpers below drive the
 * wizard steps; each step is a fragment found by its class name, used as its tag, in one
 * container. Every click is followed by Host.run so the step it opens exists before the next
 * lookup, and a finished wizard's result is handed to MainActivity with KitScreens.returnResult
 * before the list is checked. Spinner positions pick devices and outputs by index, so the seeded
 * device order matters.
 */
package it.tellemex.dornero.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.Host;
import it.tellemex.dornero.PlayServicesPresent;
import it.tellemex.dornero.activities.iot.AddToScenarioActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.NewRuleActivity;
import it.tellemex.dornero.activities.iot.NewScenarioActivity;
import it.tellemex.dornero.fragments.alyt.AddIfCronFragment;
import it.tellemex.dornero.fragments.alyt.AddIfRuleFragment;
import it.tellemex.dornero.fragments.alyt.AddRuleScenarioFragment;
import it.tellemex.dornero.fragments.alyt.AddThenRuleFragment;
import it.tellemex.dornero.fragments.alyt.NewRuleFragment;
import it.tellemex.dornero.fragments.alyt.NewRuleFragment2;
import it.tellemex.dornero.fragments.alyt.NewScenarioFragment;
import it.tellemex.dornero.fragments.alyt.RuleArgs;
import it.tellemex.dornero.fragments.alyt.RuleChoiceFragment;
import it.tellemex.dornero.fragments.alyt.ScenarioFormFragment;
import it.tellemex.dornero.fragments.alyt.WeeklyScheduleFragment;
import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 28-29: the Rules tab's rules and scenarios, the rule wizard, the scenario wizard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class RulesScenariosTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; timeConditionWithoutADayReadsAsEveryDay edits the seeded rule
        // after this and before openRules.
        Host.boot();
    }

    /** Logs in, opens the hub's devices (the app then knows them), then the Rules tab. */
    static MainActivity openRules() throws Exception {
        MainActivity main = KitScreens.login();
        // The window is laid out first: a ListView creates its children only during layout, and
        // the loop below reads them.
        layout(main);
        ListView services = (ListView) main.findViewById(R.id.simpleList);
        for (int i = 0; i < services.getChildCount(); i++) {
            // Only rows whose icon was created from ico_alyt are tapped, which picks the hub's
            // services from all of the place's services.
            if (shadowOf(((ImageView) services.getChildAt(i).findViewById(R.id.kitIcon)).getDrawable()).getCreatedFromResId() == R.drawable.ico_alyt) {
                KitScreens.tap(services.getChildAt(i).findViewById(R.id.scrollView));
            }
        }
        // Lets the device loading started by the taps finish before the Rules tab is opened.
        Host.run(3000);
        main.findViewById(R.id.btn_rules).performClick();
        Host.run(3000);
        KitScreens.closeHints();
        return main;
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures at exactly 480 by 2000 pixels, then lays out at the same size. ListViews then
        // create their rows, and KitScreens.find, which skips views that are not VISIBLE, can
        // reach them. The tall height fits more rows at once.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    /** The list row showing this name, or null. */
    static View row(Activity activity, String name) {
        layout(activity);
        View view = KitScreens.find(activity.getWindow().getDecorView(), name);
        // Climbs from the matching TextView to the ancestor whose parent is the ListView, that is
        // the whole row, so the buttons in it can be found. The result is null when no shown text
        // matches.
        while (view != null && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view with {@code id} in the wizard step shown under {@code step}'s tag (the steps stack in one container). */
    static View in(Activity activity, Class<?> step, int id) {
        // The step must already have been added under its class's full name; before that
        // findFragmentByTag returns null.
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(step.getName());
        return fragment.getView().findViewById(id);
    }

    static void click(Activity activity, Class<?> step, int id) {
        in(activity, step, id).performClick();
        // Half a second of Host time lets the fragment change or dialog started by the click
        // settle before the next step is looked up.
        Host.run(500);
    }

    static void pick(Activity activity, Class<?> step, int spinner, int position) {
        ((Spinner) in(activity, step, spinner)).setSelection(position);
        Host.run(500);
    }

    /** The rule or scenario of the first place with this name, as the stand-in holds it, or null. */
    static JsonObject saved(String list, String name) {
        // Searches only the first place's array named list, rules or scenarios, by exact name. It
        // reads the live JSON, so saves made during the test are seen.
        for (JsonElement item : BackendStandIn.state.getAsJsonArray("places").get(0).getAsJsonObject().getAsJsonArray(list)) {
            if (name.equals(item.getAsJsonObject().get("name").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** Rules page: "+", then a temperature condition on the thermostat head (device 2, its only input). */
    static NewRuleActivity newRuleWithCondition(MainActivity main, int comparison) {
        // The Rules page's add button opens NewRuleActivity, and the wizard starts with the
        // condition added by addCondition.
        main.findViewById(R.id.addActionBtn).performClick();
        NewRuleActivity wizard = Host.runUntil(NewRuleActivity.class);
        addCondition(wizard, comparison);
        return wizard;
    }

    static void addCondition(NewRuleActivity wizard, int comparison) {
        click(wizard, NewRuleFragment.class, R.id.add_trigger);
        click(wizard, RuleChoiceFragment.class, R.id.devices_layout);
        // Positions 2 and 1 pick device 2 and its input as described above; they depend on the
        // seeded device order.
        pick(wizard, AddIfRuleFragment.class, R.id.spinner_device, 2);
        pick(wizard, AddIfRuleFragment.class, R.id.spinner_action, 1);
        // comparison 0 keeps the step's default comparison; any other value is the id of the
        // comparison button to press.
        if (comparison != 0) {
            click(wizard, AddIfRuleFragment.class, comparison);
        }
        // One press of upTemp raises the value one step; in the first test that turns 19.5 into
        // 20.0.
        click(wizard, AddIfRuleFragment.class, R.id.upTemp);
        click(wizard, AddIfRuleFragment.class, R.id.btn_add_scenario);
    }

    /** The action: the plug (device 1) on (its first output). */
    static void addAction(NewRuleActivity wizard) {
        click(wizard, NewRuleFragment.class, R.id.add_action);
        // Position 1 in both spinners picks the plug and its first output, which the first test
        // finds saved as device z1.
        pick(wizard, AddThenRuleFragment.class, R.id.spinner_device, 1);
        pick(wizard, AddThenRuleFragment.class, R.id.spinner_action, 1);
        click(wizard, AddThenRuleFragment.class, R.id.btn_add_scenario);
    }

    /** A time condition at 07:30: on the given date, or on the weekday buttons given. */
    static void addTime(NewRuleActivity wizard, Calendar date, int... weekdays) {
        click(wizard, NewRuleFragment.class, R.id.add_trigger);
        click(wizard, RuleChoiceFragment.class, R.id.cron_layout);
        // The hour button shows the TimePicker; the time is set on it directly to 07:30, then
        // btn_next moves to the day choice.
        click(wizard, AddIfCronFragment.class, R.id.hour_btn);
        TimePicker time = (TimePicker) in(wizard, AddIfCronFragment.class, R.id.timePicker);
        time.setHour(7);
        time.setMinute(30);
        click(wizard, AddIfCronFragment.class, R.id.btn_next);
        // A date gives a one-off condition through date_btn and the DatePicker, whose month is
        // zero-based like Calendar's. Otherwise settimana switches to weekdays and each given
        // button is pressed once.
        if (date != null) {
            click(wizard, AddIfCronFragment.class, R.id.date_btn);
            ((DatePicker) in(wizard, AddIfCronFragment.class, R.id.date_picker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        } else {
            click(wizard, AddIfCronFragment.class, R.id.settimana);
            for (int day : weekdays) {
                click(wizard, AddIfCronFragment.class, day);
            }
        }
        click(wizard, AddIfCronFragment.class, R.id.btn_finish);
    }

    /** Last step: name, icon (button 3 = icon 2), save; the wizard's result goes back to the list. */
    static void nameAndSave(NewRuleActivity wizard, MainActivity main, String name) {
        ((EditText) in(wizard, NewRuleFragment2.class, R.id.txt_name_rule)).setText(name);
        // imageRule3, the third icon button, is saved as icon_id 2, as the first test checks.
        click(wizard, NewRuleFragment2.class, R.id.imageRule3);
        click(wizard, NewRuleFragment2.class, R.id.btn_create_rule);
        Host.run(2000);
        // Saving must finish the wizard; its result is then returned to MainActivity, and
        // Host.run(3000) passes before the list is checked.
        assertTrue(wizard.isFinishing());
        KitScreens.returnResult(wizard, main);
        Host.run(3000);
    }

    @Test
    public void rulesListWizardEditSwitchAndDelete() throws Exception {
        MainActivity main = openRules();
        // The seeded rule must be listed before it is switched off below.
        assertNotNull(row(main, "Luce all'apertura"));

        // the seeded rule is switched off
        row(main, "Luce all'apertura").findViewById(R.id.ruleSwitch).performClick();
        Host.run(2000);
        // The switch alone changes the saved rule: active is false with no save step.
        assertFalse(saved("rules", "Luce all'apertura").get("active").getAsBoolean());

        // new rule: head's temperature below 20.0° (19.5 + one step), then the plug on, Mondays all day
        NewRuleActivity wizard = newRuleWithCondition(main, R.id.lessBtn);
        addAction(wizard);
        click(wizard, NewRuleFragment.class, R.id.btn_next_step);
        // Monday and then the first time row give the whole day, saved as from 0 to 24.
        click(wizard, WeeklyScheduleFragment.class, R.id.btn_monday);
        ((RecyclerView) in(wizard, WeeklyScheduleFragment.class, R.id.listTimes)).getChildAt(0).performClick();
        Host.run(500);
        click(wizard, WeeklyScheduleFragment.class, R.id.btn_next_step);
        nameAndSave(wizard, main, "Fresco in camera");
        assertNotNull(row(main, "Fresco in camera"));
        JsonObject rule = saved("rules", "Fresco in camera");
        JsonObject condition = rule.getAsJsonArray("if_statement").get(0).getAsJsonObject();
        // One joined string shows device, state name, value and comparison in a single assertion;
        // 20.0 is the seeded 19.5 plus one upTemp step.
        assertEquals("z2 TAG_TEMPERATURE 20.0 3", condition.get("device_id").getAsString() + " " + condition.get("state_name").getAsString()
                + " " + condition.get("state_value").getAsString() + " " + condition.get("comparison_type").getAsInt());
        assertEquals("z1", rule.getAsJsonArray("then_statement").get(0).getAsJsonObject().get("device_id").getAsString());
        // A rule with a weekly schedule is saved with a calendar object that holds only the chosen
        // days.
        assertEquals("{\"monday\":[{\"from\":0,\"to\":24}]}", rule.get("calendar").toString());
        assertEquals(2, rule.get("icon_id").getAsInt());

        // edit: the rule also starts at 07:30 on Mondays and Wednesdays, under a new name
        row(main, "Fresco in camera").findViewById(R.id.action_edit).performClick();
        wizard = Host.runUntil(NewRuleActivity.class);
        addTime(wizard, null, R.id.btn_monday, R.id.btn_wednesday);
        click(wizard, NewRuleFragment.class, R.id.btn_next_step);
        nameAndSave(wizard, main, "Fresco al mattino");
        // Editing renames the same rule instead of adding one: the old name is gone and rule_id is
        // unchanged.
        assertNull(saved("rules", "Fresco in camera"));
        JsonObject edited = saved("rules", "Fresco al mattino");
        assertEquals(rule.get("rule_id"), edited.get("rule_id"));
        // The hour is padded to 07, the Monday and Wednesday buttons become day_of_week 1,3, and
        // day, month and year are *.
        assertEquals("{\"minute\":\"30\",\"hour\":\"07\",\"day\":\"*\",\"month\":\"*\",\"year\":\"*\",\"day_of_week\":\"1,3\"}",
                edited.getAsJsonArray("cron").get(0).toString());
        assertNotNull(row(main, "Fresco al mattino"));

        // the seeded rule is deleted, once confirmed
        row(main, "Luce all'apertura").findViewById(R.id.action_delete).performClick();
        AlertIotDialogActivity confirm = Host.runUntil(AlertIotDialogActivity.class);
        confirm.findViewById(R.id.btn_dialog).performClick();
        // The deletion is checked only after the confirm dialog's result has been returned to
        // MainActivity.
        KitScreens.returnResult(confirm, main);
        Host.run(3000);
        assertNull(saved("rules", "Luce all'apertura"));
        // row returns null once the list no longer shows the name.
        assertNull(row(main, "Luce all'apertura"));
    }

    /** A time condition that another client saved with no day at all reads as every day. */
    @Test
    public void timeConditionWithoutADayReadsAsEveryDay() throws Exception {
        JsonObject daily = new JsonObject();
        daily.addProperty("minute", "30");
        daily.addProperty("hour", "7");
        daily.addProperty("day_of_week", "*");
        // The entry is added to the seeded rule before login and holds only minute, hour and
        // day_of_week, so it has no day, month or year fields.
        saved("rules", "Luce all'apertura").getAsJsonArray("cron").add(daily);
        MainActivity main = openRules();
        row(main, "Luce all'apertura").findViewById(R.id.action_edit).performClick();
        NewRuleActivity wizard = Host.runUntil(NewRuleActivity.class);
        Host.run(1000);
        layout(wizard);
        // The wizard must show the every-day label for this condition.
        assertTrue(Host.texts(wizard).contains(" Lun-Mar-Mer-Gio-Ven-Sab-Dom"));
    }

    /** The comparisons (">" and "=" by default; "<" above) and the time conditions a rule carries. */
    @Test
    public void comparisonsAndTimeConditionsAsSent() throws Exception {
        MainActivity main = openRules();
        // The first condition uses greaterBtn and the second keeps the default; the saved
        // comparison_type values 1 and 5 are checked below.
        NewRuleActivity wizard = newRuleWithCondition(main, R.id.greaterBtn);
        addCondition(wizard, 0);
        Calendar date = Calendar.getInstance();
        // Two months ahead and then day 5 is always at least a month in the future, whatever day
        // the test runs.
        date.add(Calendar.MONTH, 2);
        date.set(Calendar.DAY_OF_MONTH, 5);
        addTime(wizard, date);
        // Pressing all seven weekday buttons is saved as day_of_week *, as asserted below, not as
        // a list of seven days.
        addTime(wizard, null, R.id.btn_sunday, R.id.btn_monday, R.id.btn_tuesday, R.id.btn_wednesday, R.id.btn_thursday,
                R.id.btn_friday, R.id.btn_saturday);
        addAction(wizard);
        click(wizard, NewRuleFragment.class, R.id.btn_next_step);
        nameAndSave(wizard, main, "Regola di prova");

        JsonObject rule = saved("rules", "Regola di prova");
        assertEquals(1, rule.getAsJsonArray("if_statement").get(0).getAsJsonObject().get("comparison_type").getAsInt());
        assertEquals(5, rule.getAsJsonArray("if_statement").get(1).getAsJsonObject().get("comparison_type").getAsInt());
        // Calendar.MONTH is zero-based, hence the +1; day and month are zero-padded, so 5 March
        // gives day 05 and month 03.
        assertEquals(String.format("{\"minute\":\"30\",\"hour\":\"07\",\"day\":\"05\",\"month\":\"%02d\",\"year\":\"%d\",\"day_of_week\":\"*\"}",
                date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR)), rule.getAsJsonArray("cron").get(0).toString());
        assertEquals("{\"minute\":\"30\",\"hour\":\"07\",\"day\":\"*\",\"month\":\"*\",\"year\":\"*\",\"day_of_week\":\"*\"}",
                rule.getAsJsonArray("cron").get(1).toString());
        // This wizard skipped the weekly schedule step, so the rule is saved with no calendar.
        assertFalse(rule.has("calendar"));
    }

    @Test
    public void scenarioWizardRunAndAddToScenario() throws Exception {
        MainActivity main = openRules();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the ViewPager is the scenarios list; Host.run lets it settle before rows are
        // searched.
        Host.run(1000);

        // the seeded scenario is run
        row(main, "Esco di casa").findViewById(R.id.scenarioSwitch).performClick();
        Host.run(2000);
        // Running the seeded scenario sets its saved active flag.
        assertTrue(saved("scenarios", "Esco di casa").get("active").getAsBoolean());

        // new scenario: the plug off (device 1, its second output) and the seeded rule, named, with an icon
        main.findViewById(R.id.addActionBtn).performClick();
        NewScenarioActivity wizard = Host.runUntil(NewScenarioActivity.class);
        click(wizard, NewScenarioFragment.class, R.id.add_device);
        // Positions 1 and 2 pick the plug and its second output, saved below as z1 with
        // description Spenta.
        pick(wizard, RuleArgs.class, R.id.spinner_device, 1);
        pick(wizard, RuleArgs.class, R.id.spinner_action, 2);
        click(wizard, RuleArgs.class, R.id.btn_add_scenario);
        click(wizard, NewScenarioFragment.class, R.id.add_rule);
        ListView rules = (ListView) in(wizard, AddRuleScenarioFragment.class, R.id.list_add_scenario);
        // The wizard is laid out first so the rules list has a child to click.
        layout(wizard);
        // Clicks the first row, which the assertion below expects to be the seeded rule.
        rules.performItemClick(rules.getChildAt(0), 0, 0);
        Host.run(500);
        click(wizard, NewScenarioFragment.class, R.id.btn_next_step);
        ((EditText) in(wizard, ScenarioFormFragment.class, R.id.txt_name_scenario)).setText("Buonanotte");
        // imageScenario4 is saved as icon_id 3, as asserted below.
        click(wizard, ScenarioFormFragment.class, R.id.imageScenario4);
        click(wizard, ScenarioFormFragment.class, R.id.btn_create_scenario);
        Host.run(2000);
        assertTrue(wizard.isFinishing());
        // The scenario is looked for in the list only after the wizard's result has been returned
        // to MainActivity.
        KitScreens.returnResult(wizard, main);
        Host.run(3000);
        JsonObject scenario = saved("scenarios", "Buonanotte");
        JsonObject action = scenario.getAsJsonObject("positive_action");
        assertEquals("z1 Spenta", action.getAsJsonArray("commands").get(0).getAsJsonObject().get("device_id").getAsString()
                + " " + action.getAsJsonArray("commands").get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("Luce all'apertura", action.getAsJsonArray("rules").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(3, scenario.get("icon_id").getAsInt());
        assertNotNull(row(main, "Buonanotte"));

        // the seeded rule is added to the seeded scenario
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        Host.run(1000);
        row(main, "Luce all'apertura").findViewById(R.id.action_add_scenario).performClick();
        AddToScenarioActivity choice = Host.runUntil(AddToScenarioActivity.class);
        Host.run(2000);
        // Picking a scenario here opens NewScenarioActivity on that scenario with the rule
        // included, and it is saved unchanged.
        row(choice, "Esco di casa").performClick();
        wizard = Host.runUntil(NewScenarioActivity.class);
        click(wizard, NewScenarioFragment.class, R.id.btn_next_step);
        click(wizard, ScenarioFormFragment.class, R.id.btn_create_scenario);
        Host.run(2000);
        assertTrue(wizard.isFinishing());
        // The saved scenario is read straight from the record: the rule is added and its single
        // command is kept.
        action = saved("scenarios", "Esco di casa").getAsJsonObject("positive_action");
        assertEquals("Luce all'apertura", action.getAsJsonArray("rules").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, action.getAsJsonArray("commands").size());
    }
}
