/*
 * Fetches event and recording lists for an IotEventsView and keeps at most one list request alive
 * at a time. Each fetch method queues its request, cancels the one held in pending and then stores
 * the new one there. handleResponse turns code 0 into showEvents, with a flag that tells
 * recordings from events, code 6 into onSessionExpired, and any other code into showError.
 */
package it.tellemex.dornero.presenters;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.iot.IotEvent;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.networking.request.iot.GetIotEventsRequest;
import it.tellemex.dornero.networking.request.iot.GetIotRecRequest;
import it.tellemex.dornero.networking.response.GetIotEventsData;
import it.tellemex.dornero.networking.response.GetIotEventsResponse;
import it.tellemex.dornero.networking.response.base.BaseResponse;

import java.util.List;

public class IotEventsPresenter implements Response.Listener,
		Response.ErrorListener {

	public interface IotEventsView {

		public void showEvents(List<IotEvent> docId, boolean isRec);

		public void showError(String msg);

		public void onSessionExpired();
	}

	private IotEventsView view;
	/**
	 * The list request last sent. A new one cancels it, so a reply to an old filter or page that
	 * is still on its way is dropped.
	 */
	private Request<?> pending;
	private static final String TAG = IotEventsPresenter.class.getName();

	public IotEventsPresenter(IotEventsView view) {
		this.view = view;
	}

	public void getRecordings(String kitId, int timestamp,
			ServiceType serviceType, String[] deviceIds) {
		GetIotRecRequest req = new GetIotRecRequest(kitId, timestamp,
				serviceType, deviceIds, this, this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,
				GetIotRecRequest.class.getName());
		// pending is shared with getEvents2, so starting a recordings load also cancels an events
		// load still in flight, and vice versa.
		if (pending != null)
			pending.cancel();
		pending = req;

		Logger.logInfo(TAG, "Body: " + new String(req.getBody()));
	}

	public void getEvents2(String kitId, int timestamp,
			ServiceType serviceType, String[] deviceIds,
			boolean includeTimeStamp, boolean filterUnread) {
		GetIotEventsRequest req = new GetIotEventsRequest(kitId, timestamp,
				serviceType, deviceIds, includeTimeStamp, filterUnread, this,
				this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,
				GetIotEventsResponse.class.getName());
		if (pending != null)
			pending.cancel();
		pending = req;

		Logger.logInfo(TAG, "Body: " + new String(req.getBody()));
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof NoConnectionError) {
			view.showError(IoTimApplication.getContext().getString(
					R.string.generic_no_connection));
		} else {

			// The body is logged only when an HTTP response exists; a connection failure has no
			// networkResponse.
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

		switch (obj.getResult().getCode()) {
		case 0:
			switch (obj.getType()) {
			case GET_EVENT_LIST:
				// Both list types read GetIotEventsData: events come from getEvents and recordings
				// from getVideos, and the boolean tells the view which one it received.
				GetIotEventsData data = (GetIotEventsData) obj.getData();
				view.showEvents(data.getEvents(), false);
				break;
			case GET_REC_LIST:
				GetIotEventsData data2 = (GetIotEventsData) obj.getData();
				view.showEvents(data2.getVideos(), true);
				break;
			default:
				break;
			}

			break;
		// Code 6 goes to onSessionExpired instead of showing the server message.
		case 6:
			view.onSessionExpired();
			break;
		default:
			view.showError(obj.getResult().getMessage());
		}
	}

}
