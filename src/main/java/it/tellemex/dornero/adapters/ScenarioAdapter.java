/*
 * Shows one scenario-editor list with three kinds of row: time triggers (crons) first, then device
 * commands, then one final "add event" row. getItemViewType assigns row kinds by position, and
 * onBindViewHolder subtracts cronCount from the position to index into commands. Cron and command
 * rows each get a popup menu that either opens an editor through RuleEditorListener or removes the
 * entry from its backing list. After a removal the whole list is rebound and the listener is asked
 * to update layout visibility. The adapter keeps the list references it is given, replacing only
 * null ones with empty lists, so removals change those lists.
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
import it.tellemex.dornero.model.iot.Cron;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.ServiceType;
import it.telecomitalia.iotim.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for {@link RecyclerView} of time triggers and device commands in the scenario editor.
 */
public class ScenarioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shown after all crons; the index into this list is the adapter position minus cronCount.
     */
    private List<DeviceCommand> commands;
    private List<Cron> crons;
    private Context context;
    private RuleEditorListener callbacks;
    /**
     * Number of cron rows ahead of the commands. Set in the constructor and reset in getItemCount,
     * so after a cron is removed and the list rebinds, command indices shift down by one.
     */
    private int cronCount;

    public ScenarioAdapter(List<DeviceCommand> commands, List<Cron> crons, Context context, RuleEditorListener listener) {
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.commands = commands;
        this.crons = crons;

        if (commands == null) {
            this.commands = new ArrayList<>();
        }

        if (crons == null) {
            this.crons = new ArrayList<>();
        }

        cronCount = this.crons.size();

        this.context = context;
        this.callbacks = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        // View types are 0 for the add row and 1 for a command; any other value gets the
        // time-trigger layout and holder type 2.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.listitem_iot_add_dev_rule_scenario, parent, false);
                return new ItemViewHolder(v, 0);
            case 1:
                v = inflater.inflate(R.layout.listitem_iot_device_scenario, parent, false);
                return new ItemViewHolder(v, 1);
            default:
                v = inflater.inflate(R.layout.listitem_iot_time_trigger, parent, false);
                return new ItemViewHolder(v, 2);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                final ItemViewHolder item = (ItemViewHolder) holder;
                // The add row opens a new trigger editor, with NO_POSITION standing for no
                // existing entry.
                item.addEventLabel.setText(context.getString(R.string.add_event));
                item.addEventButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callbacks.openTriggerEditor(false, AddRuleScenarioFragment.NO_POSITION);
                    }
                });

                break;
            case 1:
                ((ItemViewHolder) holder).deviceName.setText(commands.get(position - cronCount).getName());
                // The icon is chosen by service type. For Nest, device type 0 gets the thermostat
                // icon and any other value the camera icon.
                if (ServiceType.TIMTAG == commands.get(position - cronCount).getServiceType()) {
                    ((ItemViewHolder) holder).deviceIcon.setImageResource(R.drawable.ico_dev_tag);
                } else if (ServiceType.NEST == commands.get(position - cronCount).getServiceType()) {
                    int type = commands.get(position - cronCount).getDeviceType();
                    ((ItemViewHolder) holder).deviceIcon.setImageResource(type == 0 ? R.drawable.ico_dev_nest_thermo : R.drawable.ico_dev_nest_camera);
                } else if (ServiceType.TIMVSS == commands.get(position - cronCount).getServiceType()) {
                    ((ItemViewHolder) holder).deviceIcon.setImageResource(R.drawable.ico_dev_security);
                } else if (ServiceType.IHEALTH == commands.get(position - cronCount).getServiceType()) {
                    ((ItemViewHolder) holder).deviceIcon.setImageResource(R.drawable.ico_ihealth_dev);
                } else if (ServiceType.NETATMO == commands.get(position - cronCount).getServiceType()) {
                    ((ItemViewHolder) holder).deviceIcon.setImageResource(R.drawable.ico_dev_netatmo);
                } else {
                    // Any other service type builds a throwaway AlytDevice carrying only the
                    // device type, so DeviceUi.getDeviceIcon can pick the icon.
                    AlytDevice tmp = new AlytDevice();
                    tmp.setDeviceType(commands.get(position - cronCount).getDeviceType());
                    ((ItemViewHolder) holder).deviceIcon.setImageResource(DeviceUi.getDeviceIcon(tmp));
                }

                ((ItemViewHolder) holder).popupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(context, view);
                        popup.inflate(R.menu.menu_popup_device);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.menu_mod:
                                        // Edit reopens the action editor on this command's index
                                        // in commands.
                                        callbacks.openActionEditor(true, position - cronCount);

                                        break;
                                    case R.id.menu_delete:
                                        // The listener captured this row's position at bind time.
                                        // notifyDataSetChanged rebinds every row, so the remaining
                                        // rows get listeners with their new positions.
                                        commands.remove(position - cronCount);
                                        notifyDataSetChanged();
                                        callbacks.updateLayoutVisibility();

                                        break;
                                }
                                // Returns false after either action.
                                return false;
                            }
                        });

                        // Shows the popup with its menu icons
                        MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), view);
                        menuHelper.setForceShowIcon(true);
                        menuHelper.show();
                    }
                });

                ((ItemViewHolder) holder).deviceStatus.setText(commands.get(position - cronCount).getDescription());

                break;
            case 2:
                // Crons come first, so the adapter position indexes crons directly.
                String hour = crons.get(position).getHour();
                // Single-digit parts are zero-padded: hour "7" and minute "5" show as " 07:05".
                hour = hour.length() == 1 ? "0" + hour : hour;

                String minute = crons.get(position).getMinute();
                minute = minute.length() == 1 ? "0" + minute : minute;

                ((ItemViewHolder) holder).hourText.setText(" " + hour + ":" + minute);

                Cron tmp = crons.get(position);
                String date;

                // A day of week of "*" with a concrete day means a single date. It is rebuilt as
                // dd/MM/yyyy, parsed, and shown as weekday, day and short month in the default
                // locale.
                if (tmp.getDayOfWeek().equals("*")) {
                    if (tmp.getDay() != null && !tmp.getDay().equals("*")) {
                        String day = tmp.getDay();
                        day = day.length() == 1 ? "0" + day : day;

                        String month = tmp.getMonth();
                        month = month.length() == 1 ? "0" + month : month;

                        String date1 = day + "/" + month + "/" + tmp.getYear();

                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        SimpleDateFormat out = new SimpleDateFormat("EEE dd MMM", Locale.getDefault());

                        try {
                            Date d = format.parse(date1);
                            date = out.format(d);
                        } catch (ParseException e) {
                            // If the rebuilt date cannot be parsed, the row shows an empty day
                            // label.
                            e.printStackTrace();
                            date = "";
                        }
                    } else {
                        // When both day of week and day are "*", the trigger fires every day, and
                        // all seven day abbreviations are shown.
                        date = "Lun-Mar-Mer-Gio-Ven-Sab-Dom";
                    }
                } else {
                    // The day of week is a comma list with 0 as Sunday and 1 to 6 as Monday to
                    // Saturday: "1,3,0" shows as "Lun-Mer-Dom".
                    String[] days = tmp.getDayOfWeek().split(",");
                    date = "";

                    for (int i = 0; i < days.length; i++) {
                        if (days[i].equals("1")) {
                            date += "Lun";
                        } else if (days[i].equals("2")) {
                            date += "Mar";
                        } else if (days[i].equals("3")) {
                            date += "Mer";
                        } else if (days[i].equals("4")) {
                            date += "Gio";
                        } else if (days[i].equals("5")) {
                            date += "Ven";
                        } else if (days[i].equals("6")) {
                            date += "Sab";
                        } else if (days[i].equals("0")) {
                            date += "Dom";
                        }

                        // The dash is added after every token except the last, even one that added
                        // no text, so "1,9" shows as "Lun-".
                        if (i != days.length - 1) {
                            date += "-";
                        }
                    }
                }

                ((ItemViewHolder) holder).daysText.setText(" " + date);

                ((ItemViewHolder) holder).popupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu popup = new PopupMenu(context, view);
                        popup.inflate(R.menu.menu_popup_device);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                switch (menuItem.getItemId()) {
                                    case R.id.menu_mod:
                                        // Edit reopens the time trigger editor on this cron's
                                        // position, which is also its index in crons.
                                        callbacks.openTimeTriggerEditor(position);

                                        break;
                                    case R.id.menu_delete:
                                        // Removing a cron shifts every later row up by one; the
                                        // full rebind refreshes the positions the listeners hold.
                                        crons.remove(position);
                                        notifyDataSetChanged();
                                        callbacks.updateLayoutVisibility();

                                        break;
                                }
                                return false;
                            }
                        });

                        MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), view);
                        menuHelper.setForceShowIcon(true);
                        menuHelper.show();
                    }
                });

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The crons.size() bound and cronCount agree once getItemCount has run: with 2 crons and 3
        // commands, positions 0 and 1 are type 2, 2 to 4 are type 1, and 5 is type 0.
        if (position < crons.size()) {
            return 2;
        } else if (position < cronCount + commands.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // cronCount is refreshed here before the counts are summed. The extra row is the add row,
        // so two empty lists still give one item.
        cronCount = crons.size();
        return commands.size() + crons.size() + 1;
    }

    /**
     * Only the views for its own type are looked up, and the others stay null, so a holder must be
     * bound with the same type it was created for.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView deviceName;
        ImageView deviceIcon;
        TextView deviceStatus;
        TextView addEventLabel;
        LinearLayout addEventButton;

        TextView hourText;
        TextView daysText;

        ImageButton popupButton;

        ItemViewHolder(View itemView, int type) {
            super(itemView);

            if (type == 0) {
                addEventLabel = (TextView) itemView.findViewById(R.id.descr_action_add);
                addEventButton = (LinearLayout) itemView.findViewById(R.id.add_to_scenario);
            } else if (type == 1) {
                deviceIcon = (ImageView) itemView.findViewById(R.id.icon_device);
                popupButton = (ImageButton) itemView.findViewById(R.id.device_popup);
                deviceName = (TextView) itemView.findViewById(R.id.descr_action);
                deviceStatus = (TextView) itemView.findViewById(R.id.status_device);
            } else if (type == 2) {
                popupButton = (ImageButton) itemView.findViewById(R.id.device_popup);
                daysText = (TextView) itemView.findViewById(R.id.days_of_week);
                hourText = (TextView) itemView.findViewById(R.id.hour_text);
            }
        }
    }
}
