/*
 * Binds a list of ServiceInfo entries to rows of R.layout.kit_item, each row holding a screen-wide
 * main layout inside an EditHorizontalScrollView that carries the row's action buttons. getView
 * inflates a row only when no recycled view is given, caching its child views in a ViewHolder
 * stored as the view tag. On each call it rewrites the row's sizes, visibility, texts and
 * listeners, because a recycled row still carries the previous item's state. Clicks on the buttons
 * and the scroll view's action are forwarded to the IHealthDevicesView given to the constructor.
 * setServices swaps the list and redraws, and getCount treats a null list as empty.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.tellemex.dornero.model.iot.ServiceInfo;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.widgets.EditHorizontalScrollView;
import it.tellemex.dornero.fragments.alyt.IHealthDevicesView;
import it.tellemex.dornero.icons.DeviceUi;
import it.telecomitalia.iotim.R;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceInfo> services;
    /**
     * Screen width in pixels, read once in the constructor and used both as the main layout width
     * and as the scroll view's item width, so each row's content is one screen wide.
     */
    private int screenWidth;
    private IHealthDevicesView actionHandler;


    public ServiceAdapter(Context context, IHealthDevicesView actionHandler, List<ServiceInfo> services) {
        this.context = context;
        this.actionHandler = actionHandler;
        this.services = services;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps the given list reference as is and asks the attached list to redraw through
     * notifyDataSetChanged.
     */
    public void setServices(List<ServiceInfo> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return services != null ? services.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for a new row; a recycled row reuses
        // the holder set as its tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.kit_item, parent, false);
            holder = new ViewHolder();
            holder.scrollView = (EditHorizontalScrollView) convertView.findViewById(R.id.scrollView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.kitIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.kitName);
            holder.deviceNumberText = (TextView) convertView.findViewById(R.id.deviceNumber);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.kitDescr);
            holder.shortcutButton = (TextView) convertView.findViewById(R.id.action_shortcut);
            holder.editButton = (TextView) convertView.findViewById(R.id.action_edit);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // New layout params are applied on every bind, so recycled rows also get the full screen
        // width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.mainLayout.setLayoutParams(params);

        final ServiceInfo info = services.get(position);

        holder.scrollView.setItemWidth(screenWidth);
        // The listener is replaced on every bind and captures this call's final info, so a
        // recycled row never reports the previous item's service.
        holder.scrollView.setListener(new EditHorizontalScrollView.ActionListener() {
            @Override
            public void onAction(View view) {
                actionHandler.onServiceChanged(info.getService(), info.getServiceName());
            }
        });


        // Null-safe test for a TIMVSS service, used to size the action area and to show the
        // shortcut button.
        boolean hasVss = info.getService() != null && info.getService().getServiceType() == ServiceType.TIMVSS;
        int actionWidth = (int)context.getResources().getDimension(R.dimen.action_w);
        // A TIMVSS row shows two action buttons, so it gets twice the action width; for example an
        // action_w of 80px gives 160px.
        holder.scrollView.setActionWidth(hasVss ? actionWidth*2 : actionWidth);

        if(hasVss) {
            holder.shortcutButton.setVisibility(View.VISIBLE);
            holder.shortcutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shortcut button opens the device view with a null device.
                    actionHandler.onDeviceOpened(null);
                }
            });
        }
        else {
            holder.shortcutButton.setVisibility(View.GONE);
        }

        // The edit button is visible for every row: TIMVSS rows get the add-scenario label on a
        // transparent background, all others get the delete label on the gray event color.
        if(info.getService().getServiceType() == ServiceType.TIMVSS) {
            holder.editButton.setText(R.string.action_add_Scenario);
            holder.editButton.setBackgroundColor(Color.TRANSPARENT);
            holder.editButton.setVisibility(View.VISIBLE);
        }

        else {
            holder.editButton.setText(R.string.action_delete);
            holder.editButton.setBackgroundColor(context.getResources().getColor(R.color.event_gray_color));
            holder.editButton.setVisibility(View.VISIBLE);
        }

        // Whatever the label, a click hands the whole ServiceInfo to onServiceInfo.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHandler.onServiceInfo(info);
            }
        });


        // The singular string is used only when the count is exactly 1; 0, 2 or a negative count
        // use the plural string.
        String deviceNumber = info.getDeviceNumber() == 1 ?
                context.getString(R.string.device1_number_txt, info.getDeviceNumber()) :
                context.getString(R.string.devices_number_txt, info.getDeviceNumber()) ;

        SpannableString text = new SpannableString(deviceNumber);
        // Bolds the first two characters of the formatted count text.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        holder.deviceNumberText.setText(text);
        holder.nameText.setText(info.getServiceName());
        holder.descriptionText.setText(info.getServiceDescription());
        // For an active, non-IHEALTH service the count text and the progress bar are exclusive: a
        // count of 0 or more shows the text, a negative count hides it and shows the progress bar
        // instead. IHEALTH or inactive services hide both.
        holder.deviceNumberText.setVisibility(info.getService().getServiceType() == ServiceType.IHEALTH || info.getDeviceNumber() < 0 || !info.isActive() ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(info.getDeviceNumber() >= 0 || info.getService().getServiceType() == ServiceType.IHEALTH || !info.isActive() ? View.GONE : View.VISIBLE);

        holder.iconView.setImageResource(DeviceUi.getServiceIcon(info.getService().getServiceType()));

        return convertView;
    }


    /**
     * Caches the child views of one inflated kit_item row so rebinding skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        EditHorizontalScrollView scrollView;
        ImageView iconView;
        TextView nameText;
        TextView deviceNumberText;
        TextView descriptionText;
        TextView shortcutButton;
        TextView editButton;
        RelativeLayout mainLayout;
        ProgressBar progressBar;
    }
}
