/*
 * Shows a map screen for viewing, creating, editing and deleting circular geofences around an
 * origin position given in the launching Intent. onCreate reads the origin, name and fence list
 * from the Intent, starts reverse-geocoding tasks for the origin and each fence, and requests the
 * map; onMapReady then builds the list adapter, location layer, info windows and origin marker.
 * Create, edit and delete requests go to the presenter in geofenceService, and the GeofenceView
 * callbacks (addGeofence, replaceGeofence, removeGeofence, showGeofenceState) update the shared
 * geofences list, markers and radius circle. The editing flag, selectedFence, tempMarker and
 * fenceMarker decide which marker the radius bar, save button and geocoding results act on.
 */
package it.tellemex.dornero.activities.iot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.GeofenceView;
import it.tellemex.dornero.adapters.GeofenceAdapter;
import it.tellemex.dornero.model.iot.Geofence;
import it.tellemex.dornero.model.iot.LastLocation;
import it.tellemex.dornero.presenter2.GeofencePresenter;
import it.tellemex.dornero.presenter2.GeofenceActions;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeofenceActivity extends BaseActivity
        implements OnMapReadyCallback, GeofenceView {

    public static final String TAG = GeofenceActivity.class.getSimpleName();
    /**
     * Shown in turn with fenceModifyLayout: showModifyLayout hides this summary and shows the
     * editor, and hideModifyLayout does the reverse.
     */
    LinearLayout fenceSummaryLayout;
    ConstraintLayout fenceModifyLayout;
    /**
     * Fence being edited or asked to delete; null while a new fence is being created, which is how
     * the save button chooses between saveFence and createFence.
     */
    Geofence selectedFence;
    /**
     * Presenter that receives create, edit and remove requests; it is built with this activity as
     * its view.
     */
    GeofenceActions geofenceService;
    private GoogleMap map;
    /**
     * Marker at the Intent's origin; it is the only marker whose info window can show a distance.
     */
    private Marker originMarker;
    /**
     * Unsaved marker placed by map taps in create mode; createFence reads its position, and
     * hideModifyLayout removes it.
     */
    private Marker tempMarker;
    /**
     * Marker of the fence currently drawn; saveFence reads its position, and it is draggable only
     * when showGeofenceState is called with isClic true.
     */
    private Marker fenceMarker;
    /**
     * Read from the Intent with a 0.0 default; onMapReady adds no origin marker when either
     * coordinate is 0.0.
     */
    private double originLat;
    private double originLng;
    /**
     * Cached coarse location permission result; updated when the user grants it, and read by the
     * info window to decide whether to show a distance.
     */
    private int permissionStatus;
    /**
     * List shared with fenceAdapter and returned to the caller by returnFenceList; stays null when
     * the Intent has no "geofences" extra until addGeofence creates it.
     */
    private List<Geofence> geofences;
    /**
     * Name from the Intent, used for the toolbar title and as the origin marker's title.
     */
    private String fenceName;
    private LinearLayout fenceTitleLayout;
    private TextView titleText;
    private TextView summaryAddressText;
    private TextView markerHintText;
    private TextView markerAddressText;
    private EditText fenceNameEdit;
    private LinearLayout saveCancelLayout;
    private TextView saveButton;
    private TextView cancelButton;
    private ImageView foldListButton;
    private ImageView addButton;
    /**
     * The single radius circle on the map; drawRadiusCircle removes the previous one before adding
     * a new one.
     */
    private Circle radiusCircle = null;
    private SeekBar radiusSeekBar;
    private TextView radiusText;
    private ListView fenceListView;
    private FrameLayout fenceListFrame;
    private TextView emptyFencesText;
    /**
     * True while the modify panel is open; updateFenceAddress uses it to send geocode results to
     * markerAddressText instead of the fence list.
     */
    private boolean editing = false;
    /**
     * Built in onMapReady, or in addGeofence when the activity started without a list.
     */
    private GeofenceAdapter fenceAdapter;

    private SeekBar.OnSeekBarChangeListener radiusListener =
                new SeekBar.OnSeekBarChangeListener() {
        // Values under 20 are shown, drawn and saved as 20, e.g. progress 5 gives "20mt".
        // fenceMarker wins over tempMarker when both exist.
        @Override
        public void onProgressChanged(
                SeekBar seekBar,
                int progress,
                boolean fromUser) {
            if (progress < 20) {
                progress = 20;
            }
            radiusText.setText(progress + "mt");
            if (fenceMarker != null) {
                drawRadiusCircle(
                                fenceMarker.getPosition(),
                                progress);
            } else if (tempMarker != null) {
                drawRadiusCircle(
                                tempMarker.getPosition(),
                                progress);
            }
        }
        // Touch start and stop need no handling because each progress change already redraws the
        // circle.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Wires the views, reads the Intent extras and starts the geocoding tasks; the map is not
     * available yet, so everything that needs it waits for onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofences);

        fenceListView = findViewById(R.id.list_fences);
        emptyFencesText = findViewById(R.id.empty_fences);

        fenceTitleLayout = findViewById(R.id.fence_title_layout);
        titleText = findViewById(R.id.tv_fence_title);
        summaryAddressText = findViewById(R.id.tv_fence_summary_address);
        markerAddressText = findViewById(R.id.tv_marker_address);
        fenceNameEdit = findViewById(R.id.tv_edit_fence_name);
        markerHintText = findViewById(R.id.marker_hint);
        radiusSeekBar = findViewById(R.id.seekBar);
        radiusSeekBar.setOnSeekBarChangeListener(radiusListener);
        radiusText = findViewById(R.id.tv_radius);
        saveCancelLayout = findViewById(R.id.fence_save_cancel_layout);
        fenceListFrame = findViewById(R.id.frame_list_fence);

        setupButtons();

        fenceSummaryLayout = findViewById(R.id.fence_summary_layout);
        fenceModifyLayout = findViewById(R.id.fence_modify_layout);

        setTitleView(R.id.toolbar_title);

        geofenceService = new GeofencePresenter(this);

        Intent intent = getIntent();
        // A missing extra gives 0.0, which onMapReady treats as having no origin.
        originLat = intent.getDoubleExtra("lat", 0.0);
        originLng = intent.getDoubleExtra("lng", 0.0);
        fenceName = intent.getStringExtra("name");
        showTitle(fenceName);
        if (getIntent().hasExtra("geofences")) {
            // The extra is cast to a list of Geofence without a check; without the extra geofences
            // stays null and onMapReady builds the adapter from null.
            geofences = (List<Geofence>) (getIntent().getSerializableExtra("geofences"));
        }
        // Fence addresses are filled in asynchronously, one task per fence, only when there is at
        // least one fence.
        if (geofences != null && geofences.size() > 0) {
            emptyFencesText.setVisibility(View.GONE);
            geocodeFences();
        } else {
            emptyFencesText.setVisibility(View.VISIBLE);
        }
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then map is null, which startNewFence and
        // hideModifyLayout check for.
        mapFragment.getMapAsync(this);

        // The one-argument task leaves updateIdName false, so the origin address goes to
        // showAddress rather than to a fence.
        geocodeOriginPosition();
    }

    /**
     * Finds the buttons and attaches their click handlers; the fold, save, cancel and add views
     * are kept in fields because later methods animate or reuse them.
     */
    private void setupButtons() {
        foldListButton = findViewById(R.id.button_fold_fencelist);
        saveButton = findViewById(R.id.fence_save_button);
        cancelButton = findViewById(R.id.fence_cancel_button);
        addButton = findViewById(R.id.addBtn);
        ImageView closeButton = findViewById(R.id.closeBtn);

        closeButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        addButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeofenceActivity.this.startNewFence();
                }
            });

        foldListButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The frame's visibility picks the direction: VISIBLE slides the list out,
                    // anything else slides it back in.
                    if (fenceListFrame.getVisibility() == View.VISIBLE) {
                        hideFenceList();
                    } else {
                        showFenceList();
                    }
                }
            });

        saveButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name =
                            fenceNameEdit.getText().toString();
                    // An empty name stops the save with an alert before any marker is checked.
                    if (name.length() < 1 || name.isEmpty()) {
                        showAlert(
                            IoTimApplication.getContext()
                                    .getString(R.string.alert_error_title),
                            IoTimApplication.getContext()
                                    .getString(R.string.alert_insert_fence_name),
                            IoTimApplication.getContext()
                                    .getString(R.string.alert_btn_ok),
                            null, null, null);
                    } else if (editing) {
                        // Saving only happens while editing: a selected fence is updated through
                        // saveFence, no selected fence means a new one through createFence.
                        if (selectedFence != null) {
                            saveFence(selectedFence);
                        } else {
                            createFence();
                        }
                    }
                }
            });

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the panel first drops any temp marker and the map click
                        // listener; showGeofenceState then redraws the selected fence read-only,
                        // or returns at once if none is selected.
                        GeofenceActivity.this.hideModifyLayout();
                        GeofenceActivity.this.showGeofenceState(selectedFence, false);
                    }
                });
    }

    /**
     * Switches to create mode: clears the selected fence and its marker, opens the editor and lets
     * each map tap place the new fence's position.
     */
    private void startNewFence() {
        // Resets any earlier panel state first; because hideModifyLayout sets editing to false,
        // editing is set to true only after it.
        hideModifyLayout();
        if (selectedFence != null) {
            selectedFence = null;
        }
        if (fenceMarker != null) {
            fenceMarker.remove();
            fenceMarker = null;
        }
        if (radiusCircle != null) {
            radiusCircle.remove();
        }
        editing = true;
        markerHintText.setText(
                IoTimApplication.getContext()
                        .getString(R.string.create_marker_hint));
        markerAddressText.setText(
                IoTimApplication.getContext()
                        .getString(R.string.no_fence_position));
        fenceNameEdit.setText("");
        radiusText.setText(radiusSeekBar.getProgress() + "mt");
        showModifyLayout();

        // Without a map the editor opens but no taps are registered; with a known device location
        // the camera moves there at zoom 12.
        if (map != null) {
            Location loc = map.getMyLocation();
            if (loc != null) {
                LatLng position = new LatLng(
                                        loc.getLatitude(),
                                        loc.getLongitude());
                map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                position, 12));
            }
            map.setOnMapClickListener(
                new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng position) {
                        // Each tap replaces the previous temp marker, so there is at most one
                        // unsaved position.
                        if (tempMarker != null) {
                            tempMarker.remove();
                        }
                        tempMarker = map.addMarker(
                                new MarkerOptions()
                                        .icon(BitmapDescriptorFactory
                                                .defaultMarker(30))
                                        .position(position));
                        // The circle uses the current seek bar value, raised to 20 by
                        // drawRadiusCircle when lower.
                        drawRadiusCircle(
                                position,
                                radiusSeekBar.getProgress());
                        // The boolean constructor passes editing, true here, so the result goes
                        // through updateFenceAddress into markerAddressText.
                        new GeocodeTask(GeofenceActivity.this, editing)
                                .execute(
                                        position.latitude,
                                        position.longitude);
                    }
                });
        }
    }

    /**
     * The arrow turns back at once, the frame is made visible, and the slide in starts after a 500
     * ms delay.
     */
    private void showFenceList() {
        foldListButton.animate().rotation(0).setStartDelay(0);
        fenceListFrame.setVisibility(View.VISIBLE);
        fenceListFrame.animate().translationX(0).setStartDelay(500);
    }

    /**
     * Slides the frame left by its own width and sets it GONE when the slide ends.
     */
    private void hideFenceList() {
        foldListButton.animate().rotation(180).setStartDelay(500);
        fenceListFrame.animate().setStartDelay(0)
                .translationX(-fenceListFrame.getWidth())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fenceListFrame.setVisibility(View.GONE);
                        // Removing the listener stops a later showFenceList animation on the same
                        // animator from hiding the frame again when it ends.
                        fenceListFrame.animate().setListener(null);
                    }
                });
    }


    private void geocodeOriginPosition() {
        GeocodeTask geocodeTask = new GeocodeTask(this);
        geocodeTask.execute(originLat, originLng);
    }

    /**
     * One task per fence, each tagged with the fence ID so updateFenceAddress can find its entry;
     * results may arrive in any order.
     */
    private void geocodeFences() {
        for (int i = 0; i < geofences.size(); i++) {
            double lat =
                    geofences.get(i).getShape()
                            .getCenter().getLatitude();
            double lng =
                    geofences.get(i).getShape()
                            .getCenter().getLongitude();
            long fenceId = geofences.get(i).getGeofenceId();
            GeocodeTask geocodeTask = new GeocodeTask(this, fenceId);
            geocodeTask.execute(lat, lng);
        }
    }

    /**
     * Builds "street, number - locality", e.g. thoroughfare "Main Street", number "5", locality
     * "Springfield" gives "Main Street, 5 - Springfield"; with no street the number is dropped and
     * the unknown-street label is used.
     */
    private void updateFenceAddress(Address result, long fenceId) {
        String street = result.getThoroughfare();
        String streetNumber = result.getSubThoroughfare();
        if (streetNumber == null) {
            streetNumber = "";
        }
        if (street == null) {
            street = IoTimApplication.getContext()
                    .getString(
                            R.string.unknown_street_address);
            streetNumber = "";
        } else {
            street = street + ", ";
        }
        String outAddress =
                street + streetNumber
                        + " - " + (result.getLocality() == null ? "" : result.getLocality());
        // While editing, the text goes to the marker address regardless of fenceId; otherwise it
        // is stored on the fence with the matching ID and the list is redrawn.
        if (editing) {
            markerAddressText.setText(outAddress);
        } else {
            if (geofences != null) {
                for (int i = 0; i < geofences.size(); i++) {
                    if (fenceId == geofences.get(i).getGeofenceId()) {
                        geofences.get(i).setAddress(outAddress);
                        break;
                    }
                }
                if (fenceAdapter != null) {
                    fenceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fills the origin's title and address views: "street, number" on the first and "postal code
     * locality" on the second, with missing parts left empty.
     */
    private void showAddress(Address result) {
        TextView title = findViewById(R.id.title);
        TextView address = findViewById(R.id.address);

        String street = result.getThoroughfare();
        String streetNumber = result.getSubThoroughfare();
        if (streetNumber == null) {
            streetNumber = "";
        }
        String postalCode = result.getPostalCode();

        if (street == null) {
            street = IoTimApplication.getContext()
                    .getString(R.string.unknown_street_address);
            streetNumber = "";
        } else {
            street = street + ", ";
        }

        if (postalCode == null) {
            postalCode = "";
        }

        title.setText(street + streetNumber);
        address.setText(
                postalCode + " " + (result.getLocality() == null ? "" : result.getLocality()));
    }

    @Override
    public void showGeofence(Geofence geofence) {
        // Activate editing for selected fence
        selectedFence = geofence;
        // Captured for the drag listener so each drag-end geocode is tagged with this fence;
        // editing is true, so the result still lands in markerAddressText.
        final long fenceId = selectedFence.getGeofenceId();
        editing = true;

        showModifyLayout();
        markerHintText.setText(IoTimApplication.getContext().getString(R.string.modify_marker_hint));
        markerAddressText.setText(selectedFence.getAddress());
        fenceNameEdit.setText(selectedFence.getName());
        // With isClic true the marker becomes draggable and the seek bar is set to the fence
        // radius.
        showGeofenceState(selectedFence, true);
        fenceTitleLayout.setVisibility(View.VISIBLE);
        titleText.setText(selectedFence.getName());
        summaryAddressText.setText(selectedFence.getAddress());

        // Replaces any earlier drag listener; saveFence later reads the dragged marker's position.
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // On release the hint slides back, the new position is reverse-geocoded and the
                // circle is moved to the marker using the current seek bar value.
                markerHintText.animate().translationY(0);
                new GeocodeTask(GeofenceActivity.this, fenceId).execute(
                        marker.getPosition().latitude,
                        marker.getPosition().longitude);
                drawRadiusCircle(
                        marker.getPosition(),
                        radiusSeekBar.getProgress());
            }
        });
    }

    /**
     * Shows the editor and fades in the save and cancel buttons while the hint slides down by its
     * own height.
     */
    private void showModifyLayout() {
        fenceSummaryLayout.setVisibility(View.GONE);
        fenceModifyLayout.setVisibility(View.VISIBLE);
        // Clears the end listener left by hideModifyLayout, so an unfinished fade-out cannot set
        // the buttons GONE after they are shown again.
        saveCancelLayout.animate().setListener(null);
        saveCancelLayout.setVisibility(View.VISIBLE);
        markerHintText
                .animate()
                .translationY(markerHintText.getHeight())
                .setDuration(500)
                .setStartDelay(200);
        saveCancelLayout
                .animate().alpha(1.0f)
                .setDuration(500)
                .setStartDelay(250);
    }

    /**
     * Leaves edit or create mode: drops the temp marker, stops map taps, restores the summary
     * panel and fades out the save and cancel buttons.
     */
    private void hideModifyLayout() {

        if (tempMarker != null) {
            tempMarker.remove();
            tempMarker = null;

            // The circle is removed only together with a temp marker, so a saved fence's circle
            // stays on the map.
            if (radiusCircle != null) {
                radiusCircle.remove();
            }
        }

        // The placeholder title appears only when no fence is selected; a selected fence keeps its
        // own title.
        if (selectedFence == null) {
            titleText.setText(IoTimApplication
                    .getContext().getString(R.string.no_fence_selected));
            summaryAddressText.setText("");
        }

        if (map != null) {
            map.setOnMapClickListener(null);
        }
        fenceModifyLayout.setVisibility(View.GONE);
        fenceSummaryLayout.setVisibility(View.VISIBLE);
        // With editing false, later geocode results update the fence list instead of the marker
        // address.
        editing = false;
        if (fenceAdapter != null) {
            fenceAdapter.clearSelection();
        }
        // Setting the adapter again redraws the list after its selection is cleared.
        fenceListView.setAdapter(fenceAdapter);
        markerHintText
                .animate()
                .translationY(0)
                .setDuration(500)
                .setStartDelay(0);
        // The buttons fade out and become GONE only when the fade ends; showModifyLayout clears
        // this listener.
        saveCancelLayout
                .animate()
                .alpha(0)
                .setDuration(500)
                .setStartDelay(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        saveCancelLayout.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void askDeleteGeofence(Geofence geofence) {
        // The fence is stored so onActivityResult knows which one to delete once the dialog
        // returns.
        selectedFence = geofence;
        showAlertDialog(
                "" + IoTimApplication.getContext()
                        .getString(R.string.alert_delete_geofence));
    }

    /**
     * Opens AlertIotDialogActivity with the given text, an OK button and a cancel button;
     * onActivityResult matches its result by request code 1398.
     */
    private void showAlertDialog(String text) {

        Bundle arg = new Bundle();
        arg.putString(
                "title_dialog",
                getString(R.string.alert_error_title));
        arg.putString(
                "text_dialog",
                text);
        arg.putString(
                "button_dialog",
                getString(R.string.alert_btn_ok));
        arg.putBoolean(
                "show_cancel",
                true);
        arg.putInt(
                "image_resource",
                R.drawable.ico_popup_alert);
        launchActivityForResult(
                AlertIotDialogActivity.class,
                arg,
                1398);
    }

    @Override
    public void removeGeofence(long geofenceId) {
        if (geofences != null) {
            for (int i = 0; i < geofences.size(); i++) {
                if (geofenceId == geofences
                        .get(i).getGeofenceId()) {
                    geofences.remove(i);
                    returnFenceList();
                    break;
                }
            }
            if (fenceMarker != null) {
                fenceMarker.remove();
            }
            if (radiusCircle != null) {
                radiusCircle.remove();
            }
            if (geofences == null || geofences.size() < 1) {
                emptyFencesText.setVisibility(View.VISIBLE);
            }
            // Setting the adapter again redraws the list without the removed row.
            fenceListView.setAdapter(fenceAdapter);
        }
    }

    @Override
    public void addGeofence(Geofence geofence) {
        if (geofences == null) {
            geofences = new ArrayList<>();
            fenceAdapter = new GeofenceAdapter(this, geofences, this);
            fenceListView.setAdapter(fenceAdapter);
        }
        if (geofences != null) {
            geofences.add(geofence);
            emptyFencesText.setVisibility(View.GONE);
            // The new fence is drawn read-only, which also closes the editor.
            showGeofenceState(geofence, false);
            fenceAdapter.notifyDataSetChanged();
            returnFenceList();
        }
    }

    /**
     * Builds a new Geofence from the fence marker's position, the seek bar radius (at least 20,
     * e.g. progress 12 gives 20), the address text and the name, keeping the old ID, and passes it
     * to the presenter.
     */
    public void saveFence(Geofence geofence) {

        // Without a selected fence or a drawn fence marker there is no position to save, so only
        // an error alert is shown.
        if (geofence == null
                || fenceMarker == null) {
            showAlert(
                    IoTimApplication.getContext()
                            .getString(R.string.alert_error_title),
                    IoTimApplication.getContext()
                            .getString(R.string.alert_generic_error_message),
                    IoTimApplication.getContext()
                            .getString(R.string.alert_btn_ok),
                    null, null, null);
        } else {
            int mRadius = radiusSeekBar.getProgress();
            if (mRadius < 20) {
                mRadius = 20;
            }
            String mAddress = markerAddressText.getText().toString();
            String fenceName = fenceNameEdit.getText().toString();

            Geofence newFence = new Geofence();
            Geofence.Shape shape = new Geofence.Shape();
            LastLocation.Position position = new LastLocation.Position();
            position.setLatitude(fenceMarker.getPosition().latitude);
            position.setLongitude(fenceMarker.getPosition().longitude);
            shape.setCenter(position);
            shape.setRadius(mRadius);
            newFence.setName(fenceName);
            newFence.setAddress(mAddress);
            newFence.setShape(shape);
            newFence.setGeofenceId(geofence.getGeofenceId());

            // The local list is changed only when the presenter calls replaceGeofence.
            geofenceService.editGeofence(newFence);

            titleText.setText(fenceName);
            summaryAddressText.setText(mAddress);
            hideModifyLayout();
        }
    }

    /**
     * Builds a fence from the temp marker's position, the address and name fields and the seek bar
     * radius (at least 20) and passes it to the presenter; no ID is set on it.
     */
    public void createFence() {

        // A new fence needs a tapped position first, so the alert repeats the create hint.
        if (tempMarker == null) {
            showAlert(
                    IoTimApplication.getContext()
                            .getString(R.string.alert_error_title),
                    IoTimApplication.getContext()
                            .getString(R.string.create_marker_hint),
                    IoTimApplication.getContext()
                            .getString(R.string.alert_btn_ok),
                    null, null, null);
        } else {
            String mAddress = markerAddressText.getText().toString();
            String fenceName = fenceNameEdit.getText().toString();
            int mRadius = radiusSeekBar.getProgress();
            if (mRadius < 20) {
                mRadius = 20;
            }

            if (fenceName.length() < 1 || fenceName.isEmpty()) {
                showAlert(
                        IoTimApplication.getContext()
                                .getString(R.string.alert_error_title),
                        IoTimApplication.getContext()
                                .getString(R.string.alert_insert_fence_name),
                        IoTimApplication.getContext()
                                .getString(R.string.alert_btn_ok),
                        null, null, null);
            } else {
                Geofence newFence = new Geofence();
                Geofence.Shape shape = new Geofence.Shape();
                LastLocation.Position position = new LastLocation.Position();
                position.setLatitude(tempMarker.getPosition().latitude);
                position.setLongitude(tempMarker.getPosition().longitude);
                shape.setCenter(position);
                shape.setRadius(mRadius);
                newFence.setName(fenceName);
                newFence.setAddress(mAddress);
                newFence.setShape(shape);

                // The list grows only when the presenter calls addGeofence with the created fence.
                geofenceService.createGeofence(newFence);
                titleText.setText(fenceName);
                summaryAddressText.setText(mAddress);
                hideModifyLayout();
            }
        }
    }

    @Override
    public void replaceGeofence(Geofence geofence) {

        long fenceId = geofence.getGeofenceId();
        if (geofences != null) {
            for (int i = 0; i < geofences.size(); i++) {
                if (fenceId == geofences.get(i).getGeofenceId()) {
                    geofences.remove(i);
                    geofences.add(i, geofence);
                    returnFenceList();
                    break;
                }
            }
            if (fenceMarker != null) {
                fenceMarker.setDraggable(false);
            }
            fenceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showGeofenceState(Geofence geofence, boolean isClic) {

        if (geofence == null) {
            if (selectedFence == null) {
                return;
            } else {
                geofence = selectedFence;
            }
        }
        // editing follows isClic; with isClic false hideModifyLayout below sets it to false again.
        editing = isClic;
        double[] center = getFenceCoordinates(geofence);
        LatLng fenceLocation =
                new LatLng(center[0], center[1]);
        int radius = geofence.getShape().getRadius();
        String fenceName = geofence.getName();
        if (fenceMarker != null) {
            fenceMarker.remove();
        }
        // The blue-hued marker replaces any earlier fence marker, and the camera centres on it at
        // zoom 15.
        fenceMarker = map.addMarker(
                    new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(210))
                            .position(fenceLocation)
                            .title(fenceName));
        map.moveCamera(CameraUpdateFactory
                .newLatLngZoom(fenceLocation, 15));
        drawRadiusCircle(fenceLocation, radius);

        fenceTitleLayout.setVisibility(View.VISIBLE);
        titleText.setText(geofence.getName());
        summaryAddressText.setText(geofence.getAddress());

        // Read-only mode fixes the marker and closes the editor; edit mode makes it draggable and
        // syncs the radius text and seek bar.
        if (!isClic) {
            fenceMarker.setDraggable(false);
            hideModifyLayout();
        } else {
            fenceMarker.setDraggable(true);
            radiusText.setText(radius + "mt");
            // setProgress fires radiusListener when the value changes, which redraws the circle
            // around fenceMarker.
            radiusSeekBar.setProgress(radius);
        }
    }

    @Override
    public void showGeofenceAt(int position) {
        fenceListView.smoothScrollToPosition(position);
        fenceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        // 21 dp and 27 dp are converted to pixels; the first is passed as the top padding and the
        // second as the bottom.
        int pxLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                21,
                IoTimApplication.getContext().getResources().getDisplayMetrics());
        int pxBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                27,
                IoTimApplication.getContext().getResources().getDisplayMetrics());
        map.setPadding(0, pxLeft, 0, pxBottom);

        // The adapter is built here, after the map exists, from geofences, which may still be
        // null.
        fenceAdapter = new GeofenceAdapter(this, geofences, this);
        fenceListView.setAdapter(fenceAdapter);

        permissionStatus = ContextCompat
                .checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // With permission the device location layer is turned on; otherwise the request is made
        // only when no rationale should be shown, and the result arrives in
        // onRequestPermissionsResult.
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else {
            boolean shouldProvideRationale =
                    ActivityCompat
                        .shouldShowRequestPermissionRationale(this, android.Manifest
                               .permission.ACCESS_COARSE_LOCATION);
            if (!shouldProvideRationale) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[] {android.Manifest
                        .permission.ACCESS_COARSE_LOCATION},
                        1983);
            }
        }

        // getInfoWindow returns null, so the map keeps its default frame and uses the layout from
        // getInfoContents inside it.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){
            @Override
            public View getInfoContents(Marker marker) {
                View inflate = getLayoutInflater().inflate(R.layout.map_marker, null);

                TextView tvTitle = inflate.findViewById(R.id.title);
                tvTitle.setText(marker.getTitle());

                TextView tvSnippet = inflate.findViewById(R.id.subtitle);
                // The distance line is hidden without permission or without a non-zero device
                // location; for the origin marker it shows the distance from origin to device in
                // km, e.g. 2500 m shows 2.5.
                if (permissionStatus !=
                        PackageManager.PERMISSION_GRANTED) {
                    tvSnippet.setVisibility(View.GONE);
                } else {
                    Location myLoc = map.getMyLocation();
                    float[] result = new float[1];

                    if (myLoc == null
                            || (myLoc.getLatitude() == 0.0
                            && myLoc.getLongitude() == 0.0)) {
                        tvSnippet.setVisibility(View.GONE);
                    } else {
                        if (originMarker != null) {
                            if (marker.equals(originMarker)) {
                                Location.distanceBetween(originLat,
                                                        originLng,
                                                myLoc.getLatitude(),
                                                myLoc.getLongitude(),
                                                result);
                                tvSnippet.setText(
                                        getString(
                                                R.string.map_distance,
                                                result[0]/1000));
                            } else {
                                tvSnippet.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                return inflate;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Tapping an info window opens Google Maps with the marker as destination;
                // Locale.ENGLISH keeps a dot as decimal separator, e.g. 45.07 and not 45,07, so
                // the URI stays parseable.
                Uri gmmIntentUri = Uri.parse(
                        String.format(Locale.ENGLISH,
                                "http://maps.google.com/maps?daddr=%f,%f",
                                marker.getPosition().latitude,
                                marker.getPosition().longitude));
                Intent mapIntent = new Intent(
                                        Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        // The origin marker and zoom-13 camera move happen only when both coordinates are
        // non-zero.
        if (originLat != 0.0 && originLng != 0.0) {
            LatLng carPositionLatLng = new LatLng(originLat, originLng);
            originMarker =
                    map.addMarker(
                            new MarkerOptions()
                                    .position(carPositionLatLng)
                                    .title(fenceName));
            map.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(carPositionLatLng, 13));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                       String permissions[],
                                       int[] grantResult) {
        // Only the first result is checked; a grant updates permissionStatus so info windows can
        // show distances, and turns on the location layer.
        if (grantResult.length > 0
                && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
            permissionStatus = PackageManager.PERMISSION_GRANTED;
            try {
                map.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recentres the camera on the location at the current zoom and replaces the circle with one of
     * the given radius in metres, at least 20, e.g. 5 gives 20; the map must already exist.
     */
    public void drawRadiusCircle(LatLng fenceLocation, int radius) {

        float zoom = map.getCameraPosition().zoom;
        map.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(fenceLocation, zoom));
        if (radiusCircle != null) {
            radiusCircle.remove();
        }
        if (radius < 20) {
            radius = 20;
        }
        radiusCircle = map.addCircle(new CircleOptions()
                .center(fenceLocation)
                .radius(radius)
                .strokeColor(Color.RED)
                .fillColor(0x220000FF)
                .strokeWidth(4));
    }

    /**
     * Returns the fence centre as {latitude, longitude}, the order showGeofenceState reads.
     */
    private double[] getFenceCoordinates(Geofence fence) {
        return new double[]{
                fence.getShape()
                        .getCenter().getLatitude(),
                fence.getShape()
                        .getCenter().getLongitude()};
    }

    @Override
    public void showAlert(
            String title,
            String message,
            String buttonText,
            DialogInterface.OnClickListener positiveListener,
            String cancelText,
            DialogInterface.OnClickListener negativeListener) {
        // Passes every argument unchanged to BaseActivity.
        super.showAlert(title, message,
                buttonText,
                positiveListener,
                cancelText,
                negativeListener);
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code and result code delete the fence selected in askDeleteGeofence; any
        // other result, including a cancelled dialog, shows that fence again without editing.
        if (requestCode == 1398
                && resultCode == 31459) {
            // selectedFence was set in askDeleteGeofence; the list and map change when
            // removeGeofence runs.
            long geofenceId = selectedFence.getGeofenceId();
            geofenceService.
                    removeGeofence(geofenceId);
        } else {
            showGeofenceState(selectedFence, false);
        }
    }

    /**
     * Sets the current list as the activity result under "geofence_list" with code 1001; it is
     * called after each list change, so the caller gets the latest list whenever the activity
     * finishes.
     */
    public void returnFenceList() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("geofence_list",
                (Serializable) geofences);
        setResult(1001, returnIntent);
    }

    /**
     * Reverse-geocodes one latitude and longitude pair off the main thread and hands the first
     * address to the activity; a WeakReference keeps the task from holding a finished activity.
     */
    private static class GeocodeTask
            extends AsyncTask<Double, Void, Boolean> {

        private WeakReference<GeofenceActivity> activityRef;
        private Address result;
        private long fenceId;
        /**
         * Chooses the target: true sends the result to updateFenceAddress, false to showAddress;
         * the fence-ID constructor always sets it true.
         */
        private boolean updateIdName = false;

        public GeocodeTask(GeofenceActivity context) {
            activityRef = new WeakReference<>(context);
        }

        public GeocodeTask(GeofenceActivity context,
                           long geofenceId) {
            activityRef = new WeakReference<>(context);
            fenceId = geofenceId;
            updateIdName = true;
        }

        public GeocodeTask(GeofenceActivity context,
                           boolean isModify) {
            activityRef = new WeakReference<>(context);
            this.fenceId = fenceId;
            this.updateIdName = isModify;
        }

        /**
         * Reads latitude from the first argument and longitude from the second and asks Geocoder
         * for at most one address; it returns true even when none is found, leaving result null.
         */
        protected Boolean geocode(Double... LatLng) {
            GeofenceActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    double lat = LatLng[0];
                    double lng = LatLng[1];
                    Geocoder gc =
                            new Geocoder(
                                    activity.getApplicationContext(),
                                    Locale.getDefault());
                    List<Address> addresses =
                            gc.getFromLocation(lat, lng, 1);

                    if (addresses.size() > 0) {
                        result = addresses.get(0);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected Boolean doInBackground(Double... params) {
            return geocode(params);
        }

        /**
         * Runs on the main thread through onPostExecute and does nothing when geocoding failed,
         * the activity is gone or no address was found.
         */
        protected void applyResult(Boolean success) {
            super.onPostExecute(success);
            GeofenceActivity activity = activityRef.get();
            if (success
                    && activity != null
                    && result != null) {
                if (updateIdName) {
                    activity.updateFenceAddress(result, fenceId);
                } else {
                    activity.showAddress(result);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            applyResult(success);
        }
    }
}
