/*
 * Builds or edits one time trigger (a Cron) of a rule: the user picks a time, then either a single
 * calendar date or a set of weekdays. newInstance packs the rule as JSON with the devices, kit,
 * edit flag and cron index; onAttach decodes them and picks the existing cron at that index, or
 * starts a blank one. onCreateView binds the views, hides the later sections and runs
 * setupListeners, which fills every value with the current moment; only afterwards does loadCron
 * overwrite those values from an existing cron. The hour, minute, day, month and year strings,
 * selectedDays and repeatMode (0 for a date, 1 for weekdays) are shared by all the handlers. The
 * finish handler validates these values, and saveCron writes them into the rule and replaces this
 * screen with NewRuleFragment.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.iot.RuleView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.Cron;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Rule;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Both modes write the same Cron fields: date mode sets day, month and year with dayOfWeek "*",
 * while weekday mode sets day, month and year to "*" and lists the weekdays.
 */
public class AddIfCronFragment  extends BaseFragment {
    private static final String tag = AddIfCronFragment.class.getSimpleName();
    /**
     * Filled only inside the finish handler with the current hour and minute, for comparison
     * against the chosen time.
     */
    private int hour;
    private int minute;
    private TimePicker timePicker;
    private DatePicker datePicker;
    /**
     * Two-digit strings for the chosen time, for example "07" and "05"; these are the values
     * saveCron and the past-time check rely on.
     */
    private String hourValue;
    private String minuteValue;
    private Button nextButton;
    private Button finishButton;
    private LinearLayout timeLayout;
    private LinearLayout dateLayout;
    private LinearLayout weekLayout;
    private LinearLayout calendarLayout;
    private LinearLayout lowerLayout;
    private Button mondayButton, tuesdayButton, wednesdayButton, thursdayButton, fridayButton, saturdayButton, sundayButton;
    /**
     * Colours and a drawable loaded in onCreateView, used to draw a weekday button as selected
     * (drawable background, primary text) or unselected (transparent background, green text).
     */
    int primaryColor;
    int greenColor;
    private int transparentColor;
    private TextView hourText;
    private TextView dateText;
    private ImageView dateButton;
    private ImageView hourButton;
    private TextView dateTab;
    private TextView weekTab;
    private View separator;
    /**
     * The rule being edited and the cron inside it; onAttach guarantees both are non-null before
     * any view code runs.
     */
    private Rule rule;
    private Cron cron;
    /**
     * Chosen date as padded strings, with month counted from 1, so 3 March 2024 is "03", "03",
     * "2024".
     */
    private String day, month, year;
    /**
     * Static, so the value is shared by every instance of this fragment; onCreateView resets it to
     * 0, and setDateMode is the usual place that switches it.
     */
    private static int repeatMode;
    /**
     * Today's date as read by setupListeners, with the month zero-based as Calendar returns it;
     * used to reset the picker and to detect "today" in the finish check.
     */
    private int currentYear, currentMonth, currentDay;
    private List<? extends IoTDevice> devices;
    /**
     * Position of the cron inside rule's list; the argument replaces this default, and onAttach
     * sets editing only when the index falls inside the list.
     */
    private int cronIndex = 100000;
    private boolean editing = false;
    /**
     * Gate flags for the finish handler: date mode needs dateSelected and weekday mode needs
     * weekdaysChanged, or an alert is shown instead of saving.
     */
    private boolean dateSelected = false;
    private boolean weekdaysChanged = false;
    Drawable buttonBackground = null;
    private Kit kit;



    /**
     * The rule travels as a JSON string, and devices is cast to Serializable, so the list passed
     * in must be serializable at runtime; kit is stored only when non-null.
     */
    public static AddIfCronFragment newInstance(String ruleString, List<? extends IoTDevice> devices, Boolean editing, int cronIndex, Kit kit){
        AddIfCronFragment f = new AddIfCronFragment();
        Bundle args = new Bundle();
        args.putString("mod_rule", ruleString);
        args.putSerializable("current_devices", (Serializable) devices);
        if (kit!= null) {
            args.putSerializable("security", kit);
        }
        args.putBoolean(RuleArgs.EDIT_MODE, editing);
        args.putInt(RuleArgs.CRON_INDEX, cronIndex);

        f.setArguments(args);
        return f;
    }

    /**
     * Selected weekdays numbered 0 for Sunday through 6 for Saturday, kept in the order they were
     * clicked; saveCron joins them in that same order.
     */
    private List<Integer> selectedDays = new ArrayList<>();

    /**
     * Decodes the arguments once the fragment is attached: the index is read before the rule so it
     * can pick which cron to edit.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if(args != null) {
            if (args.containsKey(RuleArgs.CRON_INDEX)){
                cronIndex = args.getInt(RuleArgs.CRON_INDEX);
            }
            if (args.containsKey("mod_rule")){
                // Gson rebuilds the Rule from the JSON made by the caller; an index beyond the
                // cron list leaves cron null, so a new Cron is created below and editing stays
                // false.
                rule = new Gson().fromJson(args.getString("mod_rule"),Rule.class);
                if (rule != null && rule.getCrons()!= null && cronIndex < rule.getCrons().size()) {
                    cron = rule.getCrons().get(cronIndex);
                    editing = true;
                }
            }
            if (args.containsKey("current_devices")){
                devices = (List<? extends IoTDevice>) args.getSerializable("current_devices");
            }
        }
        kit = (Kit) args.getSerializable("security");
        if (rule == null){
            rule = new Rule();
        }
        if (cron == null){
            cron = new Cron();
        }
    }

    /**
     * Binds every view before hideSections and setupListeners touch them; loadCron must come last
     * because setupListeners overwrites the time and date strings with the current moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_add_if_cron, container, false);
        ((BaseActivity)getActivity()).showTitle(getString(R.string.if_title));
        weekTab = (TextView) v.findViewById(R.id.settimana);
        dateTab = (TextView) v.findViewById(R.id.data);
        hourButton = (ImageView) v.findViewById(R.id.hour_btn);
        dateText = (TextView) v.findViewById(R.id.date_txt_btn);
        dateButton = (ImageView) v.findViewById(R.id.date_btn);
        nextButton = (Button) v.findViewById(R.id.btn_next);
        finishButton = (Button) v.findViewById(R.id.btn_finish);
        timePicker = (TimePicker)v.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        // Exactly one of the two DatePicker views in the layout is used, chosen by whether the
        // device runs API level 21; the other is hidden.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            datePicker = (DatePicker) v.findViewById(R.id.date_picker_lollipop);
            v.findViewById(R.id.date_picker).setVisibility(View.GONE);
        }
        else {
            datePicker = (DatePicker) v.findViewById(R.id.date_picker);
            v.findViewById(R.id.date_picker_lollipop).setVisibility(View.GONE);
        }
        timeLayout = (LinearLayout) v.findViewById(R.id.time_layout);
        dateLayout = (LinearLayout) v.findViewById(R.id.date_layout);
        weekLayout = (LinearLayout) v.findViewById(R.id.week_layout);
        calendarLayout = (LinearLayout) v.findViewById(R.id.calendar);
        lowerLayout = (LinearLayout) v.findViewById(R.id.lower_layout);
        hourText = (TextView) v.findViewById(R.id.hour_text);
        separator = v.findViewById(R.id.separator);
        mondayButton = (Button) v.findViewById(R.id.btn_monday);
        tuesdayButton = (Button) v.findViewById(R.id.btn_tuesday);
        wednesdayButton = (Button) v.findViewById(R.id.btn_wednesday);
        thursdayButton = (Button) v.findViewById(R.id.btn_thursday);
        fridayButton = (Button) v.findViewById(R.id.btn_friday);
        saturdayButton = (Button) v.findViewById(R.id.btn_saturday);
        sundayButton = (Button) v.findViewById(R.id.btn_sunday);
        primaryColor = getResources().getColor(R.color.colorPrimary);
        greenColor = getResources().getColor(R.color.green);
        transparentColor = getResources().getColor(android.R.color.transparent);
        buttonBackground = getResources().getDrawable(R.drawable.bg_circular_green_progress);

        RuleView activity = (RuleView) getActivity();
        hideSections();
        setupListeners();
        // Each new view starts in date mode; loadCron may switch it to weekday mode afterwards.
        repeatMode = 0;

        if(editing) {
            loadCron();
        }

        return v;
    }

    /**
     * Restores an existing cron into the views. A day of "*" marks a weekday trigger, which
     * matches what saveCron writes, and any other day is read as a single date.
     */
    private void loadCron() {
        hourValue = cron.getHour();
        minuteValue = cron.getMinute();
        day = cron.getDay();
        month = cron.getMonth();
        year = cron.getYear();
        hourText.setText(hourValue+":"+minuteValue+" ");
        hourText.setVisibility(View.VISIBLE);
        hourButton.setVisibility(View.GONE);
        // The listener is detached while the picker is set, because setting only the hour would
        // fire it and write the new hour together with the picker's old minute into hourText and
        // the cron.
        timePicker.setOnTimeChangedListener(null);
        timePicker.setCurrentHour(Integer.valueOf(hourValue));
        timePicker.setCurrentMinute(Integer.valueOf(minuteValue));
        timePicker.setOnTimeChangedListener(timeListener);
        showLowerLayout();
        if(cron.getDay() != null && cron.getDay().equals("*")) {
            repeatMode = 1;
            weekdaysChanged = true;
            setDateMode(false);
            // In weekday mode the hidden date picker is reset to today, and dateSelected is
            // cleared so a later switch to date mode needs a real choice.
            datePicker.init(currentYear, currentMonth, currentDay, dateListener);
            dateSelected = false;
            // Each performClick runs the same toggle handler a tap would, adding that day to
            // selectedDays and styling its button; "*" means every day, so all seven are clicked.
            if(cron.getDayOfWeek().equals("*")) {
                sundayButton.performClick();
                mondayButton.performClick();
                tuesdayButton.performClick();
                wednesdayButton.performClick();
                thursdayButton.performClick();
                fridayButton.performClick();
                saturdayButton.performClick();
            } else {
                // Tokens are the comma-separated numbers saveCron writes, 0 for Sunday to 6 for
                // Saturday; a token outside that range matches no case and is skipped.
                StringTokenizer tokens = new StringTokenizer(cron.getDayOfWeek(), ",");
                while(tokens.hasMoreTokens()) {
                    switch (tokens.nextToken()) {
                        case "0":
                            sundayButton.performClick();
                            break;
                        case "1":
                            mondayButton.performClick();
                            break;
                        case "2":
                            tuesdayButton.performClick();
                            break;
                        case "3":
                            wednesdayButton.performClick();
                            break;
                        case "4":
                            thursdayButton.performClick();
                            break;
                        case "5":
                            fridayButton.performClick();
                            break;
                        case "6":
                            saturdayButton.performClick();
                            break;

                    }
                }
            }
        } else {
            repeatMode = 0;
            dateText.setText(day+"/"+month+"/"+year);
            dateText.setVisibility(View.VISIBLE);
            dateButton.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.VISIBLE);
            dateSelected = true;
            setDateMode(true);
            // Cron months count from 1 but DatePicker months count from 0, so "05" becomes 4 here.
            datePicker.init(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day), dateListener);
        }
        finishButton.setVisibility(View.VISIBLE);
    }



    /**
     * Turns the picker's zero-based month into a padded one-based string: picking 9 January gives
     * monthOfYear 0, so month becomes "01" and day "09".
     */
    private DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            day = ""+dayOfMonth;
            month =""+(monthOfYear+1);
            AddIfCronFragment.this.year = "" + year;
            day = padTwoDigits(day);
            month = padTwoDigits(month);
            dateText.setText(day+"/"+month+"/"+AddIfCronFragment.this.year);
            dateSelected = true;
        }
    };

    /**
     * Wires every click and change handler and seeds the time and date strings from the current
     * clock, so a new cron defaults to now.
     */
    private void setupListeners() {
        hourButton.setOnClickListener(new ShowTimeListener());
        hourText.setOnClickListener(new ShowTimeListener());
        dateButton.setOnClickListener(new ShowCalendarListener());
        dateText.setOnClickListener(new ShowCalendarListener());
        timePicker.setOnTimeChangedListener(timeListener);
        Calendar currentDate = Calendar.getInstance();
        minuteValue = ""+currentDate.get(Calendar.MINUTE);
        minuteValue = padTwoDigits(minuteValue);
        hourValue = ""+currentDate.get(Calendar.HOUR_OF_DAY);
        hourValue = padTwoDigits(hourValue);
        hourText.setText(hourValue+":"+minuteValue+" ");
        // Only a new cron takes the current time; when editing, loadCron supplies the stored time
        // afterwards.
        if(!editing) {
            cron.setHour("" + hourValue);
            cron.setMinute("" + minuteValue);
        }
        currentYear = currentDate.get(Calendar.YEAR);
        currentMonth = currentDate.get(Calendar.MONTH);
        currentDay = currentDate.get(Calendar.DAY_OF_MONTH);
        if(!editing)
            datePicker.init(currentYear, currentMonth, currentDay, dateListener);
        // The minimum is one second before the current instant, so earlier days cannot be picked
        // while today remains selectable.
        datePicker.setMinDate(currentDate.getTimeInMillis() - 1000);
        year = ""+currentDate.get(Calendar.YEAR);
        day = ""+currentDate.get(Calendar.DAY_OF_MONTH);
        month = ""+(currentDate.get(Calendar.MONTH)+1);
        day = padTwoDigits(day);
        month = padTwoDigits(month);
        dateText.setText(day+"/"+month+"/"+year);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLowerLayout();
            }
        });

        // The date tab toggles modes: from weekday mode it switches to date mode and resets the
        // date to today; if already in date mode, it switches to weekday mode.
        dateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(repeatMode != 0) {
                    year = ""+currentYear;
                    day = ""+currentDay;
                    month =""+(currentMonth+1);
                    day = padTwoDigits(day);
                    month = padTwoDigits(month);
                    dateText.setText(day+"/"+month+"/"+year);
                    updateFinishVisibilityForDate();
                    setDateMode(true);
                } else {
                    setDateMode(false);
                }
            }
        });

        // The week tab also toggles: from date mode it shows the weekdays and refreshes the finish
        // button; from weekday mode it hands off to the date tab's handler.
        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(repeatMode == 0) {
                    setDateMode(false);
                    updateFinishVisibility();
                }
                else
                    dateTab.performClick();
            }
        });

        // Each weekday button toggles its number in selectedDays and its style. The number is
        // boxed as an Integer, so remove deletes that value rather than the entry at that
        // position.
        mondayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedDays.contains(1)) {
                    selectedDays.remove((Integer) 1);
                    mondayButton.setBackgroundColor(transparentColor);
                    mondayButton.setTextColor(greenColor);
                } else {
                    mondayButton.setBackground(buttonBackground);
                    mondayButton.setTextColor(primaryColor);
                    selectedDays.add(1);
                }
                weekdaysChanged = true;
                updateFinishVisibility();
            }
        });

        tuesdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekdaysChanged = true;
                if(selectedDays.contains(2)) {
                    selectedDays.remove((Integer) 2);
                    tuesdayButton.setBackgroundColor(transparentColor);
                    tuesdayButton.setTextColor(greenColor);
                } else {
                    tuesdayButton.setBackground(buttonBackground);
                    tuesdayButton.setTextColor(primaryColor);
                    selectedDays.add(2);
                }
                updateFinishVisibility();
            }
        });

        wednesdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekdaysChanged = true;
                if(selectedDays.contains(3)) {
                    selectedDays.remove((Integer) 3);
                    wednesdayButton.setBackgroundColor(transparentColor);
                    wednesdayButton.setTextColor(greenColor);
                } else {
                    wednesdayButton.setBackground(buttonBackground);
                    wednesdayButton.setTextColor(primaryColor);
                    selectedDays.add(3);
                }
                updateFinishVisibility();
            }
        });

        thursdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekdaysChanged = true;
                if(selectedDays.contains(4)) {
                    selectedDays.remove((Integer) 4);
                    thursdayButton.setBackgroundColor(transparentColor);
                    thursdayButton.setTextColor(greenColor);
                } else {
                    thursdayButton.setBackground(buttonBackground);
                    thursdayButton.setTextColor(primaryColor);
                    selectedDays.add(4);
                }
                updateFinishVisibility();
            }
        });

        fridayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekdaysChanged = true;
                if(selectedDays.contains(5)) {
                    selectedDays.remove((Integer) 5);
                    fridayButton.setBackgroundColor(transparentColor);
                    fridayButton.setTextColor(greenColor);
                } else {
                    fridayButton.setBackground(buttonBackground);
                    fridayButton.setTextColor(primaryColor);
                    selectedDays.add(5);
                }
                updateFinishVisibility();
            }
        });

        saturdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekdaysChanged = true;
                if(selectedDays.contains(6)) {
                    selectedDays.remove((Integer) 6);
                    saturdayButton.setBackgroundColor(transparentColor);
                    saturdayButton.setTextColor(greenColor);
                } else {
                    saturdayButton.setBackground(buttonBackground);
                    saturdayButton.setTextColor(primaryColor);
                    selectedDays.add(6);
                }
                updateFinishVisibility();
            }
        });

        sundayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekdaysChanged = true;
                if(selectedDays.contains(0)) {
                    selectedDays.remove((Integer) 0);
                    sundayButton.setBackgroundColor(transparentColor);
                    sundayButton.setTextColor(greenColor);
                } else {
                    sundayButton.setBackground(buttonBackground);
                    sundayButton.setTextColor(primaryColor);
                    selectedDays.add(0);
                }
                updateFinishVisibility();
            }
        });

        // Saves only after the mode's gate flag is set. A date equal to today must also have a
        // time at least one minute ahead of the clock.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((repeatMode == 0) && !dateSelected) || ((repeatMode == 1) && !weekdaysChanged)) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.cron_not_finished), getString(R.string.alert_btn_close), null, null, null);
                }

                else {
                    // The chosen date is compared to today as padded strings. With the clock at
                    // 10:30, choosing 10:31 saves, 10:30 alerts because 31 is not less than or
                    // equal to 30, 09:50 alerts, and 11:00 saves.
                    if(repeatMode == 0 && padTwoDigits(""+currentDay).equals(day) && padTwoDigits(""+(currentMonth+1)).equals(month) && year.equals(""+currentYear)) {
                        Calendar currentDate = Calendar.getInstance();
                        minute = currentDate.get(Calendar.MINUTE);
                        hour = currentDate.get(Calendar.HOUR_OF_DAY);
                        if((hour>=Integer.valueOf(hourValue)) && !((hour==Integer.valueOf(hourValue)) && (minute+1<=Integer.valueOf(minuteValue)))){

                            showAlert(getString(R.string.alert_error_title), getString(R.string.cron_future), getString(R.string.alert_btn_close), null, null, null);
                        } else {
                            saveCron();
                        }
                    } else {
                        saveCron();
                    }
                }
            }
        });
    }

    /**
     * In weekday mode the finish button is shown only while at least one day is selected.
     */
    private void updateFinishVisibility() {
        finishButton.setVisibility(selectedDays.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Used when switching to date mode, where dateText has just been filled with today's date.
     */
    private void updateFinishVisibilityForDate() {
        finishButton.setVisibility(dateText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the values from the picker, pads them, and writes them both to the label and straight
     * into the cron, so the cron's time is always current before saveCron.
     */
    private TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            hourValue = ""+timePicker.getCurrentHour();
            minuteValue = ""+timePicker.getCurrentMinute();
            hourValue = padTwoDigits(hourValue);
            minuteValue = padTwoDigits(minuteValue);
            hourText.setText(hourValue + ":" + minuteValue + " ");
            cron.setHour(""+hourValue);
            cron.setMinute(""+minuteValue);
        }
    };

    /**
     * Pads a single character with a leading zero, so "7" becomes "07"; longer values are returned
     * unchanged.
     */
    private String padTwoDigits(String value) {
        if(value.length()==1)
            value = "0"+value;
        return value;
    }

    /**
     * Writes the chosen schedule into the cron, puts the cron into the rule's list, and replaces
     * this fragment with the rule screen built from the updated rule.
     */
    private void saveCron() {
        if(repeatMode == 0) {
            cron.setDay(""+day);
            cron.setMonth(""+month);
            cron.setYear(""+year);
            cron.setDayOfWeek("*");
        } else {
            // Seven selected days are stored as "*"; otherwise the days are joined in click order,
            // so clicking Friday, then Monday, then Wednesday gives "5,1,3".
            if(selectedDays.size() == 7) {
                cron.setDayOfWeek("*");
            } else {
                String s  = "";
                for(int i=0;i<selectedDays.size();i++) {
                    if(i != selectedDays.size()-1)
                        s += String.valueOf(selectedDays.get(i))+",";
                    else
                        s += String.valueOf(selectedDays.get(i));
                }
                cron.setDayOfWeek(s);
            }
            cron.setDay("*");
            cron.setMonth("*");
            cron.setYear("*");
        }
        // A null cron list is replaced by a new list, which is stored back into the rule below.
        List<Cron> crons = rule.getCrons();
        if (crons== null) {
            crons = new ArrayList<>();
        }
        // NO_POSITION appends the cron. An index inside the list replaces the cron there: with
        // three crons and index 1, the entry at 1 is removed and the new cron is inserted at 1, so
        // the size stays 3.
        if (cronIndex == RuleArgs.NO_POSITION) {
            crons.add(cron);
        }
        if (crons.size() > cronIndex){
            crons.remove(cronIndex);
            crons.add(cronIndex, cron);
        }
        Log.d(tag,cron.toString());
        rule.setCrons(crons);
        NewRuleFragment newRuleFragment = NewRuleFragment.newInstance(rule, devices, kit);
        // The transaction begins before the back stack is popped, and the rule screen replaces the
        // contents of container_new_rule with the newly built NewRuleFragment.
        android.support.v4.app.FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager().beginTransaction();
        getActivity().getSupportFragmentManager().popBackStack();
        fragmentManager.replace(R.id.container_new_rule, newRuleFragment, NewRuleFragment.class.getName());
        fragmentManager.commit();
    }

    /**
     * Switches the visible section and the highlighted tab, and sets repeatMode to match (0 for a
     * date, 1 for weekdays); the finish check and saveCron read that value.
     */
    private void setDateMode(Boolean mode) {//true:data,false:settimana
        if(mode) {
            repeatMode = 0;
            dateLayout.setVisibility(View.VISIBLE);
            dateTab.setBackgroundResource(R.drawable.left_half_circle_green_btn);
            dateTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            weekTab.setBackgroundResource(R.drawable.right_half_circle_btn);
            weekTab.setTextColor(getResources().getColor(R.color.green));
            weekLayout.setVisibility(View.GONE);
        } else {
            repeatMode = 1;
            dateLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.VISIBLE);
            dateTab.setBackgroundResource(R.drawable.left_half_circle_btn);
            dateTab.setTextColor(getResources().getColor(R.color.green));
            weekTab.setBackgroundResource(R.drawable.right_half_circle_green_btn);
            weekTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Opens the time picker and hides the date and weekday area until the next button calls
     * showLowerLayout.
     */
    private class ShowTimeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            timeLayout.setVisibility(View.VISIBLE);
            hourButton.setVisibility(View.GONE);
            hourText.setVisibility(View.VISIBLE);
            lowerLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Merely opening the calendar marks the date as chosen and shows the finish button, so keeping
     * the preset date counts as a valid choice.
     */
    private class ShowCalendarListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            calendarLayout.setVisibility(View.VISIBLE);
            dateButton.setVisibility(View.GONE);
            dateText.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            dateSelected = true;
        }
    };

    /**
     * Initial state: only the time row is visible, with no picker, no date section and no finish
     * button until the user goes on.
     */
    private void hideSections() {
        timeLayout.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
        lowerLayout.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
    }

    /**
     * Closes both pickers and shows the date or weekday section according to repeatMode, so it
     * must be called after repeatMode has been set.
     */
    private void showLowerLayout() {
        timeLayout.setVisibility(View.GONE);
        separator.setVisibility(View.VISIBLE);
        lowerLayout.setVisibility(View.VISIBLE);
        calendarLayout.setVisibility(View.GONE);
        if(AddIfCronFragment.repeatMode == 1) {
            dateLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.VISIBLE);
        } else {
            dateLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.GONE);
        }
    }
}
