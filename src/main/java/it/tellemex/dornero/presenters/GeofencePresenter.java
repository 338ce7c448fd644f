/*
 * Creates, edits and deletes geofences for a GeofenceActions view, answering each call with a JSON
 * asset that Gson parses 1.5 seconds later rather than with a network reply. Each action stores
 * what the success path needs: the geofence for create and edit, or the id for delete.
 * handleResponse reads that field back when the delayed reply runs, so a second action started
 * before the first reply arrives replaces the stored value. Replies and Volley errors both hide
 * loading first, and failures show an error dialog and then clear the list.
 */
package it.tellemex.dornero.presenters;

import android.os.Handler;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.Geofence;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.CreateGeofenceResponse;
import it.tellemex.dornero.networking.response.iot.DeleteGeofenceResponse;
import it.tellemex.dornero.networking.response.iot.EditGeofenceResponse;
import it.tellemex.dornero.presenter2.GeofenceActions;

public class GeofencePresenter implements Response.ErrorListener, Response.Listener {
	
	private static String TAG = EditGeofenceResponse.class.getName();
	private GeofenceActions view;
	/**
	 * Id handed to deleteGeofence; it is reported to the view when a code-0 DELETE_GEOFENCE reply
	 * is handled.
	 */
	private long pendingGeofenceId;
	/**
	 * Geofence from the last create or edit call; the success path passes this object to the view,
	 * and for a create it first writes the new id into it.
	 */
	private Geofence geofence;
	
	public GeofencePresenter(GeofenceActions view) {
		this.view = view;
	}

	public void createGeofence(Geofence geofence) {
		this.geofence = geofence;
		
		geofence.getShape().getCenter().getLatitude();
		geofence.getShape().getCenter().getLongitude();
		geofence.getShape().getRadius();

		// Serves a local mock response after a delay
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				// The Handler is bound to the calling thread's Looper, so this runs on that thread
				// 1500 ms later; if reading or parsing the asset throws, the stack trace is
				// printed and no view callback fires.
				try {
					String response = DeviceUi.readAssetText("mockApi/createFence.json");
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					
					handleResponse(gson.fromJson(response, CreateGeofenceResponse.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1500);
	}

	/**
	 * Uses the same delayed asset pattern as createGeofence; in handleResponse the parsed reply's
	 * getType, not which method was called, selects the view callback.
	 */
	public void editGeofence(Geofence geofence) {
		this.geofence = geofence;
		
		geofence.getGeofenceId();
		geofence.getShape().getCenter().getLatitude();
		geofence.getShape().getCenter().getLongitude();
		geofence.getShape().getRadius();
		
		// Serves a local mock response after a delay
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				try {
					String response = DeviceUi.readAssetText("mockApi/editDevice.json");
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					
					handleResponse(gson.fromJson(response, EditGeofenceResponse.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1500);
	}

public void deleteGeofence(long geofenceId) {
		
		// Stored before the delayed reply so that handleResponse can report which id was removed.
		this.pendingGeofenceId = geofenceId;
		
		// Serves a local mock response after a delay
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				try {
					String response = DeviceUi.readAssetText("mockApi/deleteDevice.json");
					GsonBuilder builder = new GsonBuilder();
					Gson gson = builder.create();
					
					handleResponse(gson.fromJson(response, DeleteGeofenceResponse.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1500);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Loading is hidden on every error path before either dialog is shown.
		view.hideLoading();
		
		Logger.logInfo(TAG, "onError(): " + error.toString());

		if (error instanceof NoConnectionError) {
			view.showDialog(IoTimApplication.getContext().getString(
					R.string.alert_error_title), IoTimApplication.getContext()
					.getString(R.string.alert_no_connection), null, null,
					IoTimApplication.getContext().getString(R.string.alert_btn_ok),
					null);
		} else {
			// The raw error body exists only when Volley got an HTTP response back; a pure
			// connection failure has no networkResponse.
			if (error.networkResponse != null)
				Logger.logInfo(TAG, new String(error.networkResponse.data));
			view.showDialog(IoTimApplication.getContext().getString(
					R.string.alert_error_title), IoTimApplication.getContext()
					.getString(R.string.alert_generic_error_message), null, null,
					IoTimApplication.getContext().getString(R.string.alert_btn_ok),
					null);
		}
		
		// Runs after either dialog, so every failed request ends with the list cleared.
		view.showEmptyList();
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((BaseResponse) response);
	}
	
	public void handleResponse(BaseResponse obj) {
		
		view.hideLoading();
		
		Logger.logInfo(TAG, "onResponse(): " + obj.toString());

		// 0 takes the success path. Every other value shows getResult().getMessage() as the dialog message
		// and then clears the list.
		switch (obj.getResult().getCode()) {
		case 0:


			// On code 0 the reply type chooses which stored field reaches the view; types not
			// listed here only hide loading and log.
			switch (obj.getType()) {
			case EDIT_GEOFENCE:
				view.showEdited(geofence);
				break;
			case DELETE_GEOFENCE:
				view.showRemoved(pendingGeofenceId);
				break;
			case CREATE_GEOFENCE:
				CreateGeofenceResponse cr = (CreateGeofenceResponse) obj;
				// The id from the response is written into the held geofence before the view
				// adds it, so the list holds the newly created id.
				geofence.setGeofenceId(Long.valueOf(cr.getId()));
				
				view.showCreated(geofence);
				break;
			default:
				break;
			}

			break;
		default:
			view.showDialog(IoTimApplication.getContext().getString(
							R.string.alert_error_title), obj
							.getResult().getMessage(), null, null, IoTimApplication
							.getContext().getString(R.string.alert_btn_ok), null);
			
			view.showEmptyList();
			break;
		}
	}

}
