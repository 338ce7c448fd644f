/*
 * A ListView2 whose rows come from a WeightAdapter over the given device list; nothing in this
 * class changes the adapter afterwards.
 */
package it.tellemex.dornero.widgets;

import android.content.Context;

import it.tellemex.dornero.adapters.WeightAdapter;
import it.tellemex.dornero.fragments.alyt.IHealthDevicesFragment;
import it.tellemex.dornero.model.iot.IHealthDevice;

import java.util.List;

/**
 * Weight page of IHealthDevicesFragment: one row per weight measurement.
 */
public class RulesPageView extends ListView2 {

    public RulesPageView(Context context, IHealthDevicesFragment fragment, List<IHealthDevice> weightDevices) {
        super(context);
        // The adapter gets the constructor's context, the same one passed to super.
        setListAdapter(new WeightAdapter(context, weightDevices));
    }
}
