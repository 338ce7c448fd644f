/*
 * Shows a scenario's device commands in a RecyclerView, followed by one extra row for adding a new
 * command. getItemCount reports one more than the list size, and getItemViewType gives that last
 * position type 0 and every other position type 1. onCreateViewHolder inflates the matching
 * layout, so onBindViewHolder only fills the views that layout found. Clicks go out through the
 * ScenarioCallbacks listener: the add row and the edit menu entry ask it to open the editor, while
 * a delete removes the command from the shared list in place and then asks the listener to update
 * visibility.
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
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.ServiceType;
import it.telecomitalia.iotim.R;

import java.util.List;

public class DeviceScenarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept exactly as passed in; the delete menu entry removes from this same list, so the
     * caller's list changes as well.
     */
    private List<DeviceCommand> commands;
    private Context context;
    /**
     * Receives the editor requests from the add row and the edit menu entry, and the visibility
     * update after a delete.
     */
    private ScenarioCallbacks listener;

    public DeviceScenarioAdapter(List<DeviceCommand> commands, Context context, ScenarioCallbacks listener) {
        this.commands = commands;
        this.context = context;
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater layoutInflater= LayoutInflater.from(parent.getContext());
        View view;

        // viewType comes from getItemViewType: 0 is the trailing add row, and any other value is
        // built as a command row with holder type 1.
        switch(viewType){
            case 0: //add screen
                view = layoutInflater.inflate(R.layout.listitem_iot_add_dev_rule_scenario, parent, false);
                // The type argument tells the holder which group of views to look up in the
                // inflated layout.
                holder = new DeviceScenarioViewHolder(view, 0);
                break;
            default: //device
                view = layoutInflater.inflate(R.layout.listitem_iot_device_scenario, parent, false);
                holder = new DeviceScenarioViewHolder(view, 1);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Branches on the type the holder was created with, so each case only touches fields that
        // its own layout set; the other group of fields is null.
        switch(holder.getItemViewType()){
            case 0: //add screen
                ((DeviceScenarioViewHolder)holder).titleText.setText(context.getString(R.string.add_device_title));
                ((DeviceScenarioViewHolder)holder).addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same call as the edit menu entry, but with NO_POSITION and false in
                        // place of a row index and true.
                        listener.openEditor(AddRuleScenarioFragment.NO_POSITION, false);
                    }
                });
                break;
            case 1: //device
                // A type 1 row always has a position below commands.size(), so this get stays in
                // range.
                DeviceCommand command = commands.get(position);
                ((DeviceScenarioViewHolder)holder).nameText.setText(command.getName());
                // The icon is chosen by service type: TIMVSS, NEST and NETATMO get fixed
                // drawables, and any other service, including a null one, falls through to the
                // generic device icon lookup.
                if (command.getServiceType() == ServiceType.TIMVSS) {
                    ((DeviceScenarioViewHolder)holder).iconView.setImageResource(R.drawable.ico_dev_security);
                }
                else if (command.getServiceType() == ServiceType.NEST) {
                    // For NEST, device type 0 gets the thermostat drawable and every other type
                    // gets the camera drawable; for example, device type 2 shows the camera.
                    switch (command.getDeviceType()){
                        case 0:
                            ((DeviceScenarioViewHolder)holder).iconView.setImageResource(R.drawable.ico_dev_nest_thermo);
                            break;
                        default:
                            ((DeviceScenarioViewHolder)holder).iconView.setImageResource(R.drawable.ico_dev_nest_camera);
                            break;
                    }
                }
                else if (command.getServiceType() == ServiceType.NETATMO) {
                    ((DeviceScenarioViewHolder)holder).iconView.setImageResource(R.drawable.ico_dev_netatmo);
                }
                else {
                    // DeviceUi.getDeviceIcon takes a device object, so a throwaway AlytDevice
                    // carrying only the command's device type is built to reuse that lookup.
                    AlytDevice tmpDevice = new AlytDevice();
                    tmpDevice.setDeviceType(command.getDeviceType());
                    ((DeviceScenarioViewHolder)holder).iconView.setImageResource(DeviceUi.getDeviceIcon(tmpDevice));
                }

                ((DeviceScenarioViewHolder)holder).popupButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The menu is built fresh on each click and anchored to the tapped
                                // button.
                                final PopupMenu popup = new PopupMenu(context, v);
                                popup.inflate(R.menu.menu_popup_device);
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.menu_mod:
                                                // position is the value captured when this row was
                                                // last bound.
                                                listener.openEditor(position, true);
                                                break;
                                            case R.id.menu_delete:
                                                // Removing an entry shifts every later command down
                                                // by one; notifyDataSetChanged rebinds all rows so
                                                // their captured positions match the list again, and
                                                // updateVisibility lets the listener react to the
                                                // new count.
                                                commands.remove(position);
                                                notifyDataSetChanged();
                                                listener.updateVisibility();
                                                break;
                                        }
                                        // The switch has already acted on the item, whatever this
                                        // returns.
                                        return false;
                                    }
                                });

                                // helper used to show the menu icons
                                MenuPopupHelper popupMenu = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), v);
                                // The cast relies on the support PopupMenu holding a MenuBuilder;
                                // the menu is shown by this helper instead of popup.show() so that
                                // setForceShowIcon takes effect.
                                popupMenu.setForceShowIcon(true);
                                popupMenu.show();
                            }
                        }
                );
                ((DeviceScenarioViewHolder)holder).statusText.setText(command.getDescription());
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        //last position is the add screen, view type 0
        if(position == commands.size()) {
            // With three commands, positions 0 to 2 are command rows and position 3, equal to the
            // size, is the add row; an empty list shows only the add row at position 0.
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the add row, so the count is never below 1.
        return commands.size()+1;
    }

    /**
     * One holder class serves both layouts; the constructor's type picks which views to look up,
     * and the other group stays null.
     */
    private class DeviceScenarioViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        LinearLayout addButton;

        ImageView iconView;
        ImageButton popupButton;
        TextView nameText;
        TextView statusText;

        /**
         * Only 0 and 1 are passed by onCreateViewHolder; any other type would leave every view
         * field null.
         */
        DeviceScenarioViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 0) { // add device screen
                titleText = (TextView) itemView.findViewById(R.id.descr_action_add);
                addButton = (LinearLayout) itemView.findViewById(R.id.add_to_scenario);
            }
            else if (type == 1) { //device screen
                iconView = (ImageView) itemView.findViewById(R.id.icon_device);
                popupButton = (ImageButton) itemView.findViewById(R.id.device_popup);
                nameText = (TextView) itemView.findViewById(R.id.descr_action);
                statusText = (TextView) itemView.findViewById(R.id.status_device);
            }
        }
    }
}
