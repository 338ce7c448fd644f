/*
 * Lists the Alyt cameras passed in, lets the user tick some, saves the ticked ids on the server,
 * then replaces itself with a view of just those cameras. newInstance puts the camera list and the
 * Alyt id into the arguments, and onAttach reads them back. The adapter reports each tick through
 * onSelected into selectedIds. The continue button then calls sendSaveRequest, and Volley answers
 * through onResponse or onErrorResponse. handleResponse branches on the server's result code. The
 * host must be an AddAlytCameraActivity, because the request takes its category from that
 * activity.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.AddAlytActivity;
import it.tellemex.dornero.activities.iot.AddAlytCameraActivity;
import it.tellemex.dornero.adapters.AlytDeviceAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.networking.request.iot.SaveIpCamListRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.SaveIpCamListResponse;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is both the success and error listener of its own request, and the adapter's
 * selection listener.
 */
public class AvailableAlytCamFragment extends BaseFragment implements Response.Listener, Response.ErrorListener, RuleSelectionListener
{
    public static String ipCamListKey = "ipcam_list";
    private static final String logTag = AvailableAlytCamFragment.class.getName();

    private List<AlytDevice> devices;
    private String alytId;
    /**
     * Ids of ticked cameras, in tick order. onSelected writes them, and sendSaveRequest and
     * showCamerasFragment read them.
     */
    private List<String> selectedIds = new ArrayList<String>();

    @Override
    public void onResponse( Object feedObject )
    {
        // Volley delivers the parsed response as Object; every success is treated as a
        // BaseResponse.
        handleResponse( ( BaseResponse ) feedObject );
    }

    public static AvailableAlytCamFragment newInstance(List<AlytDevice> list, String alytId)
    {
        AvailableAlytCamFragment sf = new AvailableAlytCamFragment();
        Bundle args = new Bundle();
        // Both values are needed. If either is null, no arguments are set and onAttach leaves
        // devices and alytId null.
        if (list != null && alytId != null)
        {
            // The cast throws ClassCastException if the given List implementation is not
            // Serializable.
            args.putSerializable( ipCamListKey, (Serializable) list );
            args.putSerializable( AddAlytActivity.serviceIdKey, alytId );
            sf.setArguments( args );
        }
        return sf;

    }
    
    @Override
    public void onAttach( Context activity )
    {
        super.onAttach( activity );
        Bundle args = getArguments();
        if (args != null)
        {
            this.devices = (List<AlytDevice>) args.getSerializable( ipCamListKey );
            this.alytId = (String) args.getSerializable( AddAlytActivity.serviceIdKey );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View rootView = inflater.inflate( R.layout.activity_list_available_alyt_cam_fragment, container, false );
        
        ListView listView = (ListView) rootView.findViewById( R.id.list_alyt_cam );
        
        // Passing this makes the adapter call onSelected when a camera's checkbox changes.
        AlytDeviceAdapter adapter = new AlytDeviceAdapter( devices, getActivity(), this );
        
        listView.setAdapter( adapter );
        
        rootView.findViewById( R.id.btn_continue ).setOnClickListener( new    View.OnClickListener()
        {   
            @Override
            public void onClick( View v )
            {
                // With nothing ticked, the button does nothing and no request is sent.
                if(selectedIds.size()!=0){
                    sendSaveRequest();
                }
            }
        } );
        TextView txt = (TextView) getActivity().findViewById(R.id.title);
        txt.setText( R.string.add_alyt_found );
        
        return rootView;
    }

    @Override
    public void onSelected( String alytId, Boolean isChecked )
    {
        try
        {
            // Ticking appends the id; unticking removes the entries equal to it.
            if ( isChecked )
            {
                selectedIds.add( alytId );
            }
            else
            {
                for ( String id : selectedIds )
                {
                    if ( alytId.equals( id ) )
                    {
                        selectedIds.remove( id );
                    }
                }
            }
        }
        catch ( Exception e )
        {
            // Exceptions are only printed, so a failed update leaves selectedIds as it was at that
            // point.
            e.printStackTrace();
        }
    }

    public void sendSaveRequest()
    {
        // The progress indicator opened here is closed by whichever callback answers, success or
        // error.
        showProgress( getString( R.string.operation_loading ) );
        
        // The cast requires the host to be AddAlytCameraActivity, the only source of the category
        // sent.
        SaveIpCamListRequest request = new SaveIpCamListRequest(
                        ( this.alytId ), 
                        selectedIds,
                        ((AddAlytCameraActivity)getActivity()).getCategory(),
                        this, this );
        
        // The request is queued under the response class name as its tag.
        IoTimApplication.getNetworkManager().addToRequestQueue( request, SaveIpCamListResponse.class.getName() );
        
        Logger.logInfo( logTag, "Request:" + new String(request.getBody()) );
    }
    
    @Override
    public void onErrorResponse( VolleyError error )
    {
        // Progress is hidden before the attachment check, so it is cleared even when the fragment
        // has been detached.
        hideProgress();
        // Alerts need a live activity, so an error arriving after detachment is silently dropped.
        if ( getActivity() != null && isAdded() )
        {
            Logger.logInfo( logTag, "error: " + error.getMessage() );

            // A missing connection gets its own message. Any other error logs the server body when
            // one exists and shows a generic message.
            if ( error instanceof NoConnectionError )
            {
                showAlert( IoTimApplication.getContext().getString( R.string.alert_error_title ), IoTimApplication.getContext().getString( R.string.alert_no_connection ),
                                null, null, IoTimApplication.getContext().getString( R.string.alert_btn_ok ), new DialogInterface.OnClickListener()
                                {
                                    public void onClick( DialogInterface dialog, int which )
                                    {

                                    }
                                } );
            }
            else
            {
                if ( error.networkResponse != null )
                    Logger.logInfo( logTag, new String( error.networkResponse.data ) );
                showAlert( IoTimApplication.getContext().getString( R.string.alert_error_title ), IoTimApplication.getContext().getString( R.string.alert_generic_error_message ),
                                null, null, IoTimApplication.getContext().getString( R.string.alert_btn_ok ), new DialogInterface.OnClickListener()
                                {
                                    public void onClick( DialogInterface dialog, int which )
                                    {

                                    }
                                } );
            }
        }
    }

    public void handleResponse( BaseResponse response )
    {
        // Like the error path, this runs before the attachment check so progress never stays
        // visible.
        hideProgress();

        Logger.logInfo( logTag, "onResponse: " + response );

        if ( getActivity() != null && isAdded() )
        {
            // Code 0 shows the saved cameras and code 6 opens the home screen. Any other code
            // shows the server's own message.
            switch ( response.getResult().getCode() )
            {
                case 0:
                    /*get to the fragment with the uploaded cams*/
                    showCamerasFragment();
                    
                    break;
                case 6:

                    openHomeScreen();
                    break;
                default:
                    
                    showAlert( IoTimApplication.getContext().getString( R.string.alert_error_title ), response.getResult().getMessage(), null, null, IoTimApplication.getContext().getString( R.string.alert_btn_ok ),
                                    new DialogInterface.OnClickListener()
                                    {

                                        @Override
                                        public void onClick( DialogInterface dialog, int which )
                                        {

                                        }
                                    } );
            }
        }
    }
    
    /**
     * Keeps the devices whose real id is among the ticked ids, in the order of devices, not tick
     * order. The break adds each device at most once. For example, devices A("1"), B("2"), C("3")
     * with selection ["3","1"] give [A, C].
     */
    public void showCamerasFragment(){
        
        /* Create a new list with the selected cams */
        
        List<AlytDevice> preview = new ArrayList<AlytDevice>();
        for(AlytDevice alyt : devices){
            for(String id : selectedIds){
                if(id.equals(alyt.getRealId())){
                    preview.add(alyt);
                    break;
                }
            }
        }
        // Replaces whatever sits in container_alytcamera_fragment, which must exist in the host
        // layout.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace( R.id.container_alytcamera_fragment, AlytCameraListFragment.newInstance(preview, this.alytId), AlytCameraListFragment.class.getName() );
        fragmentTransaction.commit();
    }
    
    
}
