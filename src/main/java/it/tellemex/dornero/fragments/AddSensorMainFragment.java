/*
 * Lets the user pick what to add. Tapping the camera entry reveals a bottom panel and a shadow.
 * The sensor, QR and manual entries hand control to the hosting MainView through showDevices,
 * refreshDevices and showEmptyState, and the sensor entry sets the title first. The host is
 * captured in onAttach, so the activity must implement MainView.
 */
package it.tellemex.dornero.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.MainView;
import it.telecomitalia.iotim.R;

public class AddSensorMainFragment extends BaseFragment{

    private MainView host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (MainView) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_addsensormain, container, false);

        LinearLayout layoutCam = (LinearLayout) v.findViewById(R.id.layoutCam);
        layoutCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the panel up through getView(), which is set once onCreateView has
                // returned, as it has by the time a click arrives; nothing in this class hides the
                // panel again.
                getView().findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.shadow).setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout layoutSensor = (RelativeLayout) v.findViewById(R.id.layoutSensor);
        layoutSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitle(IoTimApplication.getContext().getString(R.string.add_sensor_title));
                host.showDevices();
            }
        });

        RelativeLayout qrAccess = (RelativeLayout) v.findViewById(R.id.qrAccess);
        qrAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.refreshDevices();
            }
        });

        RelativeLayout manualAccess = (RelativeLayout) v.findViewById(R.id.manualAccess);
        manualAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.showEmptyState();
            }
        });


        return v;
    }
}
