/*
 * Runs the search for ALYT cameras on screen: it sends a start-learning request for the given key
 * and category, then polls the learning status every ten seconds while seven dots animate once per
 * second. Both requests report back to this fragment, which is both the Volley success and error
 * listener; onResponse routes to handleResponse, which dispatches on result code and response
 * type. One shared Handler runs both the dot animation and the poll, so it must exist before
 * either is posted. A found camera list replaces this fragment; idle, already associated, or too
 * many polls opens a retry dialog whose result either restarts learning or finishes the activity.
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
import it.tellemex.dornero.networking.request.iot.StartLearningRequest;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetAlytAviableData;
import it.tellemex.dornero.networking.response.iot.GetAlytCameraLearningStatusResponse;
import it.tellemex.dornero.networking.response.iot.GetLearningStatusData;
import it.tellemex.dornero.networking.response.iot.StartLearningResponse;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance handles responses and errors from both the start request and every status
 * poll, so handlers must tell them apart by response type and by learningStarted.
 */
public class SearchAlytCameraFragment extends BaseFragment implements Response.Listener, Response.ErrorListener {

	private static final String LOG_TAG = SearchAlytCameraFragment.class.getName();
	

	/**
	 * Set only in onAttach, and only when the arguments hold both the key and the category;
	 * otherwise this and alytKey stay null and are still sent in requests.
	 */
	private String category;
	private Handler handler;
	private String alytKey;
	/**
	 * Counts scheduled status polls since the last start; handleDevices compares it with 6 and
	 * onActivityResult resets it to zero.
	 */
	private int retryCount = 0;
	/**
	 * Marks results of the retry dialog launched by showErrorDialog, so onActivityResult can
	 * recognise them.
	 */
	private static int REQUEST_CODE = 31900;

	/**
	 * Turns true once the server accepts the start request; the error and failure branches test
	 * it.
	 */
	private Boolean learningStarted = false;

	/**
	 * Holds the seven dot views in creation order; progressTick indexes into it, so it must hold
	 * at least seven views before the first tick.
	 */
	private List<View> progressViews = new ArrayList<>();
	/**
	 * Next dot to reveal, kept in 0..6 by the modulo in progressTick.
	 */
	private int progressIndex = 0;

	/**
	 * Volley delivers every success here; the cast assumes each request built by this class yields
	 * a BaseResponse.
	 */
	@Override public void onResponse(Object response) {
		handleResponse((BaseResponse) response);
	}

	/**
	 * Reveals one more dot each second and reposts itself until removed; e.g. ticks show dots
	 * 0,1,…,6, then the index wraps to 0 and the next tick hides all seven and starts over.
	 */
	private Runnable progressTick = new Runnable()
	{
		@Override
		public void run()
		{
			// Clearing only at index 0 lets the dots build up cumulatively across one cycle.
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
	 * Sends one learning-status request per run; it does not repost itself, so the next poll only
	 * happens when handleDevices calls scheduleStatusPoll again.
	 */
	private Runnable statusPoller = new Runnable()
	{
		@Override
		public void run()
		{
			GetLearningStatus req = new GetLearningStatus(alytKey, category, SearchAlytCameraFragment.this, SearchAlytCameraFragment.this);
			IoTimApplication.getNetworkManager().addToRequestQueue(req,GetAlytCameraLearningStatusResponse.class.getName());
			Logger.logInfo(LOG_TAG, "Request:"+new String(req.getBody()));
		}
	};


	/**
	 * The key is stored only when non-null, but the category is always stored; since onAttach
	 * needs both keys, newInstance(null, c) leaves both fields null.
	 */
	public static SearchAlytCameraFragment newInstance(String alytKey, String category) {

		Bundle args = new Bundle();
		if(alytKey!=null)
			args.putString(AddAlytActivity.serviceIdKey, alytKey);
		args.putString("category", category);

		SearchAlytCameraFragment fragment = new SearchAlytCameraFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Queues the start-learning request under the response class name as tag; success arrives in
	 * handleResponse as GET_START_LEARNING, failure in onErrorResponse.
	 */
	public void startLearning(){
		StartLearningRequest req = new StartLearningRequest(alytKey,category,SearchAlytCameraFragment.this,SearchAlytCameraFragment.this);
		IoTimApplication.getNetworkManager().addToRequestQueue(req,StartLearningResponse.class.getName());
		Logger.logInfo(LOG_TAG, "Request:"+new String(req.getBody()));
	}


	@Override public void onAttach(Context context) {
		super.onAttach(context);

		Bundle args = getArguments();
		if (args != null) {
			// Both keys must be present, otherwise neither field is read.
			if (args.containsKey(AddAlytActivity.serviceIdKey) && args.containsKey("category")) {
				alytKey = args.getString(AddAlytActivity.serviceIdKey);
				category = args.getString("category");
			}
		}

	}

	/**
	 * The dots are built before the Handler exists, and the Handler is created before
	 * startLearning, because the start response calls scheduleStatusPoll, which posts on it.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	final View view;
		view = inflater.inflate(R.layout.activity_search_alyt_camera_fragment, container, false);
		//addProgressDots
		addProgressDots((LinearLayout) view.findViewById(R.id.progressLayout));

		handler = new Handler();
		startLearning();

		return view;
	}


	/**
	 * Increments before posting, so after a successful start the count is 1 and the first poll
	 * runs ten seconds later; each unresolved poll adds one more, allowing six polls before
	 * handleDevices gives up.
	 */
	public void scheduleStatusPoll() {
		retryCount++;
		handler.postDelayed(statusPoller, 10000);
	}
	/**
	 * Builds seven hidden white dots growing in size from 7 to 13 density units; at density 2.0
	 * that is 14 px up to 26 px.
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
				// Only dots after the first get a left gap, so the row starts flush.
				layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.small_margin);
			}
			layoutParams.gravity = Gravity.CENTER_VERTICAL;

			layout.addView(imageView, layoutParams);
			progressViews.add(imageView);
		}
	}

	@Override public void onResume() {

		super.onResume();

		// Starts the animation one second after the fragment becomes visible; this relies on
		// onCreateView having already created the handler.
		handler.postDelayed(progressTick, 1000);
	}

	@Override public void onPause() {

		super.onPause();

		// Only the animation stops here; a status poll already posted still runs.
		handler.removeCallbacks(progressTick);
	}

	/**
	 * The argument sets both width and height of the bitmap, so the drawn circle's diameter equals
	 * it.
	 */
	private Bitmap createCircleBitmap(int radius) {
		Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, radius, radius);
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Fills the new bitmap with fully transparent pixels so only the white oval shows.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawOval(rectF, paint);
		return output;
	}


	/**
	 * Any network or server failure of either request shows an alert whose OK button finishes the
	 * host activity; a missing connection gets its own message, everything else the generic one.
	 */
	@Override public void onErrorResponse(VolleyError error) {
		// Responses that arrive after the fragment has been detached are ignored, because
		// showAlert and getActivity() need an attached fragment.
		if (getActivity() != null && isAdded()){
			Logger.logInfo(LOG_TAG, "error: " + error.getMessage());
			if (!learningStarted) {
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
	 * Result code 0 means success and is further dispatched on response type; code 6 returns to
	 * the home screen; any other code shows the server's message and finishes the activity on OK.
	 */
	public void handleResponse(BaseResponse response) {
		Logger.logInfo(LOG_TAG, "onResponse: "+response);
		if (getActivity() != null && isAdded()) {
			switch (response.getResult().getCode()) {
			case 0:
				switch (response.getType()) {
				case GET_START_LEARNING:
					learningStarted = true;
					scheduleStatusPoll();
					break;
				case GET_ALYT_DEVICES:
					handleDevices((GetAlytAviableData) response.getData());
					break;
				}
				break;
			// Handled the same way whether or not learning has started.
			case 6:
				openHomeScreen();
				break;
			default:
				if (!learningStarted) {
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
	 * Decides the next step from the reported state: found with a camera list opens the list, idle
	 * or protocol_done opens the retry dialog, and anything else polls again until six polls have
	 * been used.
	 */
	private void handleDevices(GetAlytAviableData getAlytDeviceData) {
		// A missing state is treated as searching, which matches none of the explicit cases below,
		// so it falls through to another poll.
		if ((getAlytDeviceData != null && getAlytDeviceData.getStatusData() != null && getAlytDeviceData.getStatusData().getStateMachine() == null))
			getAlytDeviceData.getStatusData().setStateMachine(GetLearningStatusData.ZwStatus.searching);

		// Stops the dot animation before swapping in the camera list; state loss is allowed on
		// commit because this may run from a network callback.
		if ((getAlytDeviceData != null && getAlytDeviceData.getStatusData() != null && getAlytDeviceData.getStatusData().getStateMachine() == GetLearningStatusData.ZwStatus.found && getAlytDeviceData.getIpcamList() != null)) {
			 // open the available camera list
			handler.removeCallbacks(progressTick);
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.container_alytcamera_fragment, AvailableAlytCamFragment.newInstance(getAlytDeviceData.getIpcamList(), alytKey), AvailableAlytCamFragment.class.getName());
					transaction.commitAllowingStateLoss();

		} else if ((getAlytDeviceData != null && getAlytDeviceData.getStatusData() != null && getAlytDeviceData.getStatusData().getStateMachine() == GetLearningStatusData.ZwStatus.idle)) { // not found
			showErrorDialog(getString(R.string.add_device_alyt_not_found));
		} else if ((getAlytDeviceData != null && getAlytDeviceData.getStatusData() != null && getAlytDeviceData.getStatusData().getStateMachine() == GetLearningStatusData.ZwStatus.protocol_done)) { // already associated
			showErrorDialog(getString(R.string.add_device_alyt_already_associated));
		} else {
			// Example: the sixth unresolved response arrives with retryCount at 6, so 6 < 6 fails
			// and the not-found dialog opens instead of a seventh poll.
			if (retryCount < 6) {
				scheduleStatusPoll();
			}else{
				showErrorDialog(getString(R.string.add_device_alyt_not_found));
			}
		}
	}

	/**
	 * Opens the alert activity with a retry button and a cancel option; its result comes back to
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
	 * Removes both pending callbacks; a status request already sent can still answer and trigger
	 * handleResponse.
	 */
	public void stopPolling() {
		handler.removeCallbacks(statusPoller);
		handler.removeCallbacks(progressTick);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result 31459 for this dialog restarts learning, with a fresh budget of six polls.
		// Any other result, including cancel, finishes the activity.
		if (requestCode == REQUEST_CODE && resultCode == 31459) {
			retryCount = 0;
			startLearning();
		}
		else
			getActivity().finish();
	}
}
