/*
 * RecyclerView adapter for the actions of a rule or scenario, with one row per DeviceCommand
 * followed by one trailing add row. The command list is shared with the caller by reference. The
 * delete menu item removes from it directly and then asks the RuleEditorListener to update layout
 * visibility. Edit and add requests go to the listener's openDeviceEditor, with the row index or
 * NO_POSITION for a new entry. View type 0 is the add row and type 1 a command row, and the view
 * holder looks up only the views of its own type.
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
import it.tellemex.dornero.fragments.alyt.RuleEditorListener;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.ServiceType;
import it.telecomitalia.iotim.R;

import java.util.List;

public class DeviceScenarioAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so removals made here are seen by whoever owns the list.
     */
    private List<DeviceCommand> devices;
    private Context context;
    private RuleEditorListener listener;

    public DeviceScenarioAdapter2(List<DeviceCommand> devices, Context context, RuleEditorListener listener) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devices = devices;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mainView;
        ScenarioViewHolder viewHolder;

        switch (viewType){
            case 0:
                mainView = inflater.inflate(R.layout.listitem_iot_add_dev_rule_scenario, parent, false);
                viewHolder = new ScenarioViewHolder(mainView, 0);
                break;

            default:
                mainView = inflater.inflate(R.layout.listitem_iot_device_scenario, parent, false);
                viewHolder = new ScenarioViewHolder(mainView, 1);
                break;
        }



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()){

            // Add row: a click asks the listener for an editor for a new entry, marked with
            // NO_POSITION instead of an index.
            case 0:
                ((ScenarioViewHolder)holder).descrAddText.setText(context.getString(R.string.add_then));
                ((ScenarioViewHolder)holder).addToScenarioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openDeviceEditor(false, AddRuleScenarioFragment.NO_POSITION);
                    }
                });
                break;


            case 1:
                ((ScenarioViewHolder)holder).nameText.setText(devices.get(position).getName());

                // The first checked service type picks its thermostat icon for device type 0 and
                // its camera icon for any other type; the next two service types get fixed icons;
                // all remaining services use the generic device-icon lookup.
                if (ServiceType.NEST == devices.get(position).getServiceType()) {
                    int deviceType = devices.get(position).getDeviceType();
                    ((ScenarioViewHolder)holder).iconView.setImageResource(deviceType == 0 ? R.drawable.ico_dev_nest_thermo
                            : R.drawable.ico_dev_nest_camera);
                }else if(ServiceType.TIMVSS == devices.get(position).getServiceType()){
                    ((ScenarioViewHolder)holder).iconView.setImageResource(R.drawable.ico_dev_security);

                }else if(ServiceType.NETATMO == devices.get(position).getServiceType()){
                    ((ScenarioViewHolder) holder).iconView.setImageResource(R.drawable.ico_dev_netatmo);
                }else{
                    // DeviceUi.getDeviceIcon takes an AlytDevice, so a new one carrying only this
                    // command's device type is built for the lookup.
                    AlytDevice iotDevice = new AlytDevice();
                    iotDevice.setDeviceType(devices.get(position).getDeviceType());
                    ((ScenarioViewHolder) holder).iconView.setImageResource(DeviceUi.getDeviceIcon(iotDevice));
                }

                ((ScenarioViewHolder) holder).popupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        PopupMenu popup = new PopupMenu(context, v);
                        popup.inflate(R.menu.menu_popup_device);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                // Edit opens the editor for this row's index. Delete removes the
                                // command from the shared list, redraws the whole list and lets
                                // the listener update visibility; e.g. deleting the only command
                                // leaves a single item, the add row.
                                switch (item.getItemId()) {

                                    case R.id.menu_mod:
                                        listener.openDeviceEditor(true, position);
                                        break;
                                    case R.id.menu_delete:
                                        devices.remove(position);
                                        notifyDataSetChanged();
                                        listener.updateLayoutVisibility();
                                        break;

                                }

                                // Returning false reports the click as not consumed; the chosen
                                // action has already run by then.
                                return false;
                            }
                        });

                        // Shows the popup with its item icons
                        MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), v);
                        menuHelper.setForceShowIcon(true);
                        menuHelper.show();
                    }
                });
                ((ScenarioViewHolder) holder).statusText.setText(devices.get(position).getDescription());
                break;

        }

    }

    /**
     * The add row sits at index devices.size(), one past the last command; e.g. with 2 commands,
     * positions 0 and 1 are type 1 and position 2 is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == devices.size()) {
            return 0;
        }
        return 1;
    }

    /**
     * One extra item for the trailing add row, so an empty list still shows one row.
     */
    @Override
    public int getItemCount() {
        return devices.size() + 1;
    }

    /**
     * Shared holder for both row types; only the fields of its type are looked up and the rest
     * stay null, so binding must match the view type.
     */
    private class ScenarioViewHolder extends RecyclerView.ViewHolder{

        ImageView iconView;
        ImageButton popupButton;
        TextView nameText;
        TextView statusText;
        TextView descrAddText;
        LinearLayout addToScenarioLayout;

        ScenarioViewHolder(View itemView, int type) {
            super(itemView);

            if (type == 0) {
                descrAddText = itemView.findViewById(R.id.descr_action_add);
                addToScenarioLayout = itemView.findViewById(R.id.add_to_scenario);

            } else if (type == 1) {
                iconView = itemView.findViewById(R.id.icon_device);
                popupButton = itemView.findViewById(R.id.device_popup);
                nameText = itemView.findViewById(R.id.descr_action);
                statusText = itemView.findViewById(R.id.status_device);

            }
        }
    }

}
