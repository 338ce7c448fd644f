/*
 * Plays a camera's live stream and lets the user save the frame on screen as a JPEG. onCreateView
 * parses the stream URL into an SVNetResource and builds a Liveview with this fragment as its
 * callback; startLive starts it, from onResume or the live button, and onPause stops it. Frames go
 * through messageHandler to the ImageView, audio goes to a lazily built AudioTrack, and errors
 * show a dialog and reveal the live button for a retry. A picture request is a flag that the next
 * frame uses, and SaveTask saves that frame off the UI thread. After 60 seconds of playback a
 * dialog asks whether to keep streaming.
 */
package it.tellemex.dornero.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldelia.sc.svlib.liveview.Liveview;
import com.meldelia.sc.svlib.liveview.bean.SVAudioData;
import com.meldelia.sc.svlib.liveview.bean.SVAudioInfo;
import com.meldelia.sc.svlib.liveview.bean.SVNetResource;
import com.meldelia.sc.svlib.liveview.bean.SVVideoData;
import com.meldelia.sc.svlib.liveview.bean.SVVideoInfo;
import com.meldelia.sc.svlib.liveview.intf.PlayerIF;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.view.ImageCallback;
import it.tellemex.dornero.icons.Logger;
import it.telecomitalia.iotim.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

public class LiveFragment extends Fragment implements PlayerIF, ImageCallback
{
	/**
	 * Passed unchanged, with sequentialInterval, to the resource in startStream.
	 */
	public final int liveviewMode = 0;
	public final int sequentialInterval = 1000;
	/**
	 * Built by startStream and set to null if the constructor throws; startLive, startStream and
	 * onPause skip it when null.
	 */
	Liveview liveview = null;
	private String liveUrl;
	private String camName;
	private boolean audioEnabled = false; // enable audio played at the
											// beginning
	private ImageView imageView = null;
	private boolean audioPlaying = false; // is audio playing
	/**
	 * Valid only while audioPlaying is true; stopAudio releases it and the next playAudio replaces
	 * it.
	 */
	private AudioTrack audioTrack = null;
	private ProgressBar loadingBar;
	private Button volumeButton, takePictureButton, liveButton;
	/**
	 * Set by putAudioInfo. playAudio builds the track at this rate, so the track gets the camera's
	 * rate only if audio info arrives before the first audio data.
	 */
	private int sampleRate = 0;
	/**
	 * Set by the picture button and cleared by whichever frame callback uses it first, so one tap
	 * hands at most one frame to SaveTask.
	 */
	private boolean pictureRequested = false;
	private Calendar calendar;
	/**
	 * Gives file names of year, month and day digits, an underscore, then hour, minute, second and
	 * millisecond digits.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ITALIAN);
	/**
	 * Built by startStream and reused by every startLive call.
	 */
	private SVNetResource liveResource;
	private boolean pendingExit = false;
	private Runnable pendingRunnable;
	private Handler handler;
	/**
	 * Created with the fragment, so it runs posted work on the thread that constructed the
	 * fragment.
	 */
	private Handler uiHandler = new Handler();
	private ProgressBar pictureProgressBar;
	private static final String TAG = LiveFragment.class.getCanonicalName();

	/**
	 * onCreate reads the arguments back under these same keys.
	 */
	public static LiveFragment newInstance(String liveUrl, String camName)
	{
		LiveFragment fragment = new LiveFragment();
		Bundle args = new Bundle();
		args.putString("live_url", liveUrl);
		args.putString("cam_name", camName);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Splits the URL by hand. The text before the first double slash decides HTTPS, the first
	 * slash-separated piece after it is the host with an optional port, and the remaining pieces
	 * make the path. With no explicit port, https gets 443 and anything else gets 80. For example,
	 * a host piece host:8080 followed by pieces a and b gives domain host, port 8080 and path
	 * /a/b. With no pieces after the host the path is just /, and a query string stays inside the
	 * last piece.
	 */
	public static SVNetResource toNetResource(String url, Map<String, String> map)
	{
		String port = "";
		String domain, path;

		Logger.logInfo(TAG, "###Url = " + url);

		boolean https = false;
		String[] schemecut = url.split("//");
		if(schemecut[0].equalsIgnoreCase("https:"))
		{
			https = true;
		}

		String[] cute = schemecut[1].split("/");
		String[] hostcut = cute[0].split(":");

		if(hostcut.length>1)
		{
			domain = hostcut[0];
			port = hostcut[1];
		}
		else
		{
			domain = cute[0];
		}

		if(port.equalsIgnoreCase("") || port == null)
		{
			if(https)
			{
				port = "443";
			}
			else
			{
				port = "80";
			}
		}

		// Rejoins the remaining pieces with single slashes and adds no slash after the last one.
		path = "/";
		for(int i=1;i<cute.length;i++)
		{
			path = path+cute[i];
			if(i<cute.length-1)
			{
				path = path+"/";
			}
		}

		// Integer.parseInt throws NumberFormatException if the text after the colon is not a
		// number.
		return new SVNetResource(domain, Integer.parseInt(port), path,https,map);
	}

	/**
	 * Any code outside the five listed gives the text null, which stateCodeReturn then logs as is.
	 */
	public static String stateText(int state)
	{

		String content = "null";
		switch (state)
		{
			case 60001:
				content = "Loading";
				break;
			case 60002:
				content = "Beging play";
				break;
			case 60003:
				content = "Playing";
				break;
			case 60004:
				content = "Stoping";
				break;
			case 60005:
				content = "Stopped";
				break;
		}

		return content;
	}

	/**
	 * Codes 2 to 6 all give G726 and codes 8 and 9 give PCM; anything outside 0 to 9 gives the
	 * text null.
	 */
	public static String audioCodecName(int code)
	{

		String content = "null";
		switch (code)
		{
			case 0:
				content = "G711A";
				break;
			case 1:
				content = "G711U";
				break;
			case 2:
				content = "G726";
				break;
			case 3:
				content = "G726";
				break;
			case 4:
				content = "G726";
				break;
			case 5:
				content = "G726";
				break;
			case 6:
				content = "G726";
				break;
			case 7:
				content = "AAC";
				break;

			case 8:
				content = "PCM";
				break;
			case 9:
				content = "PCM";
				break;
		}

		return content;
	}

	/**
	 * Any code other than 0, 1 or 2 gives the text null.
	 */
	public static String videoCodecName(int code)
	{

		String content = "null";
		switch (code)
		{
			case 0:
				content = "MJPEG";
				break;
			case 1:
				content = "H264";
				break;
			case 2:
				content = "MPEG4";
				break;
		}

		return content;
	}

	/**
	 * Callbacks reach the views only by sending messages here, so the view changes run on the
	 * thread that built this handler.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// video
				case 10:
					Bitmap bitmap = (Bitmap) msg.obj;
					imageView.setImageBitmap(bitmap);
					// The first frame ends the loading state that startLive shows.
					if(loadingBar.getVisibility()==View.VISIBLE)
					{
						loadingBar.setVisibility(View.GONE);
					}

					// A picture request is served by the next frame and then cleared. savePicture
					// recycles the bitmap it receives, so it is given a copy
					// rather than the bitmap the ImageView shows.
					if (pictureRequested)
					{
						pictureRequested = false;
						new SaveTask().execute(new Bitmap[]{bitmap.copy(Bitmap.Config.ARGB_8888, false)});
					}
					break;
				// error
				case 11:
					Logger.logInfo(TAG, "test lib====>" + (String) msg.obj);
					// Showing the live button also turns off the timeout prompt and the restart in
					// onResume, because both need the live button to be gone.
					loadingBar.setVisibility(View.GONE);
					volumeButton.setVisibility(View.GONE);
					liveButton.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Enabling orientation for fragment
		Activity activity = getActivity();
		if (activity != null)
		{
			// Pairs with onDestroy, which locks the activity back to portrait.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		Bundle savedBundle;
		// Saved state carries only the URL; camName and handler are set only when reading the
		// arguments.
		if (savedInstanceState != null && savedInstanceState.containsKey("live_url"))
		{
			savedBundle = savedInstanceState;
			liveUrl = savedBundle.getString("live_url");
		} else {
			savedBundle = getArguments();
			liveUrl = savedBundle.getString("live_url");
			camName = savedBundle.getString("cam_name");
			handler = new Handler();
		}

		// A missing preference means audio is on.
		audioEnabled = getActivity().getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE).getBoolean(
				"audio_enabled",
				true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.logDebug(TAG, "onCreateView");
		setHasOptionsMenu(true);

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_ipdevice_live, container, false);

		loadingBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
		pictureProgressBar = (ProgressBar) view.findViewById(R.id.picture_progressBar);

		imageView = (ImageView) view.findViewById(R.id.test_image);

		volumeButton = (Button) view.findViewById(R.id.volumeControlBtn);
		if (audioEnabled)
		{
			volumeButton.setBackgroundResource(R.drawable.ic_action_volume_on);
		} else
		{
			volumeButton.setBackgroundResource(R.drawable.ic_action_volume_muted);
		}

		takePictureButton = (Button) view.findViewById(R.id.takePicture);
		takePictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The button stays hidden and the spinner shown until SaveTask's showResult
				// restores them.
				uiHandler.post(new Runnable() {
					public void run()
					{
						pictureRequested = true;
						takePictureButton.setVisibility(View.GONE);
						pictureProgressBar.setVisibility(View.VISIBLE);
					}
				});
			}
		});

		liveButton = (Button) view.findViewById(R.id.liveBtn);
		liveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startLive();
			}
		});


		Button closeButton = (Button) view.findViewById(R.id.buttonClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending timeout is cancelled first, so the 60-second prompt does not appear
				// for a finishing activity.
				timeoutHandler.removeCallbacks(timeoutRunnable);
				getActivity().finish();
			}
		});

		TextView camNameView = (TextView) view.findViewById(R.id.camName);
		camNameView.setText(camName);


		// startStream only prepares the Liveview; playback begins in startLive.
		showLoading();
		startStream();
		timeoutHandler.postDelayed(timeoutRunnable, 60000L); // ask after 60 seconds whether to keep streaming


		return view;

	}

	// HANDLER: TIMEOUT
	private Handler timeoutHandler = new Handler();
	/**
	 * Prompts only while the stream is playing, which it judges by both the loading bar and the
	 * live button being gone. In any other state this run ends without posting itself again, so no
	 * further prompt comes until onCreateView posts it.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {

			boolean showDialog = false;
			if (loadingBar.getVisibility() == View.GONE && liveButton.getVisibility() == View.GONE)
				showDialog = true;

			// check if fragment is added
			if (isAdded() && getActivity()!=null && showDialog) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
					builder.setTitle(R.string.alert_error_title);
					builder.setMessage(R.string.streaming_message_60sec);
					builder.setPositiveButton(R.string.alert_btn_continue, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Continue posts the same runnable again for another 60 seconds.
							timeoutHandler.postDelayed(timeoutRunnable, 60000L);
						}
					});
					builder.setNegativeButton(R.string.alert_btn_stop, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isAdded() && getActivity()!=null) {
								getActivity().finish();
							}
						}
					});
					// Not cancelable, so the user has to pick one of the two buttons.
					builder.setCancelable(false);
					builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};



	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Logger.logDebug(TAG, "onSaveInstanceState");

		// onCreate checks for this key to choose saved state over the arguments.
		outState.putString("live_url", liveUrl);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Logger.logInfo(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onPause()
	{
		Logger.logInfo(TAG, "onPause");
		// Stops playback whenever the fragment leaves the foreground; onResume restarts it through
		// startLive unless an error left the live button showing.
		if (liveview != null)
		{
			Logger.logInfo(TAG, "Stopping");
			this.liveview.stop();
			imageView.invalidate();
		}
		// the handler is only created when the fragment is not restored from saved state
		if (handler != null)
		{
			handler.removeCallbacks(pendingRunnable);
		}
		pendingRunnable = null;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		Logger.logInfo(TAG, "onResume");

		// In landscape with an exit pending, the activity is backed out instead of restarting the
		// stream.
		if (pendingExit && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getActivity().onBackPressed();
		}
		else
		{
			pendingExit = false;
			if (liveButton.getVisibility()==View.GONE)
			{
				startLive();
			}
		}
		super.onResume();
	}

	private void showLoading()
	{
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy()
	{
		Logger.logDebug(TAG, "onDestroy");
		// Releases any AudioTrack; the Liveview itself is stopped only in onPause, startStream and
		// errorCodeReturn.
		stopAudio();

		Activity activity = getActivity();
		if (activity != null)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onDestroy();

	}

	/**
	 * Keeps at most one error dialog by dismissing any dialog under the same tag before showing
	 * the new one.
	 */
	private void showErrorDialog(String message)
	{
		ErrorDialogFragment dialogFragment = (ErrorDialogFragment) getChildFragmentManager().findFragmentByTag(
				ErrorDialogFragment.class.getCanonicalName());

		if (dialogFragment != null)
		{
			dialogFragment.dismiss();
		}

		dialogFragment = ErrorDialogFragment.newInstance(message);
		dialogFragment.setCancelable(false);
		dialogFragment.show(getChildFragmentManager(), ErrorDialogFragment.class.getCanonicalName());
	}

	// ##Override SC functions from here
	@Override
	public void errorCodeReturn(int errorCode)
	{
		Logger.logInfo(TAG, "Error code: " + errorCode);

		// no connectivity errors
		if (!ActivityUtils.isNetworkAvailable(getContext()) && errorCode != 80020)
		{
			showErrorDialog(getString(R.string.live_no_connection));
		}
		else// stop liveview
		{
			if (liveview != null)
			{
				liveview.stop();
			}
		}

		// device does not exist
		if (errorCode == 80020)
		{
			showErrorDialog(getString(R.string.live_no_device));
		}

		// report error to the UI and log it
		Message msg1 = Message.obtain();
		msg1.what = 11;
		msg1.obj = String.valueOf(errorCode);
		messageHandler.sendMessage(msg1);
		if ((msg1.obj != null))
		{
			Logger.logInfo(TAG, "Error: " + msg1.obj.toString());
		}
	}

	@Override
	public void putAudioData(SVAudioData audiodata)
	{
		// Null chunks are ignored; other chunks are played at once on the calling thread.
		if (audiodata != null)
		{
			Logger.logInfo(TAG, "Put audio data to t");
			playAudio(audiodata.getData(), audiodata.getSize());
		}
	}

	@Override
	public void putAudioInfo(SVAudioInfo info)
	{
		if (info != null)
		{
			sampleRate = info.getSamplerate();
			String content = "Audio Type: " + audioCodecName(info.getAudioType());
			content = content + " / sample rate: " + this.sampleRate;

			Message msg = Message.obtain();
			msg.what = 12;
			msg.obj = content;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void putVideoData(SVVideoData videodata)
	{
		Message msg = Message.obtain();
		msg.what = 10;
		// The library's bitmap itself travels in the message, so the ImageView and any picture
		// save both start from that frame.
		msg.obj = videodata.getBitmap();
		messageHandler.sendMessage(msg);
	}

	@Override
	public void putVideoInfo(SVVideoInfo info)
	{
		if (info != null)
		{
			String content = "Video Type: " + videoCodecName(info.getVideoType());
			content = content + " / Res: " + info.getResolutionWidth() + "*" + info.getResolutionHeight();
			content = content + " / Frame Rate: " + info.getFrameRate();
			// The division binds before the string concatenation, so a bit rate of 2048 shows as
			// 2.0Kbps.
			content = content + " / Bite Rate: " + info.getBitRate()
					/ 1024f + "Kbps";

			Message msg = Message.obtain();
			msg.what = 13;
			msg.obj = content;
			messageHandler.sendMessage(msg);
			Logger.logInfo(TAG, "video type " + content);
		}
	}

	@Override
	public void stateCodeReturn(int stateCode)
	{
		Message msg = Message.obtain();
		msg.what = 14;
		// stateText turns unknown codes into the text null.
		String content = stateText(stateCode);
		msg.obj = content;
		messageHandler.sendMessage(msg);

		Logger.logInfo(TAG, content);
	}

	/**
	 * Writes one chunk of 16-bit mono PCM and builds the AudioTrack on first use. When audio is
	 * disabled the track is released and the chunk is dropped, so a later unmute builds a new
	 * track.
	 */
	public void playAudio(byte[] data, int len)
	{
		if (!audioEnabled)
		{
			stopAudio();
			return;
		}
		if (!audioPlaying)
		{
			try
			{
				// mono 16-bit PCM stream at the sample rate reported by the camera
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
						AudioTrack.getMinBufferSize(sampleRate,
								AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
						AudioTrack.MODE_STREAM);
			} catch (Exception ex)
			{
				// audioPlaying stays false, so the next chunk tries to build the track again.
				ex.printStackTrace();
				return;
			}
			audioTrack.play();
			audioPlaying = true;
			Logger.logInfo(TAG, "audio==cycle======================================================");
		} else
		{
			// Restarts a track that exists but is not playing.
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
			{
				audioTrack.play();
			}
		}
		Logger.logInfo(TAG, "audio==in out======================================================");
		// len counts bytes, and only the first len bytes of the copy are written.
		if (data != null && len != 0)
		{
			try
			{
				byte[] datax = data.clone();
				audioTrack.write(datax, 0, len);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Stops and releases the track. audioPlaying goes false, so the next playAudio builds a new one.
	 */
	public void stopAudio()
	{
		if (audioPlaying)
		{
			audioTrack.stop();
			audioTrack.release();
			audioPlaying = false;
		}
	}

	/*
	 * Play live stream
	 */
	public void startLive()
	{
		// The preference is read again on each call, so a value saved by muteAudio or unmuteAudio
		// takes effect on the next start.
		audioEnabled = getActivity().getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE).getBoolean(
				"audio_enabled",
				true);

		if (audioEnabled)
		{
			volumeButton.setBackgroundResource(R.drawable.ic_action_volume_on);
		} else
		{
			volumeButton.setBackgroundResource(R.drawable.ic_action_volume_muted);
		}

		volumeButton.setVisibility(View.GONE);

		// With no Liveview, only the buttons and the spinner change.
		if (liveview != null)
		{
			liveview.setAudioEnable(audioEnabled);
			liveview.start(liveResource);
		}

		// A hidden live button marks the stream as active, which onResume and the timeout prompt
		// both check.
		liveButton.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
	}

	public void startStream()
	{
		String liveAddress = liveUrl;

		// An empty URL leaves liveResource and liveview unchanged.
		if (!liveAddress.equals(""))
		{
			liveResource = toNetResource(liveAddress, null);
			liveResource.setLiveviewMode(liveviewMode);
			liveResource.setSequentialInterval(sequentialInterval);

			if (liveview != null)
			{
				// Any previous Liveview is stopped before the new one replaces it.
				this.liveview.stop();
			}
			try
			{
				// The fragment is the PlayerIF that receives frames, audio, state and errors.
				liveview = new Liveview(this);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				liveview = null;
			}
			if (liveview != null) {
				liveview.setContext(this.getActivity());
				liveview.setAudioEnable(audioEnabled);
			}
		}
	}


	/**
	 * Raw AsyncTask: the bitmaps come in as an Object array and the Long total goes back out as an
	 * Object, hence the casts.
	 */
	private class SaveTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params)
		{
			// The cast works because execute is given a Bitmap array, which varargs passes through
			// as this same array.
			return savePictures((Bitmap[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// Runs on the UI thread once the save has finished.
			showResult((Long) result);
		}

		protected void showResult(Long result)
		{
			takePictureButton.setVisibility(View.VISIBLE);
			pictureProgressBar.setVisibility(View.GONE);

			// The total counts the bitmaps saved, so with the single bitmap a frame passes it is 1
			// on success and 0 on failure.
			if (result>0)
			{
				Toast toast = Toast.makeText(getActivity(), getString(R.string.save_picture_ok), Toast.LENGTH_LONG);
				// The toast sits above the bottom edge by an offset equal to the button's bottom
				// coordinate.
				toast.setGravity(Gravity.BOTTOM, 0, takePictureButton.getBottom());
				toast.show();
			}
			else
			{
				Toast toast = Toast.makeText(getActivity(), getString(R.string.save_picture_ko), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, takePictureButton.getBottom());
				toast.show();
			}
		}

		protected Long savePictures(Bitmap... bitmaps)
		{
			long result = 0;
			int count = bitmaps.length;
			for (int i = 0; i < count; i++)
			{
				result += savePicture(bitmaps[i]);
			}
			return result;
		}
	}

	/**
	 * Returns 1 after writing the JPEG at full quality and registering it in the media store, or 0
	 * on an IOException; the bitmap is recycled only on success.
	 */
	private int savePicture(Bitmap bmp)
	{
		calendar = GregorianCalendar.getInstance();

		String fileName = "Picture_" + dateFormat.format(calendar.getTime()) + ".jpeg";
		FileOutputStream out;
		int result = 0;

		try
		{
			// The folder is the app name with its spaces removed, inside the public Pictures
			// directory.
			File imgFile = new File(getPictureDir(getString(R.string.app_name).replace(" ", "")), fileName);
			imgFile.createNewFile();
			out = new FileOutputStream(imgFile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

			// Register the picture in the media store
			ContentValues image = new ContentValues();

			Long tsLong = System.currentTimeMillis();

			image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, tsLong);
			image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			image.put(MediaStore.Images.ImageColumns.DATE_ADDED, tsLong);
			image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, tsLong);
			image.put(MediaStore.Images.ImageColumns.DATA, imgFile.getPath());

			// Registering the path in the media store lets gallery apps list the file.
			getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

			out.close();
			bmp.recycle();

			result = 1;

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private File getPictureDir(String dir)
	{
		// Get the directory for the user's public pictures directory.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir);

		// mkdirs also returns false when the folder already exists, so this line is logged
		// whenever the folder is already there.
		if (!file.mkdirs())
		{
			Logger.logInfo(TAG, "Directory not created");
		}

		return file;
	}

	/**
	 * The message travels in the arguments Bundle, which the system keeps if it recreates the
	 * dialog.
	 */
	public static class ErrorDialogFragment extends DialogFragment
	{
		public static ErrorDialogFragment newInstance(String message)
		{
			Bundle args = new Bundle();
			args.putString("message", message);
			ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
			dialogFragment.setArguments(args);
			return dialogFragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Dialog dialog = buildDialog();
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		public Dialog buildDialog()
		{
			String message = "Generic error";
			try
			{
				// Falls back to the generic text if reading the arguments throws.
				message = getArguments().getString("message");
			}
			catch (Exception exc)
			{
			}

			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.alert_error_title)
					.setMessage(message)
					.setNegativeButton(R.string.alert_btn_close, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Closing backs out of the host activity instead of only dismissing
							// the dialog.
							getActivity().onBackPressed();
						}
					})
					.create();
		}
	}

	private void saveAudioPref()
	{
		SharedPreferences.Editor edit = getActivity().getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE).edit();
		edit.putBoolean("audio_enabled", audioEnabled);
		// commit writes synchronously, so the value is stored before the next startLive reads it
		// again.
		edit.commit();
	}

	/**
	 * Flips audioEnabled through muteAudio or unmuteAudio and passes the new value to the
	 * Liveview. playAudio checks the flag on every chunk, so muting releases the track on the next
	 * chunk.
	 */
	public void switchVolume(View view)
	{
		if (audioEnabled)
		{
			muteAudio();
		}
		else
		{
			unmuteAudio();
		}

		liveview.setAudioEnable(audioEnabled);
	}

	public void muteAudio()
	{
		audioEnabled = false;
		volumeButton.setBackgroundResource(R.drawable.ic_action_volume_muted);
		saveAudioPref();
	}

	public void unmuteAudio()
	{
		audioEnabled = true;
		volumeButton.setBackgroundResource(R.drawable.ic_action_volume_on);
		saveAudioPref();
	}

	@Override
	public void onImageLoaded(Bitmap image) {
		imageView.setImageBitmap(image);
		if (loadingBar.getVisibility() == View.VISIBLE) {
			loadingBar.setVisibility(View.GONE);
		}
		if (pictureRequested) {
			pictureRequested = false;
			new SaveTask().execute(new Bitmap[]{Bitmap.createBitmap(image)});
		}
	}

	/**
	 * Lets the host cancel the 60-second prompt, as the close button does.
	 */
	public void cancelTimeout() {
		timeoutHandler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void onImageError(VolleyError error) {
		// With no HTTP response the view shows the camera placeholder, and a 401 sends the user to
		// login and closes this screen; any other status changes nothing.
		if (error==null || error.networkResponse == null) {
			loadingBar.setVisibility(View.GONE);
			volumeButton.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.thumb_cam);
		} else {
			if (error.networkResponse.statusCode == 401) {
				Logger.logError(TAG, "Snapshot error: session expired");

				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				getActivity().finish();

				return;
			}
		}
	}

}
