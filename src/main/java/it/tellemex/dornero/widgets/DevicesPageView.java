/*
 * Builds the page from the given measurement list through a PressureAdapter; setListAdapter keeps
 * that adapter, so refreshList can redraw the page after the list changes.
 */
package it.tellemex.dornero.widgets;

import android.content.Context;

import it.tellemex.dornero.adapters.PressureAdapter;
import it.tellemex.dornero.fragments.alyt.IHealthDevicesFragment;
import it.tellemex.dornero.model.iot.IHealthDevice;

import java.util.List;

/**
 * Pressure page of IHealthDevicesFragment: one row per blood pressure measurement.
 */
public class DevicesPageView extends ListView2 {

    public DevicesPageView(Context context, IHealthDevicesFragment fragment, List<IHealthDevice> pressureDevices) {
        super(context);
        setListAdapter(new PressureAdapter(context, pressureDevices));
    }
}
