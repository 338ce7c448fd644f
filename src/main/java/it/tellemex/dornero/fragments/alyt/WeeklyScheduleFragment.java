/*
 * Provides a weekly scheduling step for a rule. The screen has seven day buttons; each opens a
 * list where the user picks a whole-day slot or adds hour ranges through a dialog, and a next
 * button forwards the rule. onAttach reads the Rule and a modification flag from the arguments.
 * onCreateView then adopts the rule's IotCalendar, or creates and attaches one, as the single
 * calendar that the day buttons, the inner adapter and the dialog all read and write. Tapping a
 * day sets selectedDay, which later decides where setDayIntervals stores edited lists. The next
 * button needs at least one non-empty day, then serializes the rule with Gson and pushes
 * NewRuleFragment2.
 */
package it.tellemex.dornero.fragments.alyt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import it.tellemex.dornero.activities.iot.RuleView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.IotCalendar;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.TimeInterval;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that supplies a form to schedule a rule based on specific times.
 */
public class WeeklyScheduleFragment extends BaseFragment {

    /**
     * Bundle key for the flag saying an existing rule is being modified; newInstance writes it and
     * onAttach reads it back, defaulting to false.
     */
    public static String KEY_CHECK_MOD_RULE = "check_mod_rule";

    /**
     * Text colours for day buttons: active marks a highlighted day, inactive a day without
     * intervals; both are resolved from resources in onCreateView before any highlight pass reads
     * them.
     */
    int activeTextColor, inactiveTextColor;
    /**
     * Day whose intervals the list currently shows; null until the first day tap, and
     * setDayIntervals writes into this day's slot of the calendar.
     */
    Weekday selectedDay;
    /**
     * End-hour choices of the open time dialog, rebuilt on every start-hour selection; its indices
     * line up with the end spinner's positions.
     */
    List<Integer> hours;
    /**
     * Container that is shown and hidden together with the time list whenever a day is opened or
     * cleared.
     */
    private LinearLayout timesContainer;
    /**
     * Hosting activity, cast to RuleView in onAttach, so this fragment must be attached to an
     * activity of that type.
     */
    private RuleView host;
    private int transparentColor;
    private Button mondayButton, tuesdayButton, wednesdayButton, thursdayButton, fridayButton, saturdayButton, sundayButton, nextStepButton;
    private ImageView mondayArrow, tuesdayArrow, wednesdayArrow, thursdayArrow, fridayArrow, saturdayArrow, sundayArrow;
    /**
     * Rule being scheduled, taken from the arguments; onCreateView dereferences it, so the
     * fragment expects to be created through newInstance with a non-null rule.
     */
    private Rule rule = null;
    private Boolean isModification = false;
    private Boolean wasSaved = false;
    /**
     * Working calendar shared by the day buttons, adapter and dialog; after onCreateView it is the
     * same object the rule holds, so edits land in the rule directly.
     */
    private IotCalendar calendar = new IotCalendar();
    /**
     * Background for a highlighted day; days without intervals get a transparent background colour
     * instead.
     */
    Drawable selectedBackground = null;

    /**
     * Returns a new instance of this fragment.
     *
     * @param rule  The rule to be scheduled; arguments are only set when it is not null.
     * @param check Whether an existing rule is being modified.
     * @return A new instance of this fragment.
     */
    public static WeeklyScheduleFragment newInstance(Rule rule, Boolean check) {
        WeeklyScheduleFragment fragment = new WeeklyScheduleFragment();
        // Without a rule no arguments are attached at all, so onAttach leaves rule null and
        // isModification false.
        if (rule != null) {
            Bundle args = new Bundle();
            // The rule travels as a Serializable under the mod_rule key, which onAttach reads with
            // the same literal key.
            args.putSerializable("mod_rule", rule);
            args.putBoolean(KEY_CHECK_MOD_RULE, check);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are null when newInstance got a null rule; the fields then keep their
        // defaults.
        Bundle args = getArguments();
        if (args != null) {
            rule = (Rule) args.getSerializable("mod_rule");
            isModification = args.getBoolean(KEY_CHECK_MOD_RULE, false);
        }
        // The cast throws ClassCastException if the hosting activity is not a RuleView.
        host = (RuleView) getActivity();
        // The host is enabled only in modification mode, using the flag read just above.
        host.setEnabled(isModification);
    }

    /**
     * In case a schedule was already entered, it's highlighted in the calendar.
     */
    private void highlightScheduledDays() {
        // Each day whose list in the rule's calendar is non-null and non-empty gets the selected
        // background and active colour. Days without intervals are left as they are, so this only
        // adds highlights. It runs only when the rule already has a calendar, which by then is the
        // same object as calendar.
        if (rule.getCalendar().getMonday() != null && rule.getCalendar().getMonday().size() > 0) {
            mondayButton.setBackground(selectedBackground);
            mondayButton.setTextColor(activeTextColor);
        }
        if (rule.getCalendar().getTuesday() != null && rule.getCalendar().getTuesday().size() > 0) {
            tuesdayButton.setBackground(selectedBackground);
            tuesdayButton.setTextColor(activeTextColor);
        }
        if (rule.getCalendar().getWednesday() != null && rule.getCalendar().getWednesday().size() > 0) {
            wednesdayButton.setBackground(selectedBackground);
            wednesdayButton.setTextColor(activeTextColor);
        }
        if (rule.getCalendar().getThursday() != null && rule.getCalendar().getThursday().size() > 0) {
            thursdayButton.setBackground(selectedBackground);
            thursdayButton.setTextColor(activeTextColor);
        }
        if (rule.getCalendar().getFriday() != null && rule.getCalendar().getFriday().size() > 0) {
            fridayButton.setBackground(selectedBackground);
            fridayButton.setTextColor(activeTextColor);
        }
        if (rule.getCalendar().getSaturday() != null && rule.getCalendar().getSaturday().size() > 0) {
            saturdayButton.setBackground(selectedBackground);
            saturdayButton.setTextColor(activeTextColor);
        }
        if (rule.getCalendar().getSunday() != null && rule.getCalendar().getSunday().size() > 0) {
            sundayButton.setBackground(selectedBackground);
            sundayButton.setTextColor(activeTextColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_preferences_new_scenario, container, false);

        // Views are looked up once and kept in fields, since the listeners and helpers below use
        // them after this method returns.
        mondayButton = (Button) view.findViewById(R.id.btn_monday);
        tuesdayButton = (Button) view.findViewById(R.id.btn_tuesday);
        wednesdayButton = (Button) view.findViewById(R.id.btn_wednesday);
        thursdayButton = (Button) view.findViewById(R.id.btn_thursday);
        fridayButton = (Button) view.findViewById(R.id.btn_friday);
        saturdayButton = (Button) view.findViewById(R.id.btn_saturday);
        sundayButton = (Button) view.findViewById(R.id.btn_sunday);
        nextStepButton = (Button) view.findViewById(R.id.btn_next_step);

        timesContainer = (LinearLayout) view.findViewById(R.id.conteiner_arrow);
        mondayArrow = (ImageView) view.findViewById(R.id.arrow_mon);
        tuesdayArrow = (ImageView) view.findViewById(R.id.arrow_tue);
        wednesdayArrow = (ImageView) view.findViewById(R.id.arrow_we);
        thursdayArrow = (ImageView) view.findViewById(R.id.arrow_thu);
        fridayArrow = (ImageView) view.findViewById(R.id.arrow_fr);
        saturdayArrow = (ImageView) view.findViewById(R.id.arrow_sat);
        sundayArrow = (ImageView) view.findViewById(R.id.arrow_san);

        // Colours are resolved here, before the highlight calls further down, because those
        // helpers read these fields.
        activeTextColor = getResources().getColor(R.color.colorPrimary);
        inactiveTextColor = getResources().getColor(R.color.azure_item);
        transparentColor = getResources().getColor(android.R.color.transparent);

        // Declared final so the day-button listeners below can capture it; every listener swaps
        // its adapter and visibility.
        final RecyclerView timesList = (RecyclerView) view.findViewById(R.id.listTimes);
        timesList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Loaded before the calendar branch, since highlightScheduledDays applies this drawable.
        selectedBackground = getResources().getDrawable(R.drawable.bg_circular_progress);

        // An existing calendar is adopted and its days highlighted; otherwise a fresh one is
        // created and attached to the rule, so rule and fragment share one calendar from here on.
        if (rule.getCalendar() != null) {
            calendar = rule.getCalendar();
            highlightScheduledDays();
        } else {
            calendar = new IotCalendar();
            rule.setCalendar(calendar);
        }

        // Runs the highlight pass over the shared calendar; after adopting a calendar it marks the
        // same days again, and for a new empty calendar it changes nothing.
        highlightCalendarDays();

        // Every day button follows the same pattern. refreshDayButtons first resets all buttons to
        // match the calendar. A day with intervals that is already open (list shown and
        // selectedDay equal) is cleared and the list hidden. A day with intervals not yet open
        // shows the calendar's own list, so adapter edits change the calendar. A day without
        // intervals shows a new empty list and stays highlighted while open, but is absent from
        // the calendar until an interval is saved.
        mondayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDayButtons();
                if (calendar.getMonday() != null && calendar.getMonday().size() > 0) {
                    // Example: Monday holds one interval; the first tap opens it and sets
                    // selectedDay, and the second tap finds the list shown with Monday selected
                    // and clears Monday.
                    if (timesList.isShown() && selectedDay == Weekday.MONDAY) {
                        mondayButton.setBackgroundColor(transparentColor);
                        mondayButton.setTextColor(inactiveTextColor);
                        // A null slot removes the day; hasAnySchedule and the highlight helpers
                        // treat null and empty lists alike.
                        calendar.setMonday(null);
                        timesList.setAdapter(null);
                        timesList.setVisibility(View.GONE);
                        timesContainer.setVisibility(View.GONE);
                    } else {
                        // The old adapter is detached before the new one is set so the list
                        // rebuilds entirely from the chosen day's data.
                        timesList.setAdapter(null);
                        timesList.setAdapter(new TimeIntervalAdapter(calendar.getMonday()));
                        timesList.setVisibility(View.VISIBLE);
                        timesContainer.setVisibility(View.VISIBLE);
                        mondayButton.setBackground(selectedBackground);
                        mondayButton.setTextColor(activeTextColor);
                    }
                } else {
                    timesList.setAdapter(null);
                    // This empty list is not stored in the calendar; the adapter hands it on
                    // through setDayIntervals only when whole day or a time interval is chosen.
                    timesList.setAdapter(new TimeIntervalAdapter(new ArrayList<TimeInterval>()));
                    timesList.setVisibility(View.VISIBLE);
                    timesContainer.setVisibility(View.VISIBLE);
                    mondayButton.setBackground(selectedBackground);
                    mondayButton.setTextColor(activeTextColor);
                }
                // selectedDay is updated after the branch, so the toggle check above compares
                // against the day that was open before this tap.
                selectedDay = Weekday.MONDAY;
                updateDayArrows();
            }
        });

        // Same pattern as Monday, applied to Tuesday's slot of the calendar.
        tuesdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDayButtons();
                if (calendar.getTuesday() != null && calendar.getTuesday().size() > 0) {
                    if (timesList.isShown() && selectedDay == Weekday.TUESDAY) {
                        tuesdayButton.setBackgroundColor(transparentColor);
                        tuesdayButton.setTextColor(inactiveTextColor);
                        calendar.setTuesday(null);
                        timesList.setAdapter(null);
                        timesList.setVisibility(View.GONE);
                        timesContainer.setVisibility(View.GONE);
                    } else {
                        timesList.setAdapter(null);
                        timesList.setAdapter(new TimeIntervalAdapter(calendar.getTuesday()));
                        timesList.setVisibility(View.VISIBLE);
                        timesContainer.setVisibility(View.VISIBLE);
                        tuesdayButton.setBackground(selectedBackground);
                        tuesdayButton.setTextColor(activeTextColor);
                    }
                } else {
                    timesList.setAdapter(null);
                    timesList.setAdapter(new TimeIntervalAdapter(new ArrayList<TimeInterval>()));
                    timesList.setVisibility(View.VISIBLE);
                    timesContainer.setVisibility(View.VISIBLE);
                    tuesdayButton.setBackground(selectedBackground);
                    tuesdayButton.setTextColor(activeTextColor);
                }
                selectedDay = Weekday.TUESDAY;
                updateDayArrows();
            }
        });

        // Same pattern as Monday, applied to Wednesday's slot of the calendar.
        wednesdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDayButtons();
                if (calendar.getWednesday() != null && calendar.getWednesday().size() > 0) {
                    if (timesList.isShown() && selectedDay == Weekday.WESNEDAY) {
                        wednesdayButton.setBackgroundColor(transparentColor);
                        wednesdayButton.setTextColor(inactiveTextColor);
                        calendar.setWednesday(null);
                        timesList.setAdapter(null);
                        timesList.setVisibility(View.GONE);
                        timesContainer.setVisibility(View.GONE);
                    } else {
                        timesList.setAdapter(null);
                        timesList.setAdapter(new TimeIntervalAdapter(calendar.getWednesday()));
                        timesList.setVisibility(View.VISIBLE);
                        timesContainer.setVisibility(View.VISIBLE);
                        wednesdayButton.setBackground(selectedBackground);
                        wednesdayButton.setTextColor(activeTextColor);
                    }
                } else {
                    timesList.setAdapter(null);
                    timesList.setAdapter(new TimeIntervalAdapter(new ArrayList<TimeInterval>()));
                    timesList.setVisibility(View.VISIBLE);
                    timesContainer.setVisibility(View.VISIBLE);
                    wednesdayButton.setBackground(selectedBackground);
                    wednesdayButton.setTextColor(activeTextColor);
                }
                selectedDay = Weekday.WESNEDAY;
                updateDayArrows();
            }
        });

        // Same pattern as Monday, applied to Thursday's slot of the calendar.
        thursdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDayButtons();
                if (calendar.getThursday() != null && calendar.getThursday().size() > 0) {
                    if (timesList.isShown() && selectedDay == Weekday.THUERSADY) {
                        thursdayButton.setBackgroundColor(transparentColor);
                        thursdayButton.setTextColor(inactiveTextColor);
                        calendar.setThursday(null);
                        timesList.setAdapter(null);
                        timesList.setVisibility(View.GONE);
                        timesContainer.setVisibility(View.GONE);
                    } else {
                        timesList.setAdapter(null);
                        timesList.setAdapter(new TimeIntervalAdapter(calendar.getThursday()));
                        timesList.setVisibility(View.VISIBLE);
                        timesContainer.setVisibility(View.VISIBLE);
                        thursdayButton.setBackground(selectedBackground);
                        thursdayButton.setTextColor(activeTextColor);
                    }
                } else {
                    timesList.setAdapter(null);
                    timesList.setAdapter(new TimeIntervalAdapter(new ArrayList<TimeInterval>()));
                    timesList.setVisibility(View.VISIBLE);
                    timesContainer.setVisibility(View.VISIBLE);
                    thursdayButton.setBackground(selectedBackground);
                    thursdayButton.setTextColor(activeTextColor);
                }
                selectedDay = Weekday.THUERSADY;
                updateDayArrows();
            }
        });

        // Same pattern as Monday, applied to Friday's slot of the calendar.
        fridayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDayButtons();
                if (calendar.getFriday() != null && calendar.getFriday().size() > 0) {
                    if (timesList.isShown() && selectedDay == Weekday.FRIDAY) {
                        fridayButton.setBackgroundColor(transparentColor);
                        fridayButton.setTextColor(inactiveTextColor);
                        calendar.setFriday(null);
                        timesList.setAdapter(null);
                        timesList.setVisibility(View.GONE);
                        timesContainer.setVisibility(View.GONE);
                    } else {
                        timesList.setAdapter(null);
                        timesList.setAdapter(new TimeIntervalAdapter(calendar.getFriday()));
                        timesList.setVisibility(View.VISIBLE);
                        timesContainer.setVisibility(View.VISIBLE);
                        fridayButton.setBackground(selectedBackground);
                        fridayButton.setTextColor(activeTextColor);
                    }
                } else {
                    timesList.setAdapter(null);
                    timesList.setAdapter(new TimeIntervalAdapter(new ArrayList<TimeInterval>()));
                    timesList.setVisibility(View.VISIBLE);
                    timesContainer.setVisibility(View.VISIBLE);
                    fridayButton.setBackground(selectedBackground);
                    fridayButton.setTextColor(activeTextColor);
                }
                selectedDay = Weekday.FRIDAY;
                updateDayArrows();
            }
        });

        // Same pattern as Monday, applied to Saturday's slot of the calendar.
        saturdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDayButtons();
                if (calendar.getSaturday() != null && calendar.getSaturday().size() > 0) {
                    if (timesList.isShown() && selectedDay == Weekday.SATURDAY) {
                        saturdayButton.setBackgroundColor(transparentColor);
                        saturdayButton.setTextColor(inactiveTextColor);
                        calendar.setSaturday(null);
                        timesList.setAdapter(null);
                        timesList.setVisibility(View.GONE);
                        timesContainer.setVisibility(View.GONE);
                    } else {
                        timesList.setAdapter(null);
                        timesList.setAdapter(new TimeIntervalAdapter(calendar.getSaturday()));
                        timesList.setVisibility(View.VISIBLE);
                        timesContainer.setVisibility(View.VISIBLE);
                        saturdayButton.setBackground(selectedBackground);
                        saturdayButton.setTextColor(activeTextColor);
                    }
                } else {
                    timesList.setAdapter(null);
                    timesList.setAdapter(new TimeIntervalAdapter(new ArrayList<TimeInterval>()));
                    timesList.setVisibility(View.VISIBLE);
                    timesContainer.setVisibility(View.VISIBLE);
                    saturdayButton.setBackground(selectedBackground);
                    saturdayButton.setTextColor(activeTextColor);
                }
                selectedDay = Weekday.SATURDAY;
                updateDayArrows();
            }
        });

        // Same pattern as Monday, applied to Sunday's slot of the calendar.
        sundayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDayButtons();
                if (calendar.getSunday() != null && calendar.getSunday().size() > 0) {
                    if (timesList.isShown() && selectedDay == Weekday.SUNDAY) {
                        sundayButton.setBackgroundColor(transparentColor);
                        sundayButton.setTextColor(inactiveTextColor);
                        calendar.setSunday(null);
                        timesList.setAdapter(null);
                        timesList.setVisibility(View.GONE);
                        timesContainer.setVisibility(View.GONE);
                    } else {
                        timesList.setAdapter(null);
                        timesList.setAdapter(new TimeIntervalAdapter(calendar.getSunday()));
                        timesList.setVisibility(View.VISIBLE);
                        timesContainer.setVisibility(View.VISIBLE);
                        sundayButton.setBackground(selectedBackground);
                        sundayButton.setTextColor(activeTextColor);
                    }
                } else {
                    timesList.setAdapter(null);
                    timesList.setAdapter(new TimeIntervalAdapter(new ArrayList<TimeInterval>()));
                    timesList.setVisibility(View.VISIBLE);
                    timesContainer.setVisibility(View.VISIBLE);
                    sundayButton.setBackground(selectedBackground);
                    sundayButton.setTextColor(activeTextColor);
                }
                selectedDay = Weekday.SUNDAY;
                updateDayArrows();
            }
        });

        nextStepButton.setText(R.string.rule_next_step);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving on needs at least one day with a non-empty interval list; otherwise an
                // error alert with a single OK button is shown and nothing is pushed.
                if (hasAnySchedule()) {
                    // Stores the calendar in the rule again; after onCreateView this is normally
                    // the same object the rule already holds.
                    rule.setCalendar(calendar);
                    // The rule is passed on as a Gson JSON string together with the modification
                    // flag, not as a Serializable.
                    NewRuleFragment2 fragment = NewRuleFragment2.newInstance(new com.google.gson.Gson().toJson(rule), isModification);
                    // The next step is added on top of this fragment in container_new_rule and put
                    // on the back stack, so this fragment stays underneath and back pops the new
                    // one.
                    android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(NewRuleFragment2.class.getName());
                    ft.add(R.id.container_new_rule, fragment, NewRuleFragment2.class.getName());
                    ft.commit();
                } else {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.error_preferences),
                            null, null, getString(R.string.alert_btn_ok), null);
                }
            }
        });

        return view;
    }

    /**
     * True when any of the seven days has a non-null, non-empty list; an empty list counts as no
     * schedule, as happens after a day's last interval is deleted.
     */
    private boolean hasAnySchedule() {
        return (calendar.getSunday() != null && calendar.getSunday().size() > 0) || (calendar.getSaturday() != null && calendar.getSaturday().size() > 0) ||
                (calendar.getFriday() != null && calendar.getFriday().size() > 0) || (calendar.getThursday() != null && calendar.getThursday().size() > 0) ||
                (calendar.getWednesday() != null && calendar.getWednesday().size() > 0) ||
                (calendar.getTuesday() != null && calendar.getTuesday().size() > 0) || (calendar.getMonday() != null && calendar.getMonday().size() > 0);
    }

    /**
     * If any schedule was entered, the calendar is highlighted accordingly.
     */
    private void refreshDayButtons() {
        // Sets every day button to match the calendar: highlighted for a non-empty list,
        // transparent and inactive otherwise. Unlike the highlight helpers it also clears
        // highlights, which removes the temporary highlight an opened empty day received.
        if (calendar.getMonday() != null && calendar.getMonday().size() > 0) {
            mondayButton.setBackground(selectedBackground);
            mondayButton.setTextColor(activeTextColor);
        } else {
            mondayButton.setBackgroundColor(transparentColor);
            mondayButton.setTextColor(inactiveTextColor);
        }
        if (calendar.getTuesday() != null && calendar.getTuesday().size() > 0) {
            tuesdayButton.setBackground(selectedBackground);
            tuesdayButton.setTextColor(activeTextColor);
        } else {
            tuesdayButton.setBackgroundColor(transparentColor);
            tuesdayButton.setTextColor(inactiveTextColor);
        }
        if (calendar.getWednesday() != null && calendar.getWednesday().size() > 0) {
            wednesdayButton.setBackground(selectedBackground);
            wednesdayButton.setTextColor(activeTextColor);
        } else {
            wednesdayButton.setBackgroundColor(transparentColor);
            wednesdayButton.setTextColor(inactiveTextColor);
        }
        if (calendar.getThursday() != null && calendar.getThursday().size() > 0) {
            thursdayButton.setBackground(selectedBackground);
            thursdayButton.setTextColor(activeTextColor);
        } else {
            thursdayButton.setBackgroundColor(transparentColor);
            thursdayButton.setTextColor(inactiveTextColor);
        }
        if (calendar.getFriday() != null && calendar.getFriday().size() > 0) {
            fridayButton.setBackground(selectedBackground);
            fridayButton.setTextColor(activeTextColor);
        } else {
            fridayButton.setBackgroundColor(transparentColor);
            fridayButton.setTextColor(inactiveTextColor);
        }
        if (calendar.getSaturday() != null && calendar.getSaturday().size() > 0) {
            saturdayButton.setBackground(selectedBackground);
            saturdayButton.setTextColor(activeTextColor);
        } else {
            saturdayButton.setBackgroundColor(transparentColor);
            saturdayButton.setTextColor(inactiveTextColor);
        }
        if (calendar.getSunday() != null && calendar.getSunday().size() > 0) {
            sundayButton.setBackground(selectedBackground);
            sundayButton.setTextColor(activeTextColor);
        } else {
            sundayButton.setBackgroundColor(transparentColor);
            sundayButton.setTextColor(inactiveTextColor);
        }
    }

    /**
     * Update indicator arrows to follow the selected day.
     */
    private void updateDayArrows() {
        // Exactly one arrow is visible, the one under selectedDay; if selectedDay were null all
        // arrows would be hidden.
        mondayArrow.setVisibility(selectedDay == Weekday.MONDAY ? View.VISIBLE : View.GONE);
        tuesdayArrow.setVisibility(selectedDay == Weekday.TUESDAY ? View.VISIBLE : View.GONE);
        wednesdayArrow.setVisibility(selectedDay == Weekday.WESNEDAY ? View.VISIBLE : View.GONE);
        thursdayArrow.setVisibility(selectedDay == Weekday.THUERSADY ? View.VISIBLE : View.GONE);
        fridayArrow.setVisibility(selectedDay == Weekday.FRIDAY ? View.VISIBLE : View.GONE);
        saturdayArrow.setVisibility(selectedDay == Weekday.SATURDAY ? View.VISIBLE : View.GONE);
        sundayArrow.setVisibility(selectedDay == Weekday.SUNDAY ? View.VISIBLE : View.GONE);
    }

    /**
     * In case a schedule was already entered, it's highlighted in the calendar.
     */
    private void highlightCalendarDays() {
        // Adds highlights for days with intervals in the working calendar and leaves the other
        // buttons untouched.
        if (calendar.getMonday() != null && calendar.getMonday().size() > 0) {
            mondayButton.setBackground(selectedBackground);
            mondayButton.setTextColor(activeTextColor);
        }
        if (calendar.getTuesday() != null && calendar.getTuesday().size() > 0) {
            tuesdayButton.setBackground(selectedBackground);
            tuesdayButton.setTextColor(activeTextColor);
        }
        if (calendar.getWednesday() != null && calendar.getWednesday().size() > 0) {
            wednesdayButton.setBackground(selectedBackground);
            wednesdayButton.setTextColor(activeTextColor);
        }
        if (calendar.getThursday() != null && calendar.getThursday().size() > 0) {
            thursdayButton.setBackground(selectedBackground);
            thursdayButton.setTextColor(activeTextColor);
        }
        if (calendar.getFriday() != null && calendar.getFriday().size() > 0) {
            fridayButton.setBackground(selectedBackground);
            fridayButton.setTextColor(activeTextColor);
        }
        if (calendar.getSaturday() != null && calendar.getSaturday().size() > 0) {
            saturdayButton.setBackground(selectedBackground);
            saturdayButton.setTextColor(activeTextColor);
        }
        if (calendar.getSunday() != null && calendar.getSunday().size() > 0) {
            sundayButton.setBackground(selectedBackground);
            sundayButton.setTextColor(activeTextColor);
        }
    }

    /**
     * Formats the hour in a HH:MM format.
     *
     * @param h The hour to be written.
     * @return The hour in a HH:MM format.
     */
    private String formatHour(int h) {
        // Maps hours 0 to 23 to a zero-padded HH:00 string, e.g. 9 gives 09:00 and 17 gives 17:00;
        // any other value, 24 included, yields 00:00.
        switch (h) {
            case 0:
                return "00:00";
            case 1:
                return "01:00";
            case 2:
                return "02:00";
            case 3:
                return "03:00";
            case 4:
                return "04:00";
            case 5:
                return "05:00";
            case 6:
                return "06:00";
            case 7:
                return "07:00";
            case 8:
                return "08:00";
            case 9:
                return "09:00";
            case 10:
                return "10:00";
            case 11:
                return "11:00";
            case 12:
                return "12:00";
            case 13:
                return "13:00";
            case 14:
                return "14:00";
            case 15:
                return "15:00";
            case 16:
                return "16:00";
            case 17:
                return "17:00";
            case 18:
                return "18:00";
            case 19:
                return "19:00";
            case 20:
                return "20:00";
            case 21:
                return "21:00";
            case 22:
                return "22:00";
            case 23:
                return "23:00";
            default:
                return "00:00";
        }
    }

    /**
     * Check if the day is fully scheduled.
     *
     * @param ti The set of intervals of the day.
     * @return True if the day is fully scheduled.
     */
    private boolean isWholeDay(List<TimeInterval> ti) {
        // Only the first interval is checked: a list whose first entry runs from 0 to 24 counts as
        // whole day, and an empty list never does.
        return ti.size() >= 1 && ti.get(0).getFrom() == 0 && ti.get(0).getTo() == 24;
    }

    /**
     * Attaches the newly entered intervals to the associated day.
     *
     * @param times The set of times to be associated.
     */
    private void setDayIntervals(List<TimeInterval> times) {
        // Writes the list into the slot of selectedDay, keeping the reference, so later changes to
        // the same list are seen through the calendar. Adapters are created only inside day taps,
        // which set selectedDay before any row can be clicked.
        switch (selectedDay) {
            case MONDAY: {
                calendar.setMonday(times);
                break;
            }
            case TUESDAY: {
                calendar.setTuesday(times);
                break;
            }
            case WESNEDAY: {
                calendar.setWednesday(times);
                break;
            }
            case THUERSADY: {
                calendar.setThursday(times);
                break;
            }
            case FRIDAY: {
                calendar.setFriday(times);
                break;
            }
            case SATURDAY: {
                calendar.setSaturday(times);
                break;
            }
            case SUNDAY: {
                calendar.setSunday(times);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Identifies the open day; the constants are used by the day listeners, updateDayArrows and
     * setDayIntervals.
     */
    private enum Weekday {
        MONDAY,
        TUESDAY,
        WESNEDAY,
        THUERSADY,
        FRIDAY,
        SATURDAY,
        SUNDAY
    }

    /**
     * Handles the entering of time intervals.
     */
    private class TimeIntervalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Intervals of the open day; either the calendar's own list or a new one, and it is
         * replaced outright when whole day is chosen or a fresh time slot is started.
         */
        private List<TimeInterval> intervals;

        /**
         * The intervals set by the user are saved in an internal structure.
         *
         * @param intervals The intervals entered by the user.
         */
        public TimeIntervalAdapter(List<TimeInterval> intervals) {
            // Keeps the caller's list, not a copy, so additions and removals reach the calendar
            // when it is the calendar's list.
            this.intervals = intervals;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // All rows share one layout; the view type only decides how onBindViewHolder fills it.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_choise_times, parent, false);
            return new TimeViewHolder(v, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int listPosition) {
            // The cast holds because onCreateViewHolder creates only TimeViewHolder instances.
            final TimeViewHolder holder = (TimeViewHolder) holder1;

            // Row state is reset first because holders are recycled, and a previous bind may have
            // shown the add-another layout, the selected icon or the delete button.
            holder.newRow.setVisibility(View.GONE);
            holder.defaultRow.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ico_tag_map_mt);
            holder.deleteButton.setVisibility(View.GONE);

            switch (holder.getItemViewType()) {
                case 0: {
                    // Row 0 is always the whole-day choice; its icon shows selected when the first
                    // interval spans 0 to 24, and only then is no click listener set here.
                    holder.label.setText("Tutto il giorno");
                    if (isWholeDay(intervals)) {
                        holder.icon.setImageResource(R.drawable.bt_preferenze_selected);
                    } else {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing whole day replaces the list with a single 0 to 24
                                // interval, stores it for selectedDay and redraws, which then
                                // shows two rows: this one and the add row.
                                intervals = new ArrayList<TimeInterval>();
                                TimeInterval w = new TimeInterval();
                                w.setFrom(0);
                                w.setTo(24);
                                intervals.add(w);
                                setDayIntervals(intervals);
                                TimeIntervalAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                }
                case 1: {
                    if (!isWholeDay(intervals)) {
                        // Interval rows start at position 1, so position minus one indexes the
                        // list; e.g. [8-10, 14-18] shows 08:00 > 10:00 at position 1 and 14:00 >
                        // 18:00 at position 2.
                        holder.label.setText(formatHour(intervals.get(listPosition - 1).getFrom()) + " > " + formatHour(intervals.get(listPosition - 1).getTo()));
                        holder.icon.setImageResource(R.drawable.bt_preferenze_selected);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removal uses the position captured at bind; notifyDataSetChanged
                                // rebinds every row so captured indexes match the shrunk list.
                                // Deleting the last interval leaves an empty list, which counts as
                                // no schedule.
                                intervals.remove(listPosition - 1);
                                TimeIntervalAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                }
                case 2: {
                    // With no intervals or a whole-day list, the last row starts a new time slot;
                    // otherwise it shows the alternate add-another layout and appends to the
                    // current list.
                    if (intervals.size() == 0 || isWholeDay(intervals)) {
                        holder.label.setText("Fascia Oraria");
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new empty list replaces the current one, dropping any
                                // whole-day entry; the calendar keeps its previous list until OK
                                // in the dialog stores the new one.
                                intervals = new ArrayList<TimeInterval>();
                                showTimeSelectionDialog();
                            }
                        });
                    } else {
                        holder.newRow.setVisibility(View.VISIBLE);
                        holder.defaultRow.setVisibility(View.GONE);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the dialog on the existing list, so the new interval is
                                // appended after the ones already shown.
                                showTimeSelectionDialog();
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private void showTimeSelectionDialog() {
            // Title-less, cancelable dialog with a start and an end spinner; one TimeInterval is
            // filled by both spinners and added to intervals on OK.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_time_selection);
            dialog.setCancelable(true);
            final Spinner spinnerFrom = (Spinner) dialog.findViewById(R.id.spinner_from);
            final Spinner spinnerTo = (Spinner) dialog.findViewById(R.id.spinner_to);
            Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            final RelativeLayout container = (RelativeLayout) dialog.findViewById(R.id.container_spinner_time_to);

            // Start choices are hours 0 to 23, so a spinner position equals its hour.
            final List<Integer> dhours = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                dhours.add(i);
            }
            // Reset before the listeners run so the end spinner never reads choices left from an
            // earlier dialog.
            hours = new ArrayList<>();
            final TimeInterval ti = new TimeInterval();
            spinnerFrom.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, dhours));
            spinnerFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each start selection hides the end picker, rebuilds the end choices and
                    // resets the interval's end to 0, which marks it as not yet chosen.
                    container.setVisibility(View.GONE);
                    spinnerTo.setAdapter(null);
                    hours = new ArrayList<>();
                    ti.setFrom(dhours.get(position));
                    ti.setTo(0);
                    // End choices run from start plus one to 23; e.g. start 20 gives 21, 22 and
                    // 23, while start 23 gives none, so the end stays 0 and OK does nothing.
                    for (int i = position + 1; i < dhours.size(); i++) {
                        hours.add(i);
                    }
                    spinnerTo.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, hours));
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    spinnerTo.setAdapter(null);
                    container.setVisibility(View.GONE);
                }
            });
            spinnerTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Looks up the end hour in the current hours list, whose positions match the
                    // end spinner's adapter.
                    ti.setTo(hours.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An end of 0 means no end hour was picked; real end choices start at 1, so no
                    // valid pick is rejected. On success the interval is appended, the list
                    // redrawn, stored for selectedDay and the dialog closed.
                    if (ti.getTo() != 0) {
                        intervals.add(ti);
                        TimeIntervalAdapter.this.notifyDataSetChanged();
                        setDayIntervals(intervals);
                        dialog.dismiss();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without adding; if the slot row had replaced the list with an
                    // empty one, the adapter keeps that empty list.
                    dialog.dismiss();
                }
            });
            // Shown only after every listener is attached.
            dialog.show();
        }

        /**
         * Groups the holders based on the information they hold.
         *
         * @param position The position of the holder to be checked.
         * @return The type of the holder.
         */
        @Override
        public int getItemViewType(int position) {
            // Rows are: 0 the whole-day choice, then one per interval, then the add row. A single
            // whole-day interval gets no row of its own, so the add row moves to position 1.
            // Example: two intervals give types 0, 1, 1, 2; an empty list gives 0, 2; a whole-day
            // list gives 0, 2.
            int viewType = position == 0 ? 0 : 1;

            if (intervals.size() == 1 && isWholeDay(intervals)) {
                if (position == intervals.size()) {
                    viewType = 2;
                }
            } else if (position == intervals.size() + 1) {
                viewType = 2;
            }
            return viewType;
        }

        /**
         * Wrapper for the Number of elements in the current Recycler View.
         */
        @Override
        public int getItemCount() {
            // Count matches getItemViewType: size plus 2 normally, e.g. 3 intervals give 5 rows,
            // but 2 for a single whole-day interval, whose interval row is left out.
            int result = intervals.size() == 1 && isWholeDay(intervals) ? intervals.size() + 1 : intervals.size() + 2;

            return result;
        }


        /**
         * Holds the views of a row of the time list.
         */
        private class TimeViewHolder extends RecyclerView.ViewHolder {

            /**
             * View type given when the holder was created by onCreateViewHolder.
             */
            int viewType;
            TextView label;
            ImageView icon;
            /**
             * defaultRow and newRow are alternative layouts within one row; onBindViewHolder
             * always shows exactly one of them.
             */
            LinearLayout defaultRow;
            LinearLayout newRow;
            ImageButton deleteButton;

            TimeViewHolder(View itemView, int i) {
                super(itemView);
                viewType = i;
                icon = (ImageView) itemView.findViewById(R.id.img_time_choise);
                label = (TextView) itemView.findViewById(R.id.txt_time_choise);
                defaultRow = (LinearLayout) itemView.findViewById(R.id.time_choise);
                newRow = (LinearLayout) itemView.findViewById(R.id.new_time_choise);
                deleteButton = (ImageButton) itemView.findViewById(R.id.delete_time);
            }
        }

    }
}
