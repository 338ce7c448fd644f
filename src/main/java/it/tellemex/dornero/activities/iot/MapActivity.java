/*
 * Shows a single map location passed in through intent extras ("lat", "lng", "name"), with a
 * marker and an address header. onCreate reads the coordinates and then starts two independent
 * paths: the map fragment's asynchronous callback onMapReady, and a background reverse-geocoding
 * task whose result fills the header through showAddress. The cached locationPermission is shared
 * by the permission check in onMapReady, the info-window renderer that shows the user's distance,
 * and onRequestPermissionsResult, which updates it. Tapping the info window hands the marker
 * position to the maps app as a directions request.
 */
package it.tellemex.dornero.activities.iot;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.telecomitalia.iotim.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {

	/**
	 * Coordinates from the intent; a missing extra leaves 0, and onMapReady skips the marker if
	 * either value is 0.
	 */
	private double lat, lng;
	private GoogleMap map;
	/**
	 * Last known state of the coarse-location permission, compared against
	 * PackageManager.PERMISSION_GRANTED; the info window reads it each time it is drawn.
	 */
	private int locationPermission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		ImageView closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lat = getIntent().getDoubleExtra("lat", 0d);
		lng = getIntent().getDoubleExtra("lng", 0d);
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// onMapReady runs later on the main thread, so geocoding below starts without waiting for
		// the map.
		fragment.getMapAsync(this);

		geocodeCoordinates();
	}

	private void geocodeCoordinates() {
		//AsyncTask geocode task
		new GeocodeTask(this).execute(lat, lng);
	}

	private void showAddress(Address address) {
		TextView titleTv = (TextView) findViewById(R.id.title);
		TextView addressTv = (TextView) findViewById(R.id.address);

		// The title joins street and house number with ", ", and the second line joins postal code
		// and locality with a space; any null part is dropped by joinParts.
		titleTv.setText(joinParts(", ", address.getThoroughfare(), address.getSubThoroughfare()));
		addressTv.setText(joinParts(" ", address.getPostalCode(), address.getLocality()));
	}

	/**
	 * Joins two nullable strings: ("Via Roma", "12") gives "Via Roma, 12"; (null, "12") gives
	 * "12"; (null, null) gives "", so a TextView never shows "null".
	 */
	private static String joinParts(String separator, String first, String second) {
		if (first == null) return second == null ? "" : second;
		if (second == null) return first;
		return first + separator + second;
	}

	@Override
	public void onMapReady(GoogleMap goog_map) {
		map = goog_map;
		locationPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		if (locationPermission == PackageManager.PERMISSION_GRANTED) {
			map.setMyLocationEnabled(true);
		} else {
			// The request is made only when no rationale is needed; otherwise nothing is asked and
			// the location layer stays off.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1983);
			}
		}
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null lets the map library keep its default window frame and use
				// getInfoContents for the inner view.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				//Supplies a custom info window contents view;
				View v = getLayoutInflater().inflate(R.layout.map_marker, null);
				TextView title = (TextView) v.findViewById(R.id.title);
				title.setText(marker.getTitle());

				TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
				//Hide distance TextView if permission is not granted
				if (locationPermission == PackageManager.PERMISSION_GRANTED) {
					float[] distanceMeters = new float[1];
					Location location = map.getMyLocation();
					// A null fix or one at exactly 0,0 is treated as no location, and the distance
					// line is hidden.
					if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
						subtitle.setVisibility(View.GONE);
					} else {
						Location.distanceBetween(lat, lng
								, location.getLatitude()
								, location.getLongitude(), distanceMeters);
						// distanceBetween writes metres into distanceMeters[0]; dividing by 1000
						// gives kilometres, so 2500 m is passed to the format string as 2.5.
						subtitle.setText(getString(R.string.map_distance, distanceMeters[0] / 1000));
					}
				} else {
					subtitle.setVisibility(View.GONE);
				}
				return v;
			}
		});
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Locale.ENGLISH forces '.' as the decimal separator, so the URI reads
				// "daddr=45.070000,7.680000" even on devices whose locale uses commas.
				Uri mapUri = Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", marker.getPosition().latitude, marker.getPosition().longitude));
				Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
				intent.setPackage("com.google.android.apps.maps");
				startActivity(intent);
			}
		});
		String name = getIntent().getStringExtra("name");
		// A marker is added and the camera moved only when both coordinates are non-zero;
		// otherwise the map keeps its default view.
		if (lat != 0d && lng != 0d) {
			LatLng latLng = new LatLng(lat, lng);
			map.addMarker(new MarkerOptions()
					.position(latLng)
					.title(name));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is read. The try/catch is there because setMyLocationEnabled
		// throws SecurityException when the permission is not held.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			locationPermission = PackageManager.PERMISSION_GRANTED;
			try {
				map.setMyLocationEnabled(true);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The task holds the activity only through a WeakReference, so a running lookup does not keep
	 * a finished activity alive. It stores the first address found in a field for onPostExecute to
	 * use.
	 */
	private static class GeocodeTask extends AsyncTask<Double, Void, Boolean> {

		private WeakReference<MapActivity> activityRef;
		private Address address;

		public GeocodeTask(MapActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected Boolean doInBackground(Double... params) {
			return geocode(params);
		}

		protected Boolean geocode(Double[] params) {
			MapActivity activity = activityRef.get();
			if (activity != null)
				try {
					double lat = params[0];
					double lng = params[1];
					Geocoder gcd = new Geocoder(activity.getApplicationContext(), Locale.getDefault());
					// This blocking lookup asks for at most one result. It runs off the main
					// thread because doInBackground calls it.
					List<Address> addresses = gcd.getFromLocation(lat, lng, 1);
					if (addresses.size() > 0)
						address = addresses.get(0);
					// Success means the lookup did not throw; an empty list still returns true
					// with address left null, which showResult then ignores.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			showResult(result);
		}

		protected void showResult(Boolean result) {
			MapActivity activity = activityRef.get();
			// The header is updated only when the lookup succeeded, the activity still exists, and
			// an address was found.
			if (result && activity != null && address != null)
				activity.showAddress(address);
		}
	}
}
