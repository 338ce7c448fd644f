/*
 * Shows a scenario's rules in a RecyclerView with one extra trailing row for adding a rule.
 * getItemCount is the rule count plus one, and getItemViewType gives that final position type 0,
 * so onCreateViewHolder inflates the add layout for it and the rule layout for the rest.
 * onBindViewHolder then fills only the views that layout provided. The add row asks the
 * ScenarioCallbacks listener to open rule selection; a rule row's popup menu deletes the rule from
 * the shared list and asks the listener to update visibility.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.AddRuleScenarioFragment;
import it.tellemex.dornero.fragments.alyt.ScenarioCallbacks;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.Rule;
import it.telecomitalia.iotim.R;

import java.util.List;

public class RuleScenarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept exactly as passed in; a delete removes from this same list, so the caller's list
     * changes too.
     */
    private List<Rule> rules;
    private Context context;
    private ScenarioCallbacks listener;

    public RuleScenarioAdapter(List<Rule> rules, Context context, ScenarioCallbacks listener) {
        this.rules = rules;
        this.context = context;
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater layoutInflater= LayoutInflater.from(parent.getContext());
        View view;

        // viewType comes from getItemViewType: 0 is the trailing add row, and anything else is
        // built as a rule row with holder type 1.
        switch(viewType){
            case 0: //add screen
                view = layoutInflater.inflate(R.layout.listitem_iot_add_dev_rule_scenario, parent, false);
                holder = new RuleScenarioViewHolder(view, 0);
                break;
            default: //rule
                view = layoutInflater.inflate(R.layout.listitem_iot_rule_scenario, parent, false);
                holder = new RuleScenarioViewHolder(view, 1);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Uses the type fixed when the holder was created, so each branch only touches views that
        // exist in its layout.
        switch(holder.getItemViewType()){
            case 0: //add screen
                ((RuleScenarioViewHolder)holder).titleText.setText(context.getString(R.string.add_rule));
                ((RuleScenarioViewHolder)holder).addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes NO_POSITION in place of a row index, since the add row has no
                        // rule of its own.
                        listener.openSelection(AddRuleScenarioFragment.NO_POSITION);
                    }
                });
                break;
            case 1: //rule
                // A type 1 row always has a position below rules.size(), so this get stays in
                // range.
                Rule rule = rules.get(position);
                ((RuleScenarioViewHolder)holder).statusText.setText(rule.getDescription());
                ((RuleScenarioViewHolder)holder).iconView.setImageResource(DeviceUi.getRuleSmallIcon(rule.getIcon()));
                ((RuleScenarioViewHolder)holder).nameText.setText(rule.getName());
                ((RuleScenarioViewHolder)holder).popupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PopupMenu popup = new PopupMenu(context, v);
                        // The menu is rebuilt on each click and anchored to the tapped popup
                        // button.
                        popup.inflate(R.menu.menu_popup_rule);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Only the delete entry is handled; any other item in the menu
                                // falls through with no effect.
                                switch (item.getItemId()) {
                                    case R.id.menu_delete:
                                        // Removal shifts later rules down by one; the full rebind
                                        // refreshes every row's captured position, and
                                        // updateVisibility lets the listener react to the new
                                        // count.
                                        rules.remove(position);
                                        notifyDataSetChanged();
                                        listener.updateVisibility();
                                        break;
                                }
                                return false;
                            }
                        });

                        // helper used to show the menu icons
                        MenuPopupHelper popupMenu = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), v);
                        // The cast relies on the support PopupMenu holding a MenuBuilder; showing
                        // the menu through the helper instead of popup.show() is what lets forced
                        // icons appear.
                        popupMenu.setForceShowIcon(true);
                        popupMenu.show();
                    }
                });
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        //last position is the add screen, view type 0
        if(position == rules.size()) {
            // With two rules, positions 0 and 1 are rule rows and position 2 is the add row; with
            // no rules, position 0 is the add row.
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the add row, so the count is at least 1.
        return rules.size()+1;
    }

    /**
     * One holder for both layouts; the constructor's type decides which group of fields is filled,
     * and the other group stays null.
     */
    private class RuleScenarioViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        LinearLayout addButton;

        ImageView iconView;
        ImageButton popupButton;
        TextView nameText;
        TextView statusText;

        RuleScenarioViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 0) { // add rule screen
                titleText = (TextView) itemView.findViewById(R.id.descr_action_add);
                addButton = (LinearLayout) itemView.findViewById(R.id.add_to_scenario);
            }
            else if (type == 1) { //rule screen
                // The rule layout has its own icon and status ids but shares the popup and name
                // ids with the device row layout.
                iconView = (ImageView) itemView.findViewById(R.id.icon_rule);
                popupButton = (ImageButton) itemView.findViewById(R.id.device_popup);
                nameText = (TextView) itemView.findViewById(R.id.descr_action);
                statusText = (TextView) itemView.findViewById(R.id.status_rule);
            }
        }
    }
}
