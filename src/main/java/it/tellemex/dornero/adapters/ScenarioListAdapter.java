/*
 * Builds one row per Scenario for an Android list. getView inflates or recycles a row through
 * ScenarioViewHolder, fills in the name, action description and icon, and passes shortcut, switch,
 * edit and delete actions to the RulesScenariosCallbacks listener. Tapping the main layout opens
 * or closes a state panel in place and records the position in openedPositions. The scroll view's
 * toggle records positions in expandedPositions and calls notifyDataSetChanged. On every bind,
 * bindScenarioDetails refills the state panel with the scenario's device commands and linked
 * rules, whether the panel is open or not.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.RulesScenariosCallbacks;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.widgets.CustomHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.util.List;

/**
 * Scenarios list adapter.
 */
public class ScenarioListAdapter extends BaseAdapter {

    /**
     * Only used for the LayoutInflater of new rows; detail rows are inflated with
     * listener.getHostContext().
     */
    private Context context;
    // Array list binding the scenarios to be shown in this adapter to the parent tab
    private List<Scenario> scenarios;
    // Callback to the parent tab
    private RulesScenariosCallbacks listener;
    // Keep tracks of which scenarios are expanded by saving their positions
    private SparseIntArray expandedPositions = new SparseIntArray();
    // Keep track of which scenarios have their details section open by saving their positions
    private SparseIntArray openedPositions = new SparseIntArray();
    // Keep a reference to the screen width to be used by the scrollview contained in each scenario item
    private int screenWidth;

    /**
     * Constructor.
     *
     * @param context the context from the activity that instantiate this adapter
     * @param scenarios a list of scenarios to be listed by this adapter
     * @param listener the callback to the parent tab for dealing with common operations (such as deleting a scenario)
     */
    public ScenarioListAdapter(Context context, List<Scenario> scenarios, RulesScenariosCallbacks listener) {
        this.context = context;
        // The list is held by reference, so changes made by the parent tab appear after
        // notifyDataSetChanged; a null list makes getCount return 0.
        this.scenarios = scenarios;
        this.listener = listener;
        // Read once, in pixels, when the adapter is built, and used by every row inflated later.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return scenarios == null ? 0 : scenarios.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position at or past the end, rather than throwing.
        return scenarios != null && position < scenarios.size() ? scenarios.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids from this adapter do not tell scenarios apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ScenarioViewHolder holder;

        // With no recycled view, the layout is inflated and its views are looked up once and
        // cached as the tag; a recycled row only needs getTag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.iot_scenario_item, viewGroup, false);
            holder = new ScenarioViewHolder();
            holder.deleteButton = (TextView) view.findViewById(R.id.action_delete);
            holder.scenarioSwitch = (Switch) view.findViewById(R.id.scenarioSwitch);
            holder.editButton = (TextView) view.findViewById(R.id.action_edit);
            holder.iconView = (ImageView) view.findViewById(R.id.scenarioIcon);
            holder.nameView = (TextView) view.findViewById(R.id.scenarioName);
            holder.descriptionView = (TextView) view.findViewById(R.id.scenarioDescription);
            holder.shortcutButton = (TextView) view.findViewById(R.id.action_shortcut);
            holder.expandedLayout = (LinearLayout) view.findViewById(R.id.expandedLayout);
            holder.mainLayout = (RelativeLayout) view.findViewById(R.id.mainScenLayout);
            holder.scrollView = (CustomHorizontalScrollView) view.findViewById(R.id.customHorizontalScroll);
            holder.stateLayout = (LinearLayout) view.findViewById(R.id.state_scenario);
            holder.arrowView = (ImageView) view.findViewById(R.id.arrow_drop);
            // Each page of the horizontal scroll is as wide as the screen
            holder.scrollView.setItemWidth(screenWidth);
            // The main and expanded layouts are both set to the screen width below, matching the
            // scroll view's item width; the casts need both layouts to sit inside a LinearLayout,
            // or they throw ClassCastException.
            holder.scrollView.setMaxItem(2);
            ((LinearLayout.LayoutParams) holder.expandedLayout.getLayoutParams()).width = screenWidth;
            ((LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams()).width = screenWidth;
            view.setTag(holder);
        } else {
            holder = (ScenarioViewHolder) view.getTag();
        }

        // The scenario is read straight from the list, relying on position being below getCount.
        final Scenario scenario = scenarios.get(position);
        holder.nameView.setText(scenario.getName());
        // A scenario without an action gets an empty description; setting "" clears any text a
        // recycled row still shows.
        if (scenario.getScenarioAction() != null) {
            holder.descriptionView.setText(scenario.getScenarioAction().getDescription());
        } else {
            holder.descriptionView.setText("");
        }

        holder.iconView.setImageResource(DeviceUi.getScenarioBlackIcon(scenario.getIcon()));

        // Listeners are replaced on every bind so that they act on the scenario captured for this
        // position, not on the one a recycled row showed before.
        holder.shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addScenarioShortcut(scenario);
            }
        });

        // Detach the listener of a recycled view before updating the switch state
        holder.scenarioSwitch.setOnCheckedChangeListener(null);
        holder.scenarioSwitch.setChecked(scenario.isActive());
        holder.scenarioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.updateScenarioStatus(scenario, isChecked);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openEditScenario(scenario);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirmDeleteScenario(scenario);
            }
        });

        // holder is not final, so the anonymous listeners below need this final copy.
        final ScenarioViewHolder holderRef = holder;

        // The open or closed state of stateLayout is stored per position and restored on every
        // bind, so a recycled row shows the state of its own scenario.
        boolean opened = openedPositions.get(position, -1) != -1;
        holder.stateLayout.setVisibility(opened ? View.VISIBLE : View.GONE);
        // Open rows get the reversed arrow drawable and closed rows the plain one, matching the
        // click handler below.
        holder.arrowView.setImageResource(opened ? R.drawable.bt_awwor_dw_yellow_reverse : R.drawable.bt_awwor_dw_yellow);
        // The tap flips the panel and the arrow in place and updates openedPositions without
        // notifyDataSetChanged, so only this row changes, and the next bind restores the same
        // state from the map. The key is the captured position, so an open state follows the list
        // slot, not the scenario.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openedPositions.get(position, -1) != -1) {
                    openedPositions.delete(position);
                    holderRef.stateLayout.setVisibility(View.GONE);
                    holderRef.arrowView.setImageResource(R.drawable.bt_awwor_dw_yellow);
                } else {
                    openedPositions.put(position, position);
                    holderRef.stateLayout.setVisibility(View.VISIBLE);
                    holderRef.arrowView.setImageResource(R.drawable.bt_awwor_dw_yellow_reverse);
                }
            }
        });

        // The choice depends on expandedLayout's current visibility, and both branches end with
        // notifyDataSetChanged, which rebinds every visible row.
        holder.scrollView.setListener(new CustomHorizontalScrollView.ExpandListener() {
            @Override
            public void onToggle(View v) {

                if (holderRef.expandedLayout.getVisibility() == View.GONE) {
                    expandedPositions.put(position, position);
                    notifyDataSetChanged();
                } else if (holderRef.expandedLayout.getVisibility() == View.VISIBLE) {
                    expandedPositions.delete(position);
                    notifyDataSetChanged();
                }
            }
        });

        // Details are rebuilt on every bind, open or closed, so the panel already holds this
        // scenario's content when the main layout is tapped, and nothing a recycled row left
        // behind survives.
        bindScenarioDetails(scenario, holder.stateLayout);

        return view;
    }

    /**
     * Populate the view with additional information, such as the scenarios details.
     *
     * @param scenario the scenario with additional information
     * @param layout the parent layout containing the information
     */
    private void bindScenarioDetails(Scenario scenario, LinearLayout layout) {
        // The inflater comes from the listener's host context, not from the adapter's own context.
        LayoutInflater inflater = (LayoutInflater) listener.getHostContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both containers are cleared first because the layout may come from a recycled row.
        LinearLayout deviceLayout = (LinearLayout) layout.findViewById(R.id.deviceRelatedLayout);
        deviceLayout.removeAllViews();
        LinearLayout ruleLayout = (LinearLayout) layout.findViewById(R.id.ruleRelatedLayout);
        ruleLayout.removeAllViews();

        // Scenario actions
        if (scenario.getScenarioAction() != null && scenario.getScenarioAction().getCommands() != null &&
                scenario.getScenarioAction().getCommands().size() > 0) {
            // The device title shows whenever the action has at least one command, even if every
            // command is then skipped for a null name or a negative device type.
            layout.findViewById(R.id.device_title_label).setVisibility(View.VISIBLE);
            for (DeviceCommand deviceCommand : scenario.getScenarioAction().getCommands()) {
                if (deviceCommand.getName() != null && deviceCommand.getDeviceType() >= 0) {
                    View ruleDeviceLayout = inflater.inflate(R.layout.rule_device_info, deviceLayout, false);
                    TextView name = (TextView) ruleDeviceLayout.findViewById(R.id.deviceName);
                    name.setText(deviceCommand.getName());
                    ImageView icon = (ImageView) ruleDeviceLayout.findViewById(R.id.deviceIcon);
                    // For NEST, device type 0 gets the thermostat icon and any other type the
                    // camera icon; service types with no branch here, including TIMTAG and
                    // IHEALTH, get the default icon built from a temporary AlytDevice that carries
                    // only the device type.
                    if (ServiceType.NEST == deviceCommand.getServiceType()) {
                        icon.setImageResource(deviceCommand.getDeviceType() == 0 ? R.drawable.ico_dev_nest_thermo : R.drawable.ico_dev_nest_camera);
                    } else if (ServiceType.NETATMO == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_dev_netatmo);
                    } else if (ServiceType.TIMVSS == deviceCommand.getServiceType()) {
                        icon.setImageResource(R.drawable.ico_dev_security);
                    } else {
                        // Set as default
                        AlytDevice dev = new AlytDevice();
                        dev.setDeviceType(deviceCommand.getDeviceType());
                        icon.setImageResource(DeviceUi.getDeviceIcon(dev));
                    }
                    deviceLayout.addView(ruleDeviceLayout);
                }
            }
        }else{
            layout.findViewById(R.id.device_title_label).setVisibility(View.GONE);
        }

        // Scenario rules
        if (scenario.getScenarioAction() != null && scenario.getScenarioAction().getRules() != null
                && scenario.getScenarioAction().getRules().size() > 0) {
            // The rule title shows whenever there is at least one linked rule, even if every rule
            // is then skipped for having a null name.
            layout.findViewById(R.id.rule_title_label).setVisibility(View.VISIBLE);
            for (Rule rule : scenario.getScenarioAction().getRules()) {
                if (rule.getName() != null) {
                    // deviceLayout only supplies layout params because attachToRoot is false; the
                    // row is added to ruleLayout, and since both are LinearLayouts the params type
                    // matches.
                    View ruleLayout2 = inflater.inflate(R.layout.rule_info, deviceLayout, false);
                    TextView name = (TextView) ruleLayout2.findViewById(R.id.ruleName);
                    name.setText(rule.getName());
                    ImageView icon = (ImageView) ruleLayout2.findViewById(R.id.ruleIcon);
                    icon.setImageResource(DeviceUi.getRuleSmallIcon(rule.getIcon()));
                    ruleLayout.addView(ruleLayout2);
                }
            }
        }else{
            layout.findViewById(R.id.rule_title_label).setVisibility(View.GONE);
        }
    }

    /**
     * ViewHolder containing references to the views of a scenario item.
     */
    private static class ScenarioViewHolder {
        /**
         * Every field is set once in getView's inflation branch, and later binds only read them.
         */
        TextView deleteButton;
        Switch scenarioSwitch;
        TextView editButton;
        ImageView iconView;
        ImageView arrowView;
        TextView nameView;
        TextView descriptionView;
        TextView shortcutButton;
        LinearLayout expandedLayout;
        LinearLayout stateLayout;
        RelativeLayout mainLayout;
        CustomHorizontalScrollView scrollView;
    }
}
