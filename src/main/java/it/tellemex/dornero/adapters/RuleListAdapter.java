/*
 * Builds one row per Rule for an Android list. getView inflates or recycles a row, fills in the
 * name, description and icon, and wires the buttons and switch to the RulesScenariosCallbacks
 * listener. It shows a detail panel only for positions recorded in expandedPositions. A toggle
 * from the row's CustomHorizontalScrollView adds or removes that position and calls
 * notifyDataSetChanged, so the list rebinds and getView fills the panel again through
 * bindRuleDetails. That method sets up seven day buttons from the rule's calendar and turns the
 * selected day's intervals into text rows, using getIntervals, findDayButton, updateDayArrows and
 * setActiveIntervalText, and then lists the devices of the rule's conditions and actions.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.fragments.alyt.RulesScenariosCallbacks;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IotCalendar;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.TimeInterval;
import it.tellemex.dornero.widgets.CustomHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules list adapter.
 */
public class RuleListAdapter extends BaseAdapter {

    /**
     * Only used to get the LayoutInflater for new rows in getView; bindRuleDetails inflates
     * through listener.getHostContext() instead.
     */
    private Context context;
    // Array list binding the rules to be shown in this adapter to the parent tab
    private List<Rule> rules;
    // Callback to the parent tab
    private RulesScenariosCallbacks listener;
    // Keep tracks of which rules are expanded by saving their positions
    private SparseIntArray expandedPositions = new SparseIntArray();
    // Keep a reference to the screen width to be used by the scrollview contained in each rule item
    private int screenWidth;

    /**
     * Constructor.
     *
     * @param context the context from the activity that instantiate this adapter
     * @param rules a list of rules to be listed by this adapter
     * @param listener the callback to the parent tab for dealing with common operations (such as deleting a rule)
     */
    public RuleListAdapter(Context context, List<Rule> rules, RulesScenariosCallbacks listener) {
        // The list is held by reference, so changes the parent tab makes to it appear after
        // notifyDataSetChanged; a null list makes getCount return 0.
        this.context = context;
        this.rules = rules;
        this.listener = listener;
        // Read once, in pixels, when the adapter is built; every row inflated later uses this same
        // value.
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return rules == null ? 0 : rules.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position at or past the end, rather than throwing.
        return rules != null && position < rules.size() ? rules.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids from this adapter do not tell rules apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        RuleViewHolder holder;

        // A null view means there is no recycled row to reuse: the layout is inflated, its views
        // are looked up once and cached in a RuleViewHolder kept as the view's tag, and later
        // binds of that row only need getTag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // but leaves attaching it to the list itself.
            view = inflater.inflate(R.layout.iot_rule_item, viewGroup, false);
            holder = new RuleViewHolder();
            holder.deleteButton = (TextView) view.findViewById(R.id.action_delete);
            holder.addScenarioButton = (TextView) view.findViewById(R.id.action_add_scenario);
            holder.ruleSwitch = (Switch) view.findViewById(R.id.ruleSwitch);
            holder.editButton = (TextView) view.findViewById(R.id.action_edit);
            holder.iconView = (ImageView) view.findViewById(R.id.ruleIcon);
            holder.arrowView = (ImageView) view.findViewById(R.id.arrow_drop);
            holder.nameView = (TextView) view.findViewById(R.id.ruleName);
            holder.descriptionView = (TextView) view.findViewById(R.id.ruleDescription);
            holder.shortcutButton = (TextView) view.findViewById(R.id.action_shortcut);
            holder.expandedLayout = (LinearLayout) view.findViewById(R.id.expandedLayout);
            holder.detailLayout = (LinearLayout) view.findViewById(R.id.detailLayout);
            holder.mainLayout = (RelativeLayout) view.findViewById(R.id.mainRuleLayout);
            holder.dayActivationLayout = (LinearLayout) view.findViewById(R.id.day_activation_layout);
            holder.scrollView = (CustomHorizontalScrollView) view.findViewById(R.id.customHorizontalScroll);
            // Each page of the horizontal scroll is as wide as the screen
            holder.scrollView.setItemWidth(screenWidth);
            // The main and expanded layouts are both set to the screen width below, which matches
            // the item width given to the scroll view; the casts need both layouts to sit inside a
            // LinearLayout, or they throw ClassCastException.
            holder.scrollView.setMaxItem(2);
            ((LinearLayout.LayoutParams) holder.expandedLayout.getLayoutParams()).width = screenWidth;
            ((LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams()).width = screenWidth;
            view.setTag(holder);
        } else {
            holder = (RuleViewHolder) view.getTag();
        }

        // The rule is read straight from the list without getItem's checks; this relies on getView
        // being asked only for positions below getCount.
        final Rule rule = rules.get(position);
        holder.nameView.setText(rule.getName());
        holder.descriptionView.setText(rule.getDescription());
        holder.iconView.setImageResource(DeviceUi.getRuleSmallIcon(rule.getIcon()));
        // A position is open only when it is a key in expandedPositions; the stored value is the
        // position itself and so is never below 0, and the -1 default marks a closed row. Because
        // the key is the position, an open state stays with the slot, not with the rule, if the
        // list is reordered.
        holder.detailLayout.setVisibility(expandedPositions.get(position, -1) >= 0 ? View.VISIBLE : View.GONE);

        // Listeners are replaced on every bind so that a recycled row's buttons act on the rule
        // now at this position, which each listener captures as the final rule.
        holder.shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addRuleShortcut(rule);
            }
        });

        // Removing the listener before setChecked stops the recycled row's old listener from
        // sending updateRuleStatus for a different rule while the switch is set to this rule's
        // stored state.
        holder.ruleSwitch.setOnCheckedChangeListener(null);
        holder.ruleSwitch.setChecked(rule.isActive());
        // From here on, only toggles made after binding reach updateRuleStatus.
        holder.ruleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.updateRuleStatus(rule, isChecked);
            }
        });

        holder.addScenarioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openAddToScenario(rule);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openEditRule(rule);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirmDeleteRule(rule);
            }
        });

        // holder is not final, so the anonymous listener needs this final copy.
        final RuleViewHolder holderRef = holder;
        // The toggle decides from the panel's current visibility. Opening sets the reversed arrow,
        // fills in the details and records the position; closing sets the plain arrow and forgets
        // the position. notifyDataSetChanged then rebinds the visible rows, so the panel's
        // visibility is set again from expandedPositions.
        holder.scrollView.setListener(new CustomHorizontalScrollView.ExpandListener() {
            @Override
            public void onToggle(View v) {
                if (holderRef.detailLayout.getVisibility() == View.GONE) {
                    holderRef.arrowView.setImageResource(R.drawable.bt_awwor_dw_yellow_reverse);
                    bindRuleDetails(rule, holderRef.detailLayout);
                    expandedPositions.put(position, position);
                } else if (holderRef.detailLayout.getVisibility() == View.VISIBLE) {
                    holderRef.arrowView.setImageResource(R.drawable.bt_awwor_dw_yellow);
                    expandedPositions.delete(position);
                }
                notifyDataSetChanged();
            }
        });

        // Visibility has just been set from expandedPositions, so an open row fills in its detail
        // panel again on every bind, which replaces whatever content a recycled row still held.
        if (holder.detailLayout.getVisibility() == View.VISIBLE) {
            holder.arrowView.setImageResource(R.drawable.bt_awwor_dw_yellow_reverse);
            bindRuleDetails(rule, holder.detailLayout);
        } else {
            holder.arrowView.setImageResource(R.drawable.bt_awwor_dw_yellow);
        }

        // Show the day bar only if the rule contains no cron
        holder.dayActivationLayout.setVisibility((rule.getCrons() != null && rule.getCrons().size() > 0) ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * Populate the view with additional information, such as the rules details.
     *
     * @param rule the rule with additional information
     * @param layout the parent layout containing the information
     */
    private void bindRuleDetails(final Rule rule, final View layout) {

        // Detail rows are inflated with the host context taken from the listener, not with the
        // adapter's own context.
        final LayoutInflater inflater = (LayoutInflater) listener.getHostContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // timeAvailability holds the text rows for the selected day; it is cleared here, and the
        // click handler clears it again after finding it by id in the captured layout.
        LinearLayout days = (LinearLayout) layout.findViewById(R.id.timeAvailability);

        days.removeAllViews();

        final IotCalendar calendar = rule.getCalendar();

        // A rule without a calendar counts as active at every hour of every day: all seven days
        // are highlighted, and any day that is clicked shows the always-active text.
        final boolean alwaysActive = (calendar == null);

        // Indices 0 to 6 stand for Monday to Sunday in findDayButton, getIntervals and
        // updateDayArrows alike; each index is stored as its button's tag so the click handler can
        // tell which day was pressed.
        for (int i = 0; i < 7; i++) {
            Button day = findDayButton(i, layout);
            day.setTag(i);

            List<TimeInterval> intervals = getIntervals(i, calendar);

            // Highlight the days with at least one active interval
            if (alwaysActive || (intervals != null && intervals.size() > 0)) {
                day.setTextColor(Color.WHITE);
                day.setBackgroundResource(R.drawable.bg_circular_progress);
            } else {
                // A day whose interval list is null or empty stays in light blue with a
                // transparent background.
                day.setTextColor(IoTimApplication.getContext().getResources().getColor(R.color.blue_light));
                day.setBackgroundColor(Color.TRANSPARENT);
            }

            // On each click the handler reads rule.getCalendar() again, but it uses alwaysActive
            // as captured at bind time.
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout timeLayout = (LinearLayout) layout.findViewById(R.id.timeAvailability);
                    timeLayout.removeAllViews();
                    int day = (Integer) v.getTag();
                    List<TimeInterval> intervals = getIntervals(day, rule.getCalendar());
                    // Update the activation interval - the content depends on the number of intervals belonging to the currently selected day
                    updateDayArrows(day, layout);

                    // With a calendar present, a day whose list is null or empty gets a single
                    // never-active row.
                    if (!alwaysActive && (intervals == null || intervals.size() <= 0)) {
                        View childLayout = inflater.inflate(R.layout.rule_validity_time, timeLayout, false);
                        TextView interval = (TextView) childLayout.findViewById(R.id.day_interval);
                        interval.setText(R.string.rule_never_active);
                        timeLayout.addView(childLayout);
                    } else {
                        boolean fullDay = alwaysActive;

                        // Only the first interval is checked for a full day. If it runs from 0 to
                        // 24, the day shows one always-active row and any further intervals are
                        // not listed. Otherwise each interval gets its own row, so intervals of 8
                        // to 12 and 14 to 18 give two rows.
                        if (!alwaysActive) {
                            TimeInterval i = intervals.get(0);
                            fullDay = i.getFrom() == 0 && i.getTo() == 24;
                        }

                        if (!fullDay && !alwaysActive) {
                            for (TimeInterval i : intervals) {
                                View childLayout = inflater.inflate(R.layout.rule_validity_time, timeLayout, false);
                                TextView interval = (TextView) childLayout.findViewById(R.id.day_interval);
                                setActiveIntervalText(interval, i.getFrom(), i.getTo());
                                timeLayout.addView(childLayout);
                            }
                        } else {
                            // The rule is active all day long
                            View childLayout = inflater.inflate(R.layout.rule_validity_time, timeLayout, false);
                            TextView interval = (TextView) childLayout.findViewById(R.id.day_interval);
                            interval.setText(R.string.rule_always_active);
                            timeLayout.addView(childLayout);
                        }
                    }
                }
            });

            // Clicking Monday as soon as its listener is set makes Monday the selected day on
            // every bind, which fills timeAvailability and shows Monday's arrow; the later buttons
            // are not configured yet at that moment, but the handler only reads the tag of the
            // button that was pressed.
            if (i == 0) {
                day.performClick();
            }
        }

        // Condition devices are added first and action devices after them, all in this one cleared
        // container.
        LinearLayout deviceLayout = (LinearLayout) layout.findViewById(R.id.deviceRelatedLayout);
        deviceLayout.removeAllViews();

        if (rule.getIfConditions() != null) {
            // Rule conditions
            for (DeviceCommand deviceCommand : rule.getIfConditions()) {
                // Entries with a null name or a negative device type are skipped entirely.
                if (deviceCommand.getName() != null && deviceCommand.getDeviceType() >= 0) {
                    View ruleDeviceLayout = inflater.inflate(R.layout.rule_device_info, deviceLayout, false);
                    TextView name = (TextView) ruleDeviceLayout.findViewById(R.id.deviceName);
                    name.setText(deviceCommand.getName());
                    ImageView icon = (ImageView) ruleDeviceLayout.findViewById(R.id.deviceIcon);
                    // The icon depends on the service type. For NEST, device type 0 gets the
                    // thermostat icon and any other type gets the camera icon. Service types with
                    // no branch fall back to DeviceUi.getDeviceIcon, called with a temporary
                    // AlytDevice that carries only the device type.
                    if (ServiceType.TIMTAG == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_dev_tag);
                    } else if (ServiceType.NEST == deviceCommand.getServiceType()) {
                        icon.setImageResource(deviceCommand.getDeviceType() == 0 ? R.drawable.ico_dev_nest_thermo : R.drawable.ico_dev_nest_camera);
                    } else if (ServiceType.NETATMO == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_dev_netatmo);
                    } else if (ServiceType.TIMVSS == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_dev_security);
                    } else if (ServiceType.IHEALTH == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_ihealth_dev);
                    } else {
                        // Set as default
                        AlytDevice dev = new AlytDevice();
                        dev.setDeviceType(deviceCommand.getDeviceType());
                        icon.setImageResource(DeviceUi.getDeviceIcon(dev));
                    }
                    deviceLayout.addView(ruleDeviceLayout);
                }
            }
        }

        if (rule.getThenConditions() != null) {
            // Rule actions
            for (DeviceCommand deviceCommand : rule.getThenConditions()) {
                if (deviceCommand.getName() != null && deviceCommand.getDeviceType() >= 0) {
                    View ruleDeviceLayout = inflater.inflate(R.layout.rule_device_info, deviceLayout, false);
                    TextView name = (TextView) ruleDeviceLayout.findViewById(R.id.deviceName);
                    name.setText(deviceCommand.getName());
                    final ImageView icon = (ImageView) ruleDeviceLayout.findViewById(R.id.deviceIcon);
                    // Actions have no TIMTAG branch, unlike conditions, so a TIMTAG action gets
                    // the default device-type icon.
                    if (ServiceType.NEST == deviceCommand.getServiceType()) {
                        icon.setImageResource(deviceCommand.getDeviceType() == 0 ? R.drawable.ico_dev_nest_thermo : R.drawable.ico_dev_nest_camera);
                    } else if (ServiceType.NETATMO == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_dev_netatmo);
                    } else if (ServiceType.TIMVSS == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_dev_security);
                    } else if (ServiceType.IHEALTH == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_ihealth_dev);
                    } else {
                        // Set as default
                        AlytDevice dev = new AlytDevice();
                        dev.setDeviceType(deviceCommand.getDeviceType());
                        icon.setImageResource(DeviceUi.getDeviceIcon(dev));
                    }
                    deviceLayout.addView(ruleDeviceLayout);
                }
            }
        }
    }

    /**
     * Get the time intervals of a day of the rule calendar.
     *
     * @param day index of the day, 0 for Monday up to 6 for Sunday
     * @param calendar the rule calendar
     */
    private List<TimeInterval> getIntervals(int day, IotCalendar calendar) {
        // Starts as an empty list, so a null calendar or an index outside 0 to 6 returns an empty
        // list rather than null; a weekday getter can still return null, and callers check for
        // that.
        List<TimeInterval> intervals = new ArrayList<>();

        if (calendar != null) {
            switch (day) {
                case 0:
                    intervals = calendar.getMonday();
                    break;
                case 1:
                    intervals = calendar.getTuesday();
                    break;
                case 2:
                    intervals = calendar.getWednesday();
                    break;
                case 3:
                    intervals = calendar.getThursday();
                    break;
                case 4:
                    intervals = calendar.getFriday();
                    break;
                case 5:
                    intervals = calendar.getSaturday();
                    break;
                case 6:
                    intervals = calendar.getSunday();
                    break;
                default:
                    break;
            }
        }

        return intervals;
    }

    /**
     * Set a text on the activation interval.
     *
     * @param interval the TextView containing the activation interval
     * @param from number of the hour from which the rule is active
     * @param to number of the hour to which the rule is active
     */
    private void setActiveIntervalText(TextView interval, int from, int to) {
        // Hours become whole-hour labels; for example, 9 becomes "9:00" and 18 becomes "18:00".
        String fromString = Integer.toString(from) + ":00";
        String toString = Integer.toString(to) + ":00";
        // fromOffset is the number of digits in from, 1 below 10 and 2 otherwise. The bold spans
        // use fixed character positions in the formatted resource text, shifted by that count: for
        // from 9 the spans are [6, 11) and [16, end), and for from 14 they are [6, 12) and [17,
        // end). The text must be at least 15 + fromOffset characters long, or setSpan throws
        // IndexOutOfBoundsException.
        int fromOffset = from < 10 ? 1 : 2;
        String string = IoTimApplication.getContext().getString(R.string.rule_active_interval, fromString, toString);

        SpannableString result = new SpannableString(string);
        result.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 6, 10 + fromOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 15 + fromOffset, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        interval.setText(result);
    }

    /**
     * Get a reference to the button representing a specific day.
     *
     * @param day index of the day, 0 for Monday up to 6 for Sunday
     * @param layout the parent layout
     */
    private Button findDayButton(int day, View layout) {
        Button button;
        // An index outside 0 to 6 falls back to the Monday button.
        switch (day) {
            case 0:
                button = (Button) layout.findViewById(R.id.btn_monday);
                break;
            case 1:
                button = (Button) layout.findViewById(R.id.btn_tuesday);
                break;
            case 2:
                button = (Button) layout.findViewById(R.id.btn_wednesday);
                break;
            case 3:
                button = (Button) layout.findViewById(R.id.btn_thursday);
                break;
            case 4:
                button = (Button) layout.findViewById(R.id.btn_friday);
                break;
            case 5:
                button = (Button) layout.findViewById(R.id.btn_saturday);
                break;
            case 6:
                button = (Button) layout.findViewById(R.id.btn_sunday);
                break;
            default:
                button = (Button) layout.findViewById(R.id.btn_monday);
        }

        return button;
    }

    /**
     * Update the arrows indicating the currently selected day.
     *
     * @param day index of the day, 0 for Monday up to 6 for Sunday
     * @param layout the parent layout
     */
    private void updateDayArrows(int day, View layout) {
        // INVISIBLE, unlike GONE, keeps each arrow's space, so the day row does not shift as the
        // selection moves; exactly one arrow shows for days 0 to 6, and none shows for any other
        // value.
        layout.findViewById(R.id.arrow_monday).setVisibility(day == 0 ? View.VISIBLE : View.INVISIBLE);
        layout.findViewById(R.id.arrow_tuesday).setVisibility(day == 1 ? View.VISIBLE : View.INVISIBLE);
        layout.findViewById(R.id.arrow_wednesday).setVisibility(day == 2 ? View.VISIBLE : View.INVISIBLE);
        layout.findViewById(R.id.arrow_thursday).setVisibility(day == 3 ? View.VISIBLE : View.INVISIBLE);
        layout.findViewById(R.id.arrow_friday).setVisibility(day == 4 ? View.VISIBLE : View.INVISIBLE);
        layout.findViewById(R.id.arrow_saturday).setVisibility(day == 5 ? View.VISIBLE : View.INVISIBLE);
        layout.findViewById(R.id.arrow_sunday).setVisibility(day == 6 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * ViewHolder containing references to the views of a rule item.
     */
    private static class RuleViewHolder {
        /**
         * Every field is set in getView's inflation branch, and later binds of the row only read
         * them.
         */
        TextView deleteButton;
        TextView addScenarioButton;
        Switch ruleSwitch;
        TextView editButton;
        ImageView iconView;
        ImageView arrowView;
        TextView nameView;
        TextView descriptionView;
        TextView shortcutButton;
        LinearLayout expandedLayout;
        LinearLayout detailLayout;
        LinearLayout dayActivationLayout;
        RelativeLayout mainLayout;
        CustomHorizontalScrollView scrollView;
    }
}
