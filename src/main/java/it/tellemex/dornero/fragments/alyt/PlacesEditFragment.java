/*
 * Edit screen for the user's places, where each place can be renamed, given one of five icons, or
 * deleted, and new places can be added. The list arrives as JSON in the arguments. Edits are
 * written straight into the Place objects and recorded by list position in modifiedPlaces. The
 * toolbar confirm button hands only the changed places to the host's showPlaces. Deleting and
 * adding go through activities launched for a result, and onActivityResult routes their answers
 * back to the host. The host must implement IoTDeviceView and extend AppCompatActivity.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.iot.NewPlaceActivity;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.telecomitalia.iotim.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlacesEditFragment extends BaseFragment
{

    /**
     * Filled from the arguments in onAttach, replaced by updatePlaces, and appended to when a new
     * place comes back.
     */
    private List<Place> places;
    private TextView emptyView;
    /**
     * The host activity, cast once in onAttach and used for every hand-off of places and
     * selection.
     */
    private IoTDeviceView host;
    private View rootView;
    /**
     * Maps list position to the edited Place. A later edit at the same position overwrites the
     * earlier entry.
     */
    private SparseArray<Place> modifiedPlaces = new SparseArray<>();

    /**
     * Position of the last place whose delete dialog was opened, kept because the answer arrives
     * later in onActivityResult.
     */
    private int selectedPosition;

    public static PlacesEditFragment newInstance( List<Place> id )
    {
        PlacesEditFragment sf = new PlacesEditFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        // The list travels as a JSON string under "kitExtra", which onAttach turns back into Place
        // objects.
        String json = gson.toJson( id );
        args.putString( "kitExtra", json );
        sf.setArguments( args );
        return sf;
    }

    @Override
    public void onAttach( Context activity )
    {
        super.onAttach( activity );
        Bundle args = getArguments();
        if ( args != null )
        {
            // The anonymous TypeToken subclass keeps the generic type List<Place>, so Gson builds
            // Place elements rather than plain maps.
            Type type = new TypeToken<List<Place>>()
            {
            }.getType();
            places = new Gson().fromJson( args.getString( "kitExtra" ), type );
        }
        // Throws ClassCastException if the activity does not implement IoTDeviceView.
        host = (IoTDeviceView) getActivity();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        rootView = inflater.inflate( R.layout.fragment_mod_places, container, false );
        // Both calls look up views in rootView, so they must follow inflation.
        setupToolbar();
        setActionButtonText( R.id.toolbar_button, R.string.edit_room_confirm );
        Button newPlaceButton = (Button) rootView.findViewById( R.id.btn_confirm_mod );
        newPlaceButton.setVisibility( View.VISIBLE );
        emptyView = (TextView) rootView.findViewById( R.id.emptyText );
        ListView placesListView = (ListView) rootView.findViewById( R.id.list_places );
        placesListView.setAdapter( new PlaceAdapter() );
        // ListView takes the divider height in pixels, not dp.
        placesListView.setDividerHeight( 20 );
        // The empty text is only ever shown here, never hidden; updatePlaces handles both
        // directions.
        if ( places.size() == 0 )
        {
            emptyView.setVisibility( View.VISIBLE );
        }
        newPlaceButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The answer reaches onActivityResult, which matches on the result code rather
                // than on this request code of 0.
                launchActivityForResult( NewPlaceActivity.class, null, 0 );
            }
        } );
        return rootView;
    }

    /**
     * Rebuilds the adapter so rows read the new list, and toggles the empty text either way. It
     * needs rootView and emptyView, so it is valid only after onCreateView.
     */
    public void updatePlaces( List<Place> newPlaces )
    {
        places = newPlaces;
        ListView placesListView = (ListView) rootView.findViewById( R.id.list_places );
        placesListView.setAdapter( new PlaceAdapter() );
        if ( places.size() == 0 )
        {
            emptyView.setVisibility( View.VISIBLE );
        }
        else
        {
            emptyView.setVisibility( View.GONE );
        }
    }

    protected void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) rootView.findViewById( R.id.toolbar );
        // A layout without a toolbar skips all of this, including the back-arrow handling.
        if ( toolbar != null )
        {
            ( (AppCompatActivity) getActivity() ).setSupportActionBar( toolbar );
            ( (AppCompatActivity) getActivity() ).getSupportActionBar().setDisplayShowTitleEnabled( false );
            TextView txt = (TextView) rootView.findViewById( R.id.toolbar_title );
            txt.setVisibility( View.VISIBLE );
            txt.setText( getString( R.string.mod_places ) );
            txt.setTextColor( getResources().getColor( R.color.colorPrimary ) );
            txt.setTextSize( 20 );
            toolbar.setNavigationIcon( R.drawable.back_arrow );
            toolbar.setNavigationOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // The back arrow swaps in the dashboard instead of popping the back stack.
                    openDashboard();
                }
            } );
        }
    }

    /**
     * Makes linearLayout6 in the host visible again, then puts a HomeFragment in container_dash,
     * built from the host's places and selected index.
     */
    public void openDashboard()
    {
        getActivity().findViewById( R.id.linearLayout6 ).setVisibility( View.VISIBLE );
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace( R.id.container_dash, HomeFragment.newInstance( host.getPlaces(), host.getSelectedIndex() ), HomeFragment.class.getName() );
        fragmentTransaction.commit();
    }

    /**
     * Besides styling the button, the override attaches the confirm action that hands edited
     * places to the host.
     */
    @Override
    public void setActionButtonText( int id, int txt )
    {
        Button toolbarButton = ( (Button) rootView.findViewById( id ) );
        toolbarButton.setVisibility( View.VISIBLE );
        toolbarButton.setText( IoTimApplication.getContext().getString( txt ) );
        toolbarButton.setTextColor( getResources().getColor( R.color.iotim_green ) );
        toolbarButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Positions 0 to size-1 are walked, so the changed places come out in list order.
                // Edits at positions 2 then 0 give [place0, place2], and no edits give an empty
                // list.
                List<Place> modifiedPlaceList = new ArrayList<>();
                for ( int i = 0; i < places.size(); i++ )
                {
                    Place place = modifiedPlaces.get( i, null );
                    if ( place != null )
                    {
                        modifiedPlaceList.add( place );
                    }
                }
                host.showPlaces( modifiedPlaceList );
            }
        } );
    }

    /**
     * Reads the places field on every call, so pointing places at a new list needs a new adapter,
     * which is what updatePlaces does.
     */
    private class PlaceAdapter extends BaseAdapter
    {

        LayoutInflater inflater;

        public PlaceAdapter()
        {
            inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        @Override
        public int getCount()
        {
            return places.size();
        }

        @Override
        public Object getItem( int position )
        {
            return places.get( position );
        }

        @Override
        public long getItemId( int position )
        {
            // Every row reports id 0; rows are identified only by position.
            return 0;
        }

        @Override
        public View getView( final int position, View row, ViewGroup viewGroup )
        {
            // Recycled rows are reused, so all their state (watcher, highlights, listeners) is
            // reset below.
            if ( row == null )
            {
                row = inflater.inflate( R.layout.list_item_mod_places, viewGroup, false );
            }

            EditText txt_name = (EditText) row.findViewById( R.id.txt_name_place );

            // The watcher is kept in the view's tag so a recycled row can drop its previous
            // watcher. Otherwise setText would fire it and write this name into another position's
            // Place.
            TextWatcher placeTextWatcher = (TextWatcher) txt_name.getTag();

            if ( placeTextWatcher != null )
            {
                txt_name.removeTextChangedListener( placeTextWatcher );
            }

            // The text is set while no watcher is attached, so loading the name does not count as
            // an edit.
            txt_name.setText( places.get( position ).getName() );

            final EditText nameInput = txt_name;

            TextWatcher textWatcher = new TextWatcher()
            {
                public void beforeTextChanged( CharSequence s, int start, int count, int after )
                {

                }

                public void onTextChanged( CharSequence s, int start, int before, int count )
                {

                }

                // An empty field is ignored and the Place keeps its last non-empty name. Only a
                // real change renames the Place and records its position.
                public void afterTextChanged( Editable s )
                {
                    String name = nameInput.getText().toString();
                    if ( !TextUtils.isEmpty( name ) )
                    {
                        Place place = places.get( position );
                        if ( !name.equals( place.getName() ) )
                        {
                            place.setName( name );
                            modifiedPlaces.put( position, place );
                        }
                    }
                }
            };

            txt_name.addTextChangedListener( textWatcher );
            txt_name.setTag( textWatcher );

            final ImageButton p1 = (ImageButton) row.findViewById( R.id.imagePlace1 );
            final ImageButton p2 = (ImageButton) row.findViewById( R.id.imagePlace2 );
            final ImageButton p3 = (ImageButton) row.findViewById( R.id.imagePlace3 );
            final ImageButton p4 = (ImageButton) row.findViewById( R.id.imagePlace4 );
            final ImageButton p5 = (ImageButton) row.findViewById( R.id.imagePlace5 );

            // All five buttons start azure because a recycled row may still show the highlight of
            // another place.
            p1.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
            p2.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
            p3.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
            p4.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
            p5.setBackgroundColor( getResources().getColor( R.color.azure_item ) );

            if ( places.get( position ).getIconId() == null )
            {
                // The default "0" is written into the Place but not recorded in modifiedPlaces, so
                // it is sent only if something else changes.
                places.get( position ).setIconId( "0" );
            }

            // Icon ids "0" to "4" highlight buttons p1 to p5. Any other id leaves all five azure.
            switch ( places.get( position ).getIconId() )
            {
                case "0":
                    p1.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    break;
                case "1":
                    p2.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    break;
                case "2":
                    p3.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    break;
                case "3":
                    p4.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    break;
                case "4":
                    p5.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    break;
            }

            p1.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View v )
                {
                    // Each icon button follows the same steps: highlight itself, set its icon id,
                    // record the place, and reset the other four to azure.
                    p1.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    Place place = places.get( position );
                    place.setIconId( "0" );
                    modifiedPlaces.put( position, place );
                    p2.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p3.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p4.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p5.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                }
            } );

            p2.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View v )
                {
                    p2.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    Place place = places.get( position );
                    place.setIconId( "1" );
                    modifiedPlaces.put( position, place );
                    p1.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p3.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p4.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p5.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                }
            } );

            p3.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    p3.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    Place place = places.get( position );
                    place.setIconId( "2" );
                    modifiedPlaces.put( position, place );
                    p2.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p1.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p4.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p5.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                }
            } );

            p4.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    p4.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    Place place = places.get( position );
                    place.setIconId( "3" );
                    modifiedPlaces.put( position, place );
                    p2.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p3.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p1.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p5.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                }
            } );

            p5.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View v )
                {
                    p5.setBackgroundColor( getResources().getColor( R.color.iotim_green ) );
                    Place place = places.get( position );
                    place.setIconId( "4" );
                    modifiedPlaces.put( position, place );
                    p2.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p3.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p4.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                    p1.setBackgroundColor( getResources().getColor( R.color.azure_item ) );
                }
            } );

            TextView deletePlace = (TextView) row.findViewById( R.id.deletePlace );

            deletePlace.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    showDeleteDialog( position );
                }
            } );

            return row;
        }
    }

    /**
     * A place is deletable only when it holds no services besides IHEALTH and TIMTAG, or has no
     * service list. For example, [IHEALTH, TIMTAG] counts 0 and is deletable with request code 13.
     * One other service counts 1 and gets code 12 with the device-related button text.
     */
    private void showDeleteDialog( int position )
    {
        selectedPosition = position;
        Place place = places.get( position );
        boolean deletable = true;
        if ( place.getServices() != null )
        {
            int counter = 0;
            for ( Service service : place.getServices() )
            {
                if ( service.getServiceType() != ServiceType.IHEALTH && service.getServiceType() != ServiceType.TIMTAG )
                    counter++;
            }
            deletable = counter == 0;
        }
        String text = deletable ? getString( R.string.delete_place_subtitle, place.getName() ) : getString( R.string.delete_place_subtitle_ko );
        String button = deletable ? getString( R.string.action_delete ).toUpperCase() : getString( R.string.delete_place_device_txt );
        int requestCode = deletable ? 13 : 12;
        // These extras configure the dialog's text, button, title, icon and cancel option.
        Bundle info = new Bundle();
        info.putString( "button_dialog", button );
        info.putString( "text_dialog", text );
        info.putString( "title_dialog", getString( R.string.delete_place_title ) );
        info.putInt( "image_resource", R.drawable.ico_popup_alert );
        info.putBoolean( "show_cancel", true );
        launchActivityForResult( AlertIotDialogActivity.class, info, requestCode );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // 31459: dialog confirmed, 14: a new place was created
        if ( resultCode == 31459 )
        {
            // Code 13, a deletable place, asks the host to act on that position. Code 12 returns
            // to the dashboard and selects the place there.
            if ( requestCode == 13 )
                host.showCount( selectedPosition );
            else if ( requestCode == 12 )
            {
                openDashboard();
                host.setSelectedIndex( selectedPosition );
            }
        }
        else if ( resultCode == 14 )
        {
            // A created place must come back as a Serializable "place" extra in a non-null intent.
            Place place = (Place) data.getSerializableExtra( "place" );
            // Starts a new list if places was never set, before appending and refreshing the rows
            // and the empty text.
            if ( places == null )
                places = new ArrayList<>();
            places.add( place );
            updatePlaces( places );
            host.showPlace( place );
        }
        super.onActivityResult( requestCode, resultCode, data );
    }
}
