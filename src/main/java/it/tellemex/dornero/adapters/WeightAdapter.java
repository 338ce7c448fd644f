/*
 * ListView adapter showing weight measurements, one row per IHealthDevice with its measurement
 * time formatted in Italian and its weight in kilograms. Rows reuse recycled views but look up
 * their text views again on each bind.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.tellemex.dornero.model.iot.IHealthDevice;
import it.telecomitalia.iotim.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeightAdapter extends BaseAdapter {

    private List<IHealthDevice> weights;
    private Context context;

    public WeightAdapter(Context context, List<IHealthDevice> weights) {
        this.context = context;
        this.weights = weights;
    }

    @Override
    public int getCount() {
        return weights == null ? 0 :  weights.size();
    }

    @Override
    public Object getItem(int i) {
        return weights != null && i < weights.size() ? weights.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if(view == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_weight, viewGroup, false);
        }

        // The vertical grey line is hidden on the last row only; e.g. with 3 entries, row 2 has
        // none.
        view.findViewById(R.id.line_grey_vert).setVisibility(i == weights.size()-1 ? View.GONE : View.VISIBLE);

        TextView dateText = view.findViewById(R.id.date_weight);
        TextView weightText = view.findViewById(R.id.txt_weight);

        // The measurement time goes to Date as epoch milliseconds and is shown as day, full
        // Italian month name and year, then 24-hour time.
        dateText.setText((new SimpleDateFormat("dd MMMM yyyy - HH:mm", Locale.ITALIAN)).format(new Date(weights.get(i).getMeasurementTime())));
        // The weight is shown in its default string form followed by " Kg".
        weightText.setText(String.valueOf(weights.get(i).getWeight()) + " Kg");

        return view;
    }
}
