/*
 * Shows one Alyt device in a list and closes the host activity with a result code when the user
 * continues. newInstance stores the device JSON in the arguments. onAttach parses it into a
 * one-element list, and onCreateView hands that list to the adapter. Each time the view is built,
 * the fragment also sets the host's title and records a tracking event.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import it.tellemex.dornero.adapters.AlytSimpleAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.TrackObject;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlytDevicesFragment extends BaseFragment
{
    /**
     * Bundle key under which newInstance stores the device JSON and onAttach reads it back.
     */
    public static String listKey = "list_alyt";

    /**
     * Holds exactly one parsed device after onAttach, or stays null when the fragment was created
     * without arguments.
     */
    private List<AlytDevice> devices;

    public static AlytDevicesFragment newInstance( String alyt )
    {
        AlytDevicesFragment sf = new AlytDevicesFragment();
        // A null string leaves the arguments unset, so onAttach skips parsing and the adapter
        // receives a null list.
        if ( alyt != null )
        {
            Bundle args = new Bundle();
            args.putString( listKey, alyt );
            sf.setArguments( args );
        }
        return sf;

    }

    @Override
    public void onAttach( Context activity )
    {
        super.onAttach( activity );
        Bundle args = getArguments();
        if ( args != null )
        {
            if ( args.containsKey( listKey ) )
            {

                this.devices = new ArrayList<AlytDevice>();

                // Gson maps the whole JSON string to a single AlytDevice, so the list never holds
                // more than one entry.
                this.devices.add( new Gson().fromJson( args.getString( listKey ), AlytDevice.class ) );

            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View rootView = inflater.inflate( R.layout.fragment_alyt_devices_aviable, container, false );

        ListView listView = (ListView) rootView.findViewById( R.id.list_alyt );

        // The list was filled in onAttach, which the fragment lifecycle runs before onCreateView.
        AlytSimpleAdapter adapter = new AlytSimpleAdapter( devices, getActivity() );

        listView.setAdapter( adapter );

        rootView.findViewById( R.id.btn_continue ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // result code telling the caller that the Alyt has been added
                getActivity().setResult( 35441 );
                getActivity().finish();
            }
        } );
        // The title view is looked up in the host activity's layout, not in rootView, so the
        // activity must contain R.id.title.
        TextView txt = (TextView) getActivity().findViewById( R.id.title );
        txt.setText( R.string.add_alyt_found );
        // The event is sent on every view creation, so recreating the view records the addition
        // again.
        HashMap<String, Object> other = new HashMap<>();
        other.put( getString( R.string.tracking_dev_name ), getString( R.string.alyt_name ) );
        AnalyticsTracker.trackAction( new TrackObject( getString( R.string.tracking_dev_added ), other ) );
        return rootView;
    }
}
