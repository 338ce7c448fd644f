/*
 * Runs the Z-Wave device search for an ALYT key: it sends a start request, then polls the learning
 * status with category "zwave" every ten seconds while seven dots animate once per second. The
 * fragment is its own Volley success and error listener, so all replies pass through
 * handleResponse or onErrorResponse. One Handler, created in onCreateView before the start
 * request, carries both the animation and the polling. A completed status with a device replaces
 * this fragment with the device screen; idle, already associated, or six unresolved polls opens a
 * retry dialog whose result restarts the search or asks the host to stop Z-Wave.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.iot.AddAlytActivity;
import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.request.iot.GetLearningStatus;
import it.tellemex.dornero.networking.request.iot.StartZwaveRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetAlytAviableData;
import it.tellemex.dornero.networking.response.iot.GetLearningStatusData;
import it.tellemex.dornero.networking.response.iot.GetLearningStatusResponse;
import it.tellemex.dornero.networking.response.iot.StartZwaveResponse;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The same instance receives replies to the start request and to every status poll, so
 * handleResponse separates them by response type.
 */
public class SearchAlytZwaveFragment extends BaseFragment implements Response.Listener,Response.ErrorListener{

	private static final String LOG_TAG = SearchAlytZwaveFragment.class.getName();
	/**
	 * Read in onAttach only when the arguments contain it; otherwise it stays null and is still
	 * sent in both requests.
	 */
	private String alytKey;
	private Handler handler;
	/**
	 * Becomes true once the start request succeeds; the error and failure branches test it.
	 */
	private Boolean zwaveStarted = false;

	/**
	 * Number of polls scheduled since the last start; it is 1 right after a successful start and
	 * is reset in onActivityResult.
	 */
	private int retryCount = 0;
	/**
	 * Identifies results of the alert activity opened by showErrorDialog.
	 */
	private static int REQUEST_CODE =31560 ;

	/**
	 * Every successful Volley reply is cast to BaseResponse before dispatch.
	 */
	@Override public void onResponse(Object response) {
		handleResponse((BaseResponse)response);
	}

	/**
	 * An absent key is simply not written, which onAttach then treats as no key.
	 */
	public static SearchAlytZwaveFragment newInstance(String alytKey){

		Bundle args = new Bundle();
		if(alytKey!=null)
			args.putString(AddAlytActivity.serviceIdKey, alytKey);

		SearchAlytZwaveFragment fragment = new SearchAlytZwaveFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);

		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(AddAlytActivity.serviceIdKey)) {
				alytKey = args.getString(AddAlytActivity.serviceIdKey);
			}
		}

	}

	/**
	 * Order matters: the dots and the Handler must exist before startZwave, since a quick
	 * successful reply schedules a poll on the Handler.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view;
			view = inflater.inflate(R.layout.fragment_search_alyt_request, container, false);
			//addProgressDots
			addProgressDots((LinearLayout) view.findViewById(R.id.progressLayout));

			handler = new Handler();
			startZwave();


		return view;
	}

	/**
	 * Field initializers run when the fragment is constructed, so this list exists even though it
	 * is declared after onCreateView.
	 */
	private List<View> progressViews = new ArrayList<>();
	private int progressIndex = 0;

	/**
	 * Creates seven hidden white dots whose size grows from 7 to 13 density units, e.g. 21 px to
	 * 39 px at density 3.0, and records them in order for progressTick.
	 */
	private void addProgressDots(LinearLayout layout) {

		final float scale = getResources().getDisplayMetrics().density;

		for (int i = 0; i < 7; i++) {
			Bitmap bitmap = createCircleBitmap((int)((7 + i) * scale));

			ImageView imageView = new ImageView(getContext());
			imageView.setVisibility(View.GONE);
			imageView.setImageBitmap(bitmap);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if (i > 0) {
				layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.small_margin);
			}
			layoutParams.gravity = Gravity.CENTER_VERTICAL;

			layout.addView(imageView, layoutParams);
			progressViews.add(imageView);
		}
	}

	@Override public void onResume() {

		super.onResume();

		// Posting here means the first dot appears one second after resume; the handler comes from
		// onCreateView, which runs earlier.
		handler.postDelayed(progressTick, 1000);
	}

	@Override public void onPause() {

		super.onPause();

		// Only the animation is cancelled; a pending status poll still fires.
		handler.removeCallbacks(progressTick);
	}


	/**
	 * Each run shows the next dot and reposts itself after a second; index 6 wraps to 0 and the
	 * following run first hides every dot, giving a repeating seven-step fill.
	 */
	private Runnable progressTick = new Runnable()
	{
		@Override
		public void run()
		{
			if (progressIndex == 0) {
				for (View v : progressViews) {
					v.setVisibility(View.GONE);
				}
			}
			progressViews.get(progressIndex).setVisibility(View.VISIBLE);
			progressIndex++;
			progressIndex = progressIndex % 7;

			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * The argument is used as both sides of the square bitmap, and the oval fills that square, so
	 * it is the circle's diameter.
	 */
	private Bitmap createCircleBitmap(int radius) {
		Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, radius, radius);
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawOval(rectF, paint);
		return output;
	}

	/**
	 * Asks the server to start Z-Wave inclusion for alytKey; the reply arrives as START_ZWAVE in
	 * handleResponse or as an error in onErrorResponse.
	 */
	private void startZwave(){
		StartZwaveRequest req = new StartZwaveRequest(alytKey,SearchAlytZwaveFragment.this,SearchAlytZwaveFragment.this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,StartZwaveResponse.class.getName());
		Logger.logInfo(LOG_TAG, "Request: "+new String(req.getBody()));
	}

	/**
	 * Sends a single status request with the fixed category "zwave"; another poll only follows if
	 * handleDevices calls scheduleStatusPoll.
	 */
	private Runnable statusPoller = new Runnable()
	{
		@Override
		public void run()
		{
			GetLearningStatus req = new GetLearningStatus(alytKey, "zwave", SearchAlytZwaveFragment.this, SearchAlytZwaveFragment.this);
			IoTimApplication.getNetworkManager().addToRequestQueue(req,GetLearningStatusResponse.class.getName());
			Logger.logInfo(LOG_TAG, "Request: "+new String(req.getBody()));
		}
	};

	/**
	 * Counts the poll before posting it ten seconds ahead, so retryCount equals the number of
	 * polls scheduled since the last start.
	 */
	private void scheduleStatusPoll() {
		retryCount++;
		handler.postDelayed(statusPoller, 10000);
	}


	/**
	 * Every failure ends the flow: a missing connection shows the no-connection message, any other
	 * error the generic message, and OK finishes the host activity.
	 */
	@Override public void onErrorResponse(VolleyError error) {
		// Late replies after detach are dropped, since showing an alert needs an attached
		// activity.
		if (getActivity() != null && isAdded()) {
			Logger.logInfo(LOG_TAG, "error: " + error.getMessage());
			if (!zwaveStarted) {
				if (error instanceof NoConnectionError) {
					showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
							IoTimApplication.getContext().getString(R.string.alert_no_connection),
							null,
							null,
							IoTimApplication.getContext().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().finish();
								}
							});
				} else {
					showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
							IoTimApplication.getContext().getString(R.string.alert_generic_error_message),
							null,
							null,
							IoTimApplication.getContext().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {// close activity
									getActivity().finish();
								}
							});
				}
			} else {
				if (error instanceof NoConnectionError) {
					showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
							IoTimApplication.getContext().getString(R.string.alert_no_connection),
							null,
							null,
							IoTimApplication.getContext().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().finish();
								}
							});
				} else {
					showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
							IoTimApplication.getContext().getString(R.string.alert_generic_error_message),
							null,
							null,
							IoTimApplication.getContext().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().finish();
								}
							});
				}
			}
		}

	}


	/**
	 * Code 0 is success and goes on to the response type; code 6 opens the home screen; any other
	 * code shows the server message with an OK that finishes the activity.
	 */
	public void handleResponse(BaseResponse response) {
		Logger.logInfo(LOG_TAG, "onResponse: "+response);
		if (getActivity() != null && isAdded()) {
			switch (response.getResult().getCode()) {
			case 0:
				switch (response.getType()) {
				case START_ZWAVE:
					zwaveStarted = true;
					scheduleStatusPoll();
					break;
				case GET_ALYT_DEVICES:
					handleDevices((GetAlytAviableData) response.getData());
					break;
				}
				break;
			case 6:
				openHomeScreen();
				break;
			default:
				if (!zwaveStarted) {
					showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
							response.getResult().getMessage(),
							null,
							null,
							IoTimApplication.getContext().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().finish();
								}
							});
				} else {
					showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
							response.getResult().getMessage(),
							null,
							null,
							IoTimApplication.getContext().getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().finish();
								}
							});
				}
				break;
			}
		}
	}


	/**
	 * Chooses from the reported state: status_done with a device opens the device screen, idle or
	 * protocol_done opens the retry dialog, anything else polls again while retryCount is below 6.
	 */
	private void handleDevices(GetAlytAviableData getAlytDeviceData) {
		// A missing state becomes unknown, which none of the explicit cases match, so the response
		// falls through to another poll.
		if((getAlytDeviceData!= null && getAlytDeviceData.getStatusData()!=null && getAlytDeviceData.getStatusData().getStateMachine() == null))
		getAlytDeviceData.getStatusData().setStateMachine(GetLearningStatusData.ZwStatus.unknown);
		if ((getAlytDeviceData!= null && getAlytDeviceData.getStatusData()!=null && getAlytDeviceData.getStatusData().getStateMachine() == GetLearningStatusData.ZwStatus.status_done && getAlytDeviceData.getAlytDevice()!=null)) { // open the found device
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// The found device is serialized to JSON with Gson and handed to the next fragment as
			// a string.
			transaction.replace(R.id.container_alyt_fragment, AlytDevicesFragment.newInstance(new com.google.gson.Gson().toJson(getAlytDeviceData.getAlytDevice())), AlytDevicesFragment.class.getName());
			transaction.commitAllowingStateLoss();

		} else if ((getAlytDeviceData!= null && getAlytDeviceData.getStatusData()!=null && getAlytDeviceData.getStatusData().getStateMachine() == GetLearningStatusData.ZwStatus.idle)) { // not found
			showErrorDialog(getString(R.string.add_device_alyt_not_found));
		} else if ((getAlytDeviceData!= null && getAlytDeviceData.getStatusData()!=null && getAlytDeviceData.getStatusData().getStateMachine() == GetLearningStatusData.ZwStatus.protocol_done)) { // already associated
			showErrorDialog(getString(R.string.add_device_alyt_already_associated));
		} else {
			// Trace: start sets the count to 1, and each unresolved reply adds one; the reply to
			// the sixth poll sees 6, fails the test and shows not found.
			if (retryCount < 6) {
				scheduleStatusPoll();
			}else{
				showErrorDialog(getString(R.string.add_device_alyt_not_found));
			}
		}

	}


	/**
	 * Launches the alert activity with a retry button and a cancel option; its outcome is read in
	 * onActivityResult under REQUEST_CODE.
	 */
	private void showErrorDialog(String message) {
		Bundle args = new Bundle();
		args.putString("title_dialog", getString(R.string.alert_error_title));
		args.putString("text_dialog",message);
		args.putString("button_dialog",getString(R.string.alert_btn_retry));
		args.putBoolean("show_cancel",true);
		args.putInt("image_resource",R.drawable.ico_popup_alert);

		launchActivityForResult(AlertIotDialogActivity.class, args, REQUEST_CODE);
	}

	/**
	 * Cancels the next scheduled poll and the animation; a request already in flight can still
	 * reply.
	 */
	public void stopPolling() {
		handler.removeCallbacks(statusPoller);
		handler.removeCallbacks(progressTick);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result 31459 restarts the Z-Wave search, with a fresh budget of six polls. Any other
		// result asks the host to stop Z-Wave, so the host activity must be an AddAlytActivity or
		// the cast throws.
		if (requestCode == REQUEST_CODE && resultCode == 31459) {
			retryCount = 0;
			startZwave();
		}
		else
			((AddAlytActivity)getActivity()).sendStopZwaveRequest();
	}
}
