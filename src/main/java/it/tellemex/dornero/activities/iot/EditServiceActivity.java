/*
 * Edits a service's name and place. The intent supplies the type label, the Service, its current
 * Place and the places to choose from, and the type label also prefills the name field. The
 * change-place button swaps the save button for a list of those places. Picking one stores it
 * through showPlace and swaps back, while back and the toolbar home arrow go through goBack, which
 * first closes the list and only finishes the activity when no list is shown. Saving hands the
 * current place and typed name to PlaceEditPresenter, and onPlaceNamed shows the new name in the
 * header.
 */
package it.tellemex.dornero.activities.iot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.tellemex.dornero.activities.base.ToolbarActivity;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.presenter2.PlaceEditPresenter;
import it.tellemex.dornero.presenter2.PlaceEditView;
import it.telecomitalia.iotim.R;

import java.util.List;

public class EditServiceActivity extends ToolbarActivity implements PlaceNameView {

    private EditText nameInput;
    private Button saveButton;
    private ListView placeList;
    private List<Place> places;

    private Service service;
    private String serviceType;
    private Place place;
    private PlaceEditView servicePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        // The roomInfo section of the layout is not used by this screen.
        findViewById(R.id.roomInfo).setVisibility(View.GONE);

        placeList = (ListView) findViewById(R.id.placeList);
        final Button modPlace = (Button) findViewById(R.id.changePlace);
        modPlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item position indexes places directly, since the list has no header views
                // and PlaceAdapter has exactly places.size() rows.
                placeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Place place = places.get(i);
                        showPlace(place);

                    }
                });
                placeList.setVisibility(View.VISIBLE);
                // Save stays hidden while the list is open; showPlace and goBack make it visible
                // again.
                saveButton.setVisibility(View.GONE);
                PlaceAdapter adapter = new PlaceAdapter();
                placeList.setAdapter(adapter);
                showTitle(getString(R.string.mod_places));
            }
        });
        modPlace.setVisibility(View.VISIBLE);
        serviceType = getIntent().getStringExtra("extra_name");
        service = (Service) getIntent().getSerializableExtra("extra_service");
        place = (Place) getIntent().getSerializableExtra("place_name");
        // Unchecked cast: the extra is expected to hold a List of Place, and both PlaceAdapter and
        // the item click read this field.
        places = (List<Place>) getIntent().getSerializableExtra("extra_places");

        ((TextView) findViewById(R.id.deviceType)).setText(serviceType);
        ((TextView) findViewById(R.id.nameLabel)).setText(R.string.service_name_label);
        ImageView iv = (ImageView) findViewById(R.id.deviceImage);
        // STBALYT gets its own large icon; every other service type shows the security icon.
        if (service.getServiceType() == ServiceType.STBALYT) {
            iv.setImageResource(R.drawable.ico_alyt_big);
        } else {
            iv.setImageResource(R.drawable.ico_dev_security_big);
        }
        TextView rv = (TextView) findViewById(R.id.placeName);
        rv.setText(place == null ? "-" : place.getName());

        // The place stores its icon id as a string, so it is parsed here, and a non-numeric value
        // throws NumberFormatException. With no place, resource id 0 means no drawable.
        rv.setCompoundDrawablesRelativeWithIntrinsicBounds(place == null ? 0 : DeviceUi.getRoomIcon(Integer.parseInt(place.getIconId())), 0, 0, 0);

        nameInput = (EditText) findViewById(R.id.deviceName);
        nameInput.setText(serviceType);
        saveButton = (Button) findViewById(R.id.btn_edit);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is ignored without any message.
                if (nameInput.getText().length() > 0) {
                    // Only TIMVSS and STBALYT services can be saved; any other type gets a toast
                    // saying the feature is not available.
                    if (service.getServiceType() == ServiceType.TIMVSS || service.getServiceType() == ServiceType.STBALYT) {
                        servicePresenter.savePlace(place, nameInput.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), "Funzionalità non disponibile", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Created after the listeners are attached; the save listener reads servicePresenter only
        // when clicked, after onCreate has returned.
        servicePresenter = new PlaceEditPresenter(this, service, place);
        setupToolbar();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The action bar title is hidden because the centered toolbar_title view shows the
            // title instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

            // Set the centered title
            setTitleView(R.id.toolbar_title);
            showTitle(getString(R.string.action_edit));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        // The home arrow uses the same two-step back behaviour as the back button.
        if (id == android.R.id.home) {
            goBack();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // GONE means the edit view is showing, so back leaves the screen. Otherwise back only
        // closes the place list and restores the edit title and the save button.
        if (placeList.getVisibility() == View.GONE) {
            finish();
        } else {
            saveButton.setVisibility(View.VISIBLE);
            showTitle(getString(R.string.action_edit));
            placeList.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the chosen place in the field that the save button passes to savePlace, then returns
     * from the list to the edit view, showing that place's name and icon.
     */
    public void showPlace(Place place) {
        this.place = place;
        showTitle(getString(R.string.action_edit));
        placeList.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        TextView rv = (TextView) findViewById(R.id.placeName);
        rv.setText(place == null ? "-" : place.getName());

        rv.setCompoundDrawablesRelativeWithIntrinsicBounds(DeviceUi.getRoomIcon(Integer.parseInt(place.getIconId())), 0, 0, 0);
    }

    private class PlaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return places.size();
        }

        /**
         * getItem and getItemId return placeholders; rows are resolved by position against places
         * instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.simple_filter_item, viewGroup, false);
            }

            Place place = places.get(i);
            TextView roomName = (TextView) view.findViewById(R.id.simpleText);
            // The separator line is hidden only on the last row: with 3 places, rows 0 and 1 show
            // it and row 2 does not.
            view.findViewById(R.id.line).setVisibility(i < places.size() - 1 ? View.VISIBLE : View.GONE);
            roomName.setText(place.getName());
            roomName.setCompoundDrawablesWithIntrinsicBounds(DeviceUi.getRoomIcon(Integer.parseInt(place.getIconId())), 0, 0, 0);

            return view;
        }

    }

    @Override
    public void onPlaceNamed(Place place, String new_name) {
        this.serviceType = new_name;
        ((TextView) findViewById(R.id.deviceType)).setText(serviceType);
        // Hide Keyboard
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
