/*
 * Lists scenarios as single text rows with each scenario's icon at the start, and reports the
 * scenario of a tapped row to the ScenarioSelectListener.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.ScenarioSelectListener;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.Scenario;
import it.telecomitalia.iotim.R;

import java.util.List;

public class ScenarioFilterAdapter extends BaseAdapter {

    private List<Scenario> scenarios;
    private ScenarioSelectListener listener;

    public ScenarioFilterAdapter(ScenarioSelectListener listener, List<Scenario> scenarios) {
        this.listener = listener;
        this.scenarios = scenarios;
    }

    @Override
    public int getCount() {
        // The list must be non-null here.
        return scenarios.size();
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

        if (convertView == null) {

            // The inflater comes from the application context, not from the parent view.
            LayoutInflater inflater = (LayoutInflater) IoTimApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.simple_filter_item, parent, false);
        }

        final Scenario scenario = scenarios.get(position);
        TextView nameView = (TextView)convertView.findViewById(R.id.simpleText);

        nameView.setText(scenario.getName());
        // A relative start drawable puts the icon on the left in left-to-right layouts and on the
        // right in right-to-left ones; the zeros leave the top, end and bottom empty.
        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(DeviceUi.getScenarioIcon(scenarios.get(position).getIcon()), 0, 0, 0);

        // The listener is replaced on every bind, so a recycled row reports the scenario it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onScenarioSelected(scenario);

            }
        });

        return convertView;

    }
}
