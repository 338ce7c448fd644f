/*
 * Fills a ListView with event rows: the source name, a type label, the localized description, a
 * reformatted timestamp and an icon, with color and icon overrides by event type. Rows that carry
 * a clip also get play and download controls, which hand the clip URL to the TextActionListener.
 * These rows also show a remaining-time label, which setExpiryText derives from the parsed
 * timestamp. Rows are reused through a view-holder kept in the view tag, so the branches set
 * visibility, color and listeners in both outcomes.
 */
package it.tellemex.dornero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.tellemex.dornero.callbacks.TextActionListener;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.Event;
import it.tellemex.dornero.model.EventSourceOrigin;
import it.tellemex.dornero.model.EventType;
import it.telecomitalia.iotim.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventAdapter extends BaseAdapter {

    private final static String TAG = EventAdapter.class.getName();

    private List<Event> events;

    private TextActionListener listener;

    /**
     * Parses the server timestamp, whose Z pattern expects a numeric zone offset such as +0100.
     * displayFormat then renders hour:minute, day, full month name and year in the default locale.
     */
    private SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm d MMMM yyyy");
    private Context context;



    public EventAdapter(Context context, List<Event> events, TextActionListener listener) {
        this.events = events;
        this.listener = listener;
        this.context = context;
    }


    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int index) {
        return events.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        EventViewHolder holder;


        // A null view means there is nothing to recycle: inflate a new row and cache its child
        // views in a holder stored as the view tag. Otherwise reuse that holder instead of
        // repeating the findViewById lookups.
        if(view==null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.listitem_event, null);
            holder = new EventViewHolder();
            holder.deviceName=(TextView)view.findViewById(R.id.event_device);
            holder.typeText = (TextView)view.findViewById(R.id.event_type);
            holder.descriptionText = (TextView)view.findViewById(R.id.event_description);
            holder.dateText = (TextView)view.findViewById(R.id.event_date);
            holder.eventIcon = (ImageView)view.findViewById(R.id.event_icon);
            holder.priorityIcon = (ImageView)view.findViewById(R.id.priority);
            holder.playIcon = (ImageView)view.findViewById(R.id.play_icon);
            holder.downloadIcon = (ImageView)view.findViewById(R.id.event_download_video_icon);
            holder.videoLayout = (LinearLayout)view.findViewById(R.id.event_video_layout);
            holder.expiryLayout = (RelativeLayout)view.findViewById(R.id.expiryLayout);
            holder.expiryText = (TextView)view.findViewById(R.id.expiryText);
            holder.divider = view.findViewById(R.id.divider);

            view.setTag(holder);
        } else {
            holder = (EventViewHolder) view.getTag();
        }


        Event event = events.get(index);

        // Platform-originated events show a fixed platform label instead of the device name.
        if (event.getEvent_source_origin().equals(EventSourceOrigin.PLATFORM))
            holder.deviceName.setText(R.string.event_platform_name);
        else
            holder.deviceName.setText(event.getU_name());

        holder.typeText.setText(UiUtils.getEventTypeLabel(event.getType(), context));
        holder.descriptionText.setText(event.getLocalized_description());

        String eventDate = event.getDate();
        Date date = null;

        // If parsing fails, the raw server string is shown unchanged and date stays null, which
        // setExpiryText later treats as unknown.
        try {
            date = isoFormat.parse(eventDate);
            eventDate = displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.dateText.setText(eventDate);



        // The base icon comes from the device type and the origin; the arm and disarm branches
        // below replace it.
        final int resId = UiUtils.getIconForOrigin(event.getU_type(), event.getEvent_source_origin());
        holder.eventIcon.setImageResource(resId);


        // A null type is handled first so the equals calls below never run on null; only INTRUSION
        // shows the priority icon and red text.
        if (event.getType() == null) {
            holder.priorityIcon.setVisibility(View.GONE);
            holder.descriptionText.setTextColor(context.getResources().getColor(R.color.event_gray_color));
        } else if(event.getType().equals(EventType.INTRUSION)) {
            holder.priorityIcon.setVisibility(View.VISIBLE);
            holder.descriptionText.setTextColor(context.getResources().getColor(R.color.event_red_color));
        } else if(event.getType().equals(EventType.AWAY_ARM)) {
            holder.priorityIcon.setVisibility(View.GONE);
            holder.descriptionText.setTextColor(context.getResources().getColor(R.color.event_green_color));
            holder.eventIcon.setImageResource(R.drawable.ic_ov_alarm_total_small);
        } else if (event.getType().equals(EventType.STAY_ARM)) {
            holder.priorityIcon.setVisibility(View.GONE);
            holder.descriptionText.setTextColor(context.getResources().getColor(R.color.event_green_color));
            holder.eventIcon.setImageResource(R.drawable.ic_ov_alarm_home_small);
        } else if (event.getType().equals(EventType.DISARM)) {
            holder.priorityIcon.setVisibility(View.GONE);
            holder.descriptionText.setTextColor(context.getResources().getColor(R.color.event_gray_color));
            holder.eventIcon.setImageResource(R.drawable.ic_ov_disarm_small);
        } else {
            holder.priorityIcon.setVisibility(View.GONE);
            holder.descriptionText.setTextColor(context.getResources().getColor(R.color.event_gray_color));
        }


        // Clip controls appear only when the event has a non-empty clip URL; the URL is captured
        // in a final local so each listener keeps the URL of the row it was bound for.
        if (!TextUtils.isEmpty(event.getClip_url())) {
            holder.videoLayout.setVisibility(View.VISIBLE);

            final String clipUrl = event.getClip_url();

            // Resolves the theme's selectableItemBackground so the two icons show the platform
            // touch feedback.
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);


            holder.playIcon.setBackgroundResource(outValue.resourceId);
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(clipUrl);
                }
            });

            holder.downloadIcon.setBackgroundResource(outValue.resourceId);
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemRemoved(clipUrl);
                }
            });


            // A positive result, in hours or in last-hour minutes, shows the expiry label and
            // hides the divider; zero or a negative value restores the divider instead.
            int hours = setExpiryText(date, holder.expiryText);
            if (hours > 0) {
                holder.expiryLayout.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.expiryLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.videoLayout.setVisibility(View.GONE);
            holder.expiryLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);

            // Clearing the background and listeners matters because a recycled row may still carry
            // a previous clip's click handlers.
            holder.playIcon.setBackgroundColor(Color.TRANSPARENT);
            holder.playIcon.setOnClickListener(null);

            holder.downloadIcon.setBackgroundColor(Color.TRANSPARENT);
            holder.downloadIcon.setOnClickListener(null);
        }

        return view;
    }


    // Returns the remaining time (hours, or minutes in the last hour) before the clip expires
    private int setExpiryText(Date date, TextView textView) {
        int hours;

        // An unknown date (failed parse) shows the default text and returns 1, so the caller still
        // shows the expiry area.
        if (date == null) {
            hours = 1;
            textView.setText(R.string.event_expiry_text_default);
            textView.setTextColor(context.getResources().getColor(R.color.event_expiry_text));

        } else {
            // Remaining milliseconds are the event time plus 24 hours, minus now. For example, an
            // event 20h30m old leaves 12,600,000 ms, giving 3 hours; one 23h20m old leaves 40
            // minutes and returns 40.
            long expiry = date.getTime() + 24 * 60 * 60 * 1000 - System.currentTimeMillis();

            String label = "";

            // Math.abs lets a clip that expired less than an hour ago also use minutes. Ten
            // minutes past expiry gives -10, while an event 25 hours old gives -1 hour; both are
            // non-positive, so the caller hides the label. Integer division truncates toward zero,
            // so anything within the last minute returns 0.
            if (Math.abs(expiry) < 60 * 60 * 1000) {
                int minutes = (int)(expiry / (60 * 1000));
                label = context.getString(R.string.event_expiry_text_m, minutes);
                hours = minutes;
            } else {
                hours = (int)(expiry / (60 * 60 * 1000));
                label = context.getString(R.string.event_expiry_text_h, hours);
            }


            // Both spans require the formatted label to be at least 17 characters long: characters
            // 0 to 16 take the expiry color and the rest take red.
            Spannable spannable = new SpannableString(label);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.event_expiry_text)), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.event_red_color)), 17, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        }

        return hours;
    }


    /**
     * Holds the child views of one row, looked up once at inflation and kept in the row's tag.
     */
    static class EventViewHolder {
        TextView deviceName;
        TextView typeText;
        TextView descriptionText;
        TextView dateText;
        TextView expiryText;
        ImageView eventIcon;
        ImageView priorityIcon;
        ImageView playIcon;
        ImageView downloadIcon;
        LinearLayout videoLayout;
        View divider;
        RelativeLayout expiryLayout;

    }

}
