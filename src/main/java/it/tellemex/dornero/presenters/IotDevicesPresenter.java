/*
 * Loads, deletes, edits and controls IoT devices for an IotDevicesView, sending Volley requests
 * through the app's shared queue and funnelling their replies into handleResponse. getDevices2
 * fetches device lists per ServiceType: it splits the account string into ids and picks a response
 * class and a queue tag for each service. Some calls answer from JSON assets after a Handler delay
 * instead of the network. handleResponse switches on the result code and then on the reply type,
 * turning success into view callbacks and giving codes 6, 98 and 555 their own paths.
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
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceCommand;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.iot.ChangeDeviceStatusRequest;
import it.tellemex.dornero.networking.request.iot.DeleteAlytDeviceRequest;
import it.tellemex.dornero.networking.request.iot.DeleteIotDeviceRequest;
import it.tellemex.dornero.networking.request.iot.DeleteIotServiceRequest;
import it.tellemex.dornero.networking.request.iot.EditIotDeviceRequest;
import it.tellemex.dornero.networking.request.iot.GetIotDeviceRequest;
import it.tellemex.dornero.networking.request.iot.StartRecordingRequest;
import it.tellemex.dornero.networking.request.iot.StopRecordingRequest;
import it.tellemex.dornero.networking.response.ResponseType;
import it.tellemex.dornero.networking.response.StartRecordingResponse;
import it.tellemex.dornero.networking.response.StopRecordingResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.ChangeDeviceStatusResponse;
import it.tellemex.dornero.networking.response.iot.DeleteAlytDeviceResponse;
import it.tellemex.dornero.networking.response.iot.DeleteIotDeviceResponse;
import it.tellemex.dornero.networking.response.iot.DeleteIotServiceResponse;
import it.tellemex.dornero.networking.response.iot.EditIotDeviceResponse;
import it.tellemex.dornero.networking.response.iot.GetIHealthDeviceResponse;
import it.tellemex.dornero.networking.response.iot.GetIotDeviceResponse;
import it.tellemex.dornero.networking.response.iot.GetNestDeviceResponse;
import it.tellemex.dornero.networking.response.iot.GetNetatmoDeviceResponse;
import it.tellemex.dornero.networking.response.iot.GetTimTagDeviceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Success listener of every request built here; the error listener of all of them except the
 * device-list requests, which use DevicesErrorListener.
 */
public class IotDevicesPresenter implements Response.Listener,
		Response.ErrorListener {

	private IotDevicesView view;
	private static final String TAG = IotDevicesPresenter.class.getName();

	/**
	 * Error listener for the device-list requests; it shows the same two messages as
	 * onErrorResponse but never logs the response body.
	 */
	private class DevicesErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof NoConnectionError) {
				view.showError(IoTimApplication.getContext().getString(
						R.string.generic_no_connection));
			} else {
				view.showError(IoTimApplication.getContext().getString(
						R.string.alert_generic_error_message));
			}
		}

	}

	public interface IotDevicesView {

		/**
		 * Receives a parsed device list and the ServiceType it belongs to; NEST and NETATMO can
		 * receive an empty list when there are no ids or no data block.
		 */
		public void showDevices(List<? extends IoTDevice> docId, ServiceType i);

		public void showError(String msg);

		public void onDeviceDeleted();

		public void onDeviceEdited();

		public void onStatusChanged();

		public void onAlytDeviceDeleted();

		public void showIHealthDetails(IHealthDetails details);

		/**
		 * Called instead of showError when a GET_NEST_DEVICES reply carries code 98.
		 */
		public void onNestUnauthorized();

		public void onRecordingStarted();

		public void onRecordingStopped();

		/**
		 * Called for result code 6, whatever the reply type.
		 */
		public void hideDialog();
	}

	public IotDevicesPresenter(IotDevicesView view) {
		this.view = view;
	}

	/**
	 * Must run on a thread with a Looper, because new Handler() binds to it. The asset response
	 * fires after two nested 500 ms delays, about 1000 ms, and only for service types other than
	 * NEST, IHEALTH, STBALYT, NETATMO and TIMTAG. For TIMTAG, only the network request below
	 * reaches handleResponse.
	 */
	public void getDevices2(final int timestamp, String accountId,
			final ServiceType serviceType, Integer failedError) {
		Handler h0 = new Handler();

		// Serves a local mock response after a delay for service types without a dedicated request
		h0.postDelayed(new Runnable() {
			@Override
			public void run() {

				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {

						if (serviceType != ServiceType.NEST
								&& serviceType != ServiceType.IHEALTH
								&& serviceType != ServiceType.STBALYT
								&& serviceType != ServiceType.NETATMO
								&& serviceType != ServiceType.TIMTAG) {
							try {
								String response = null;

								if (serviceType != ServiceType.TIMTAG)
									response = DeviceUi.readAssetText("");

								else
									response = DeviceUi
											.readAssetText("mockApi/getTimTagsByKitId.json");

								GsonBuilder builder = new GsonBuilder();
								Gson gson = builder.create();

								BaseResponse result = null;

								if (serviceType != ServiceType.TIMTAG)
									result = null;

								else
									result = gson.fromJson(response,
											GetTimTagDeviceResponse.class);

								handleResponse(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, 500);

			}
		}, 500);

		// StringTokenizer treats each character of the second argument as a separate delimiter, so
		// any run of '$' or '€' characters separates ids and empty tokens are dropped; for example
		// "a$$€€$$b" and "a$b" both give ["a", "b"]. accountId must not be null, since the
		// constructor would then throw.
		StringTokenizer tokenizer = new StringTokenizer(accountId,
				"$$\u20ac\u20ac$$");

		// countTokens is taken before any token is consumed, so the array is sized exactly for the
		// ids the loop fills.
		String[] devices = new String[tokenizer.countTokens()];

		int counter = 0;

		while (tokenizer.hasMoreTokens()) {
			devices[counter] = tokenizer.nextToken();
			counter++;
		}

		// Stays null for service types with no branch below; those types then skip both the
		// network call and the body log.
		GetIotDeviceRequest req = null;

		// handleResponse labels any GET_IOT_DEVICES list as STBALYT, whatever service asked for
		// it.
		if (serviceType == ServiceType.STBALYT) {
			req = new GetIotDeviceRequest(devices, serviceType, this,
					new DevicesErrorListener());
			req.setFailedError(failedError);
			String tag = GetIotDeviceResponse.class.getName();
			IoTimApplication.getNetworkManager().addToRequestQueue(req, tag);
		} else if (serviceType == ServiceType.TIMTAG) {
			// TIMTAG is the only list request sent without setFailedError, so failedError has no
			// effect for this service.
			req = new GetIotDeviceRequest(devices, serviceType,
					GetTimTagDeviceResponse.class, this, new DevicesErrorListener());

			String tag = GetTimTagDeviceResponse.class.getName();
			IoTimApplication.getNetworkManager().addToRequestQueue(req, tag);
		} else if (serviceType == ServiceType.NEST) {
			// With no ids, NEST skips the network and reports an empty list at once, so the view
			// still gets a showDevices call.
			if (devices.length == 0) {
				notifyDevices(new ArrayList<IoTDevice>(), ServiceType.NEST);
			} else {
				req = new GetIotDeviceRequest(devices, serviceType,
						GetNestDeviceResponse.class, this, new DevicesErrorListener());
				req.setFailedError(failedError);
				String tag = GetNestDeviceResponse.class.getName();
				IoTimApplication.getNetworkManager().addToRequestQueue(req, tag);
			}
		} else if (serviceType == ServiceType.IHEALTH) {
			req = new GetIotDeviceRequest(devices, serviceType,
					GetIHealthDeviceResponse.class, this, new DevicesErrorListener());
			req.setFailedError(failedError);
			String tag = GetIHealthDeviceResponse.class.getName();
			IoTimApplication.getNetworkManager().addToRequestQueue(req, tag);
		} else if (serviceType == ServiceType.NETATMO) {

			// NETATMO also sends the user id saved in shared preferences under netatmo_user_id; if
			// that key was never written, the request is built with null.
			String netatmoId = IoTimApplication.getSharedPrefs().getString(
					"netatmo_user_id", null);
			req = new GetIotDeviceRequest(netatmoId, devices, serviceType,
					GetNetatmoDeviceResponse.class, this, new DevicesErrorListener());
			req.setFailedError(failedError);
			String tag = GetIHealthDeviceResponse.class.getName();
			IoTimApplication.getNetworkManager().addToRequestQueue(req, tag);
		}

		if (req != null)
			Logger.logInfo(TAG, new String(req.getBody()));
	}

	public void deleteAlytDevice(AlytDevice device, Service service) {
		DeleteAlytDeviceRequest req;

		// When the protocol type is UNKNOWN in any letter case, the type name is sent in its
		// place; otherwise the protocol type itself is sent. getProtocolType must not return null
		// here, because equalsIgnoreCase is called on it.
		if (device.getProtocolType().equalsIgnoreCase("UNKNOWN"))
			req = new DeleteAlytDeviceRequest(service.getServiceId(),
					device.getRealId(), device.getOtherID(),
					device.getTypeName(), device.getDeviceType(), this, this);
		else
			req = new DeleteAlytDeviceRequest(service.getServiceId(),
					device.getRealId(), device.getOtherID(),
					device.getProtocolType(), device.getDeviceType(), this,
					this);

		IoTimApplication.getNetworkManager().addToRequestQueue(req,
				DeleteAlytDeviceResponse.class.getName());

		Logger.logInfo(TAG, new String(req.getBody()));
	}

	public void deleteIotDevice(String kitId, String fenceId) {
		Handler handler = new Handler();

		// Serves a local mock response after a delay; the request below is only built for logging
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 500 ms later on the calling thread's Looper; a read or parse failure only
				// prints a stack trace, and no view callback fires.
				try {
					String response = DeviceUi
							.readAssetText("mockApi/deleteDevice.json");

					Gson gson = new Gson();

					BaseResponse serverResponse = gson.fromJson(response,
							DeleteIotDeviceResponse.class);

					handleResponse(serverResponse);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

		DeleteIotDeviceRequest req = new DeleteIotDeviceRequest(kitId, fenceId,
				this, this);

		Logger.logInfo(TAG, new String(req.getBody()));
	}

	public void deleteIotService(String kitId, ServiceType serviceType) {
		DeleteIotServiceRequest req = new DeleteIotServiceRequest(kitId,
				serviceType, this, this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,
				DeleteIotServiceResponse.class.getName());

		Logger.logInfo(TAG, new String(req.getBody()));
	}

	public void editIotDevice(String kitId, String fenceId,
			String actualRoomName, String newDeviceName,
			String newDeviceRoomName, int newDeviceRoomType) {
		// The request constructor takes newDeviceName before actualRoomName, which differs from
		// this method's own parameter order, so keep the two in step when changing arguments.
		EditIotDeviceRequest req = new EditIotDeviceRequest(kitId, fenceId,
				newDeviceName, actualRoomName, newDeviceRoomName,
				newDeviceRoomType, this, this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,
				EditIotDeviceResponse.class.getName());

		Logger.logInfo(TAG, new String(req.getBody()));
	}

	public void changeDeviceStatus(String kitId, AlytDevice device,
			DeviceCommand command) {

		// The device's real id, other id, protocol type and device type go into one request
		// together with the command's id, description and state value.
		ChangeDeviceStatusRequest req = new ChangeDeviceStatusRequest(kitId,
				device.getRealId(), device.getOtherID(),
				device.getProtocolType(), device.getDeviceType(),
				command.getCommandId(), command.getDescription(),
				command.getStateValue(), this, this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,
				ChangeDeviceStatusResponse.class.getName());

		Logger.logInfo(TAG, new String(req.getBody()));
	}

	public void startRecording(String kitId, String deviceId, String idFamily) {
		StartRecordingRequest req = new StartRecordingRequest(kitId, deviceId,
				idFamily, this, this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,
				StartRecordingResponse.class.getName());

		Logger.logInfo(TAG, new String(req.getBody()));
	}

	public void stopRecording(String kitId, String deviceId, String idFamily) {
		StopRecordingRequest req = new StopRecordingRequest(kitId, deviceId,
				idFamily, this, this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,
				StopRecordingResponse.class.getName());

		Logger.logInfo(TAG, new String(req.getBody()));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof NoConnectionError) {
			view.showError(IoTimApplication.getContext().getString(
					R.string.generic_no_connection));
		} else {
			// Logged only when an HTTP response came back; the log line carries the onResponse()
			// label even on this error path.
			if (error.networkResponse != null)
				Logger.logInfo(TAG, "onResponse(): " + new String(error.networkResponse.data));
			view.showError(IoTimApplication.getContext().getString(
					R.string.alert_generic_error_message));
		}
	}

	@Override
	public void onResponse(Object obj) {
		handleResponse((BaseResponse) obj);
	}

	public void handleResponse(BaseResponse obj) {
		Logger.logInfo(TAG, "onResponse(): " + obj.toString());

		// The result code is checked before the type, so any non-zero code bypasses the per-type
		// success handling entirely.
		switch (obj.getResult().getCode()) {
		case 0:
			switch (obj.getType()) {

			// Deleting an Alyt device fires both callbacks, the Alyt-specific one first.
			case DELETE_ALYT_DEVICE:
				view.onAlytDeviceDeleted();
				view.onDeviceDeleted();
				break;

			// Service and device deletions share onDeviceDeleted, so the view cannot tell them
			// apart.
			case DELETE_SERVICE:
				view.onDeviceDeleted();
				break;

			case DELETE_DEVICE:
				view.onDeviceDeleted();
				break;
			case EDIT_IOT_DEVICE:
				view.onDeviceEdited();
				break;
			case CHANGE_STATUS:
				view.onStatusChanged();
				break;
			case GET_IOT_DEVICES:
				notifyDevices(((GetIotDeviceResponse) obj).getData()
						.getDevices(), ServiceType.STBALYT);
				break;
			case GET_TIM_TAG_DEVICES:
				GetTimTagDeviceResponse anotherDone = (GetTimTagDeviceResponse) obj;
				notifyDevices(anotherDone.getData().getDevices(),
						ServiceType.TIMTAG);
				break;
			case GET_NEST_DEVICES:
				// A null data block becomes an empty list instead of being cast and dereferenced.
				if (obj.getData() == null)
					notifyDevices(new ArrayList<IoTDevice>(), ServiceType.NEST);
				else
					notifyDevices(((GetNestDeviceResponse) obj).getData()
							.getDevices(), ServiceType.NEST);
				break;

			case GET_NETATMO_DEVICES:
				if (obj.getData() == null)
					notifyDevices(new ArrayList<IoTDevice>(), ServiceType.NETATMO);
				else
					notifyDevices(((GetNetatmoDeviceResponse) obj).getData()
							.getDevices(), ServiceType.NETATMO);
				break;
			// iHealth replies hand the view the device list first and then the details from the
			// same data block.
			case GET_IHEALTH_DEVICES:
				notifyDevices(((GetIHealthDeviceResponse) obj).getData()
						.getDevices(), ServiceType.IHEALTH);
				view.showIHealthDetails(((GetIHealthDeviceResponse) obj)
						.getData().getDetails());
				break;
			case GET_START_RECORDING:
				view.onRecordingStarted();
				break;
			case GET_STOP_RECORDING:
				view.onRecordingStopped();
				break;
			// Other types with code 0 are logged above and otherwise ignored.
			default:
				break;
			}

			break;
		case 6:
			view.hideDialog();
			break;
		// For GET_NEST_DEVICES, 98 calls onNestUnauthorized instead of showing an error. For every
		// other type it shows getResult().getMessage().
		case 98:
			if (obj.getType() == ResponseType.GET_NEST_DEVICES) {
				view.onNestUnauthorized();
				break;
			}
			view.showError(obj.getResult().getMessage());
			break;
		case 555:
			// 555 shows an error with an empty message instead of getResult().getMessage().
			view.showError("");
			break;
		default:
			// GET_IOT_DEVICES and every other type show the same server message here.
			switch (obj.getType()) {
			case GET_IOT_DEVICES:
				view.showError(obj.getResult().getMessage());
				break;

			default:
				view.showError(obj.getResult().getMessage());
				break;
			}
		}
	}

	/**
	 * Single point through which every list reaches showDevices, from network replies and from the
	 * empty NEST shortcuts alike.
	 */
	private void notifyDevices(List<? extends IoTDevice> devices,
			ServiceType serviceType) {
		view.showDevices(devices, serviceType);

	}
}
