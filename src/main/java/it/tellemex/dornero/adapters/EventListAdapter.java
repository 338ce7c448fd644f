/*
 * Binds IotEvent objects to list rows showing title, description, a day header, a time, a severity
 * icon and optional recording controls. Each event date is parsed from text, and neighbouring rows
 * are compared by day and year. A row shows a header when its day differs from the row above, and
 * a grey separator when the row below falls on the same day. Recording controls appear when
 * enabled for the adapter and the event has a recording; events of the TIMVSS service also get an
 * expiry label and expire 24 hours after the event. Taps on play and download are forwarded to the
 * AlytEventsView listener.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.tellemex.dornero.fragments.alyt.AlytEventsView;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IotEvent;
import it.tellemex.dornero.model.iot.ServiceType;
import it.telecomitalia.iotim.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends BaseAdapter {

    private List<IotEvent> events;
    private Context context;
    /**
     * When false, recording controls are hidden on every row, whatever the event holds.
     */
    private boolean showControls;
    private AlytEventsView listener;

    public EventListAdapter(Context ctx, List<IotEvent>events, boolean showControl, AlytEventsView list){
        this.context = ctx;
        this.events = events;
        this.showControls = showControl;
        this.listener = list;
    }

    @Override
    public int getCount() {
        return events.size();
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
        EventViewHolder holder;

        // Child views are looked up only for new rows, and recycled rows reuse the tagged holder,
        // so every visibility below is set again on each bind.
        if(convertView == null){
            holder = new EventViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.iot_event_item, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.event_title);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.event_description);
            holder.severityIcon = (ImageView) convertView.findViewById(R.id.img_severity);
            holder.dateText = (TextView) convertView.findViewById(R.id.event_date);
            holder.timeText = (TextView) convertView.findViewById(R.id.event_time);
            holder.recLayout = (LinearLayout) convertView.findViewById(R.id.recLayout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.playIcon);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.downloadIcon);
            holder.expiryLabel = (TextView) convertView.findViewById(R.id.expiry_date_label);
            holder.lineView = convertView.findViewById(R.id.line_grey_vert);


            convertView.setTag(holder);
        }else{
            holder = (EventViewHolder) convertView.getTag();
        }

        final IotEvent event = events.get(position);

        holder.titleText.setText(event.getEventTitle());
        holder.descriptionText.setText(event.getEventDescription());

        String eventDate = event.getDate();

        // Dates use a pattern with an RFC 822 zone offset such as +0100. A date that fails to
        // parse jumps to the catch, which hides the header, clears the time and leaves theEvdate
        // null and the day and year at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        SimpleDateFormat displayData = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        int currEvDay = 0;
        int currEvYear = 0;
        Date theEvdate = null;
        try {

            theEvdate = sdf.parse(eventDate);

            Calendar calEv = GregorianCalendar.getInstance();
            calEv.setTime(theEvdate);
            currEvDay = calEv.get(Calendar.DAY_OF_YEAR);
            currEvYear = calEv.get(Calendar.YEAR);

            // The first row always gets a header. Later rows compare only with the row above, so
            // day groups come out right only when events of the same day sit next to each other in
            // the list.
            boolean displayDateHeader = true;
            //controllo se ho un evento precedente e confronto il giorno
            if(position > 0){
                String lastdate = events.get(position - 1).getDate();
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                Date d = sdf2.parse(lastdate);

                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(d);
                int currDay = cal.get(Calendar.DAY_OF_YEAR);

                // The header appears only when the previous event falls on a different day of the
                // year or in a different year.
                displayDateHeader = currDay != currEvDay || cal.get(Calendar.YEAR) != calEv.get(Calendar.YEAR);
            }

            holder.dateText.setVisibility(displayDateHeader ? View.VISIBLE : View.GONE);
            // The header text is set even while hidden, as day, full month name and year in the
            // default locale.
            holder.dateText.setText(displayData.format(theEvdate));

            // ora
            Date aDate = theEvdate;
            Calendar calendar = Calendar.getInstance();
            int currDay = calendar.get(Calendar.DAY_OF_YEAR);
            boolean isToday = currEvDay == currDay;

            long now = System.currentTimeMillis();
            // Yields the event's hour and minute in 24-hour form.
            String dateText = formatTime(aDate, isToday, now);
            holder.timeText.setText(dateText);
        } catch (Exception e) {
            e.printStackTrace();
            holder.dateText.setVisibility(View.GONE);
            holder.timeText.setText("");
        }



        String category = event.getCategory();
        String listType = event.getListType();

        // Controls need the adapter flag plus either a non-empty register URL or a record id.
        if(showControls) {
            holder.recLayout.setVisibility(View.VISIBLE);
            if( (event.getRegisterUrl() != null && event.getRegisterUrl().length() > 0) || event.getRecordId() != null) {
                // controllare expired
                boolean expired = false;

                // Only TIMVSS events can expire. For them the expiry label is filled in, and the
                // whole control row is hidden once the recording is past its lifetime; the
                // download icon and the label are shown only for TIMVSS.
                if(event.getServiceType() == ServiceType.TIMVSS) {
                    expired = updateExpiryLabel(theEvdate, holder.expiryLabel);
                }
                if(expired){
                    holder.recLayout.setVisibility(View.GONE);
                } else {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(event.getServiceType() == ServiceType.TIMVSS ? View.VISIBLE : View.GONE);
                    holder.expiryLabel.setVisibility(event.getServiceType() == ServiceType.TIMVSS ? View.VISIBLE : View.GONE);
                }

            } else {
                holder.recLayout.setVisibility(View.GONE);
            }
        } else {
            holder.recLayout.setVisibility(View.GONE);
        }

            // Intrusion alarms, matched case-insensitively on either the category or the list
            // type, get the red icon and title color, and every other event gets gray.
            if((category!= null && category.equalsIgnoreCase("ALARM_INTRUSION")) || (listType != null && listType.equalsIgnoreCase("ALARM_INTRUSION"))) {
                holder.severityIcon.setImageResource(R.drawable.ico_evento_rosso);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.event_red_color));
            } else {
                holder.severityIcon.setImageResource(R.drawable.ico_evento_grigio);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.event_gray_color));
            }

        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For STBALYT events the service id becomes the action target, and a new
                // AlytDevice is filled from the event. It gets the camera id, type 402 for dlink
                // cameras and 400 otherwise, the screenshot as its name and the record id as its
                // uid. Other services send the register URL with an unfilled device.
                AlytDevice dev = new AlytDevice();
                String actionUrl = event.getRegisterUrl();
                if(event.getServiceType() == ServiceType.STBALYT) {
                    actionUrl = event.getServiceId();
                    dev.setOtherID(event.getCameraId());

                    dev.setDeviceType((event.getDeviceCategory() != null && event.getDeviceCategory().equals("dlink")) ? 402 : 400);
                    dev.setDeviceName(event.getScreenshot());
                    dev.setUid(event.getRecordId());
                }

                listener.onAlytEvents(actionUrl, event.getServiceType(), dev);
            }
        });

        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the event's register URL to the listener's onEventError.
                listener.onEventError(event.getRegisterUrl());
            }
        });

        //gestisco la riga grigia tra gli elementi
        if(position == this.events.size()-1){
            holder.lineView.setVisibility(View.GONE);
        } else {
            String nextDate = events.get(position + 1).getDate();
            try {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                Date aDate = sdf2.parse(nextDate);
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(aDate);
                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

                holder.lineView.setVisibility( currEvDay == dayOfYear && currEvYear == calendar.get(Calendar.YEAR) ? View.VISIBLE : View.GONE);

            } catch (Exception e){
                e.printStackTrace();
                holder.lineView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    // Shows the remaining validity of a recording; returns true once it is older than a day.
    private boolean updateExpiryLabel(Date aDate, TextView textView) {
        boolean expired;
        // A missing date, as after a parse failure, shows the default text and never counts as
        // expired.
        if(aDate == null){
            textView.setText(R.string.event_expiry_text_default);
            textView.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
            expired = false;
        } else {
            // Remaining lifetime in milliseconds is the event time plus 86,400,000 (24 hours)
            // minus now. An event 2 hours old leaves 79,200,000 ms, shown as 22 hours; one 23.5
            // hours old leaves 1,800,000 ms, shown as 30 minutes; zero or less counts as expired.
            long evDate = aDate.getTime() + (3600 * 24000) - System.currentTimeMillis();

            if(evDate > 0) {
                String textMeno = "";

                // Under one hour the value is whole minutes, otherwise whole hours, both rounded
                // down by integer division.
                if (Math.abs(evDate) < 3600000) {
                    int min = (int) (evDate / 60000);
                    textMeno = context.getString(R.string.iot_event_expiry_text_m, min);

                } else {
                    int h = (int) (evDate / 3600000);
                    textMeno = context.getString(R.string.iot_event_expiry_text_h, h);
                }
                // Four spans color fixed character ranges alternately with the expiry color and
                // red, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Because the offsets are fixed, the
                // formatted string must be at least 37 characters long for these spans to fit.
                SpannableString ss1 = new SpannableString(textMeno);
                ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.event_expiry_text));
                ss1.setSpan(span1, 0, 22, 33);

                ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.event_red_color));
                ss1.setSpan(span2, 22, 31, 33);

                ForegroundColorSpan span3 = new ForegroundColorSpan(context.getResources().getColor(R.color.event_expiry_text));
                ss1.setSpan(span3, 31, 37, 33);

                ForegroundColorSpan span4 = new ForegroundColorSpan(context.getResources().getColor(R.color.event_red_color));
                ss1.setSpan(span4, 37, textMeno.length(), 33);
                textView.setText(ss1);

                expired = false;
            } else {
                expired = true;
            }

        }
        return expired;
    }

    private String formatTime(Date aDate, boolean isToday, long now) {
        String dateText;
        // The 24-hour pattern shows 9:05 pm as 21:05.
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm", Locale.getDefault());

        dateText = isToday ? smf.format(aDate) : smf.format(aDate);


        return dateText;
    }

    /**
     * Swaps in a new list by reference and rebinds every row, which also recomputes headers and
     * separators from the new neighbours.
     */
    public void setEvents(List<IotEvent> newEvents){
        this.events = newEvents;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views, so lookups happen only when the row is first inflated.
     */
    private static class EventViewHolder{
        TextView titleText;
        TextView descriptionText;
        ImageView severityIcon;
        TextView dateText;
        TextView timeText;
        TextView expiryLabel;
        LinearLayout recLayout;
        ImageView playIcon;
        ImageView downloadIcon;
        View lineView;
    }
}
