/*
 * Lists health readings in a ListView, one row per IHealthDevice entry, showing its time, high and
 * low pressure, and heart rate. getView inflates a row only when no recycled one is offered, then
 * rewrites every field so nothing from a previous reading carries over. The grey vertical line
 * between rows is hidden on the last row only.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.model.iot.IHealthDevice;
import it.telecomitalia.iotim.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PressureAdapter extends BaseAdapter{

    /**
     * May be null; getCount then reports no rows and getItem returns null.
     */
    private List<IHealthDevice> measurements;
    private Context context;

    public PressureAdapter(Context context, List<IHealthDevice> measurements){
        this.context=context;
        this.measurements=measurements;

    }


    @Override
    public int getCount() {
        return measurements==null ? 0 : measurements.size() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return measurements==null || position>=measurements.size() ? null : measurements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        // A recycled row is reused as is; only a missing one is inflated.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_pressure, parent, false);
        }

        View mLine=rowView.findViewById(R.id.line_grey_vert);
        // The connecting line is dropped under the final reading; with 4 readings, only position 3
        // hides it, and the else branch restores it when a recycled last row is reused higher up.
        if(position == measurements.size()-1){
            mLine.setVisibility(View.GONE);
        }
        else{
            mLine.setVisibility(View.VISIBLE);
        }

        TextView date = (TextView) rowView.findViewById(R.id.date_pressure);
        TextView max = (TextView) rowView.findViewById(R.id.txt_pressure_max);
        TextView min = (TextView) rowView.findViewById(R.id.txt_pressure_min);
        TextView pulse = (TextView) rowView.findViewById(R.id.txt_pulse);


        // Day, full Italian month name and year, then a 24-hour time after a dash.
        SimpleDateFormat post = new SimpleDateFormat("dd MMMM yyyy - HH:mm", Locale.ITALIAN);

        // getMeasurementTime is passed to Date, which reads it as milliseconds since the epoch.
        date.setText(post.format(new Date(measurements.get(position).getMeasurementTime())));

        // Placeholder texts stay as "-" when the reading is null.
        String mMax="-";
        SpannableString spannableMax=new SpannableString(mMax);
        String mMin="-";
        SpannableString spannableMin=new SpannableString(mMin);
        String mPulse="-";

        if(measurements.get(position) != null){
            mMax=IoTimApplication.getContext().getString(R.string.pressure_max)+" "+String.valueOf(measurements.get(position).getHighPressure())+" "+IoTimApplication.getContext().getString(R.string.pressure_sigla);
            mMin=IoTimApplication.getContext().getString(R.string.pressure_min)+" "+String.valueOf(measurements.get(position).getLowPressure())+" "+IoTimApplication.getContext().getString(R.string.pressure_sigla);
            // The pulse text is built without a span, so it is shown with no bold part.
            mPulse=IoTimApplication.getContext().getString(R.string.pulse)+" "+String.valueOf(measurements.get(position).getHeartRate());

            // bold from a fixed offset up to the end of the text
            spannableMax = new SpannableString(mMax);
            spannableMax.setSpan(new StyleSpan(Typeface.BOLD), 15, mMax.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            spannableMin = new SpannableString(mMin);
            spannableMin.setSpan(new StyleSpan(Typeface.BOLD), 14, mMin.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }

        // The spannable versions are set so that the bold span is kept.
        max.setText(spannableMax);
        min.setText(spannableMin);
        pulse.setText(mPulse);

        return rowView;
    }

}
