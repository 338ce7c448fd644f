/*
 * Plays a video from the "videoUrl" intent extra full screen with the screen kept on, and closes
 * itself when playback ends or fails with an I/O error. The activity listens to its own VideoView
 * for prepared, completion and error events. onPrepared stores the MediaPlayer, which the volume
 * methods need, and reveals the playback controls. A MediaController subclass keeps the volume
 * button hidden whenever the controls change visibility, and switchVolume toggles between full and
 * zero volume. Playback stops in onStop.
 */
package it.tellemex.dornero.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import it.tellemex.dornero.icons.Logger;
import it.telecomitalia.iotim.R;

public class VideoStreamActivity extends FragmentActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    private static final String TAG = VideoStreamActivity.class.getCanonicalName();
    private android.widget.VideoView videoView = null;
    private VideoController mediaController = null;
    private MediaPlayer mediaPlayer = null;
    private boolean muted = true;
    private TextView statusText;
    private Button volumeButton;

    private boolean hasError = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The title request and window flags come before setContentView, because window features
        // must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.stream_video);

        videoView = (android.widget.VideoView) findViewById(R.id.VideoView);
        statusText = (TextView) findViewById(R.id.textView1);
        volumeButton = (Button) findViewById(R.id.volumeControlBtn);

        // Any exception while setting up playback is printed, and the activity stays open without
        // a video.
        try {
            mediaController = new VideoController(this);
            mediaController.setAnchorView(videoView);
            // The controls stay hidden until onPrepared makes them visible.
            mediaController.setVisibility(View.GONE);

            String videoURL = getIntent().getStringExtra("videoUrl");

            Logger.logInfo(TAG, videoURL);
            Uri video = Uri.parse(videoURL);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            videoView.setWillNotCacheDrawing(true);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Logger.logDebug(TAG, "OnError what=" + what + " extra=" + extra);
        hasError = true;
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }

        // An I/O error closes the screen and is reported as handled.
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            finish();
            return true;
        }

        // Otherwise only a positive 1004 extra is reported as handled
        return extra == 1004;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Logger.logDebug(TAG, "OnCompletion");
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The player is kept so setVolumeLevel can reach it; before preparation, volume changes
        // have no effect.
        this.mediaPlayer = player;
        mediaController.setVisibility(View.VISIBLE);
        mediaController.show();
        Logger.logDebug(TAG, "OnPrepared");
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // stopPlayback releases the player when the screen stops, and any failure is only
            // printed.
            this.videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void muteVolume() {
        setVolumeLevel(0);
    }

    public void unmuteVolume() {
        setVolumeLevel(100);
    }

    // Logarithmic scale: 0 gives silence, 100 gives full volume
    private void setVolumeLevel(int volumeLevel) {
        // The volume is 1 minus log(100 - level) / log(100). Level 0 gives 1 - 1 = 0, level 90
        // gives 1 - log 10 / log 100 = 0.5, and level 100 takes the zero branch, which avoids log
        // 0, and gives 1.
        float volume = (float) (1 - ((100 - volumeLevel > 0) ? Math.log(100 - volumeLevel) : 0.0)
                / Math.log(100));
        // Before onPrepared the player is null and the call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void switchVolume(View v) {
        // The flag and the volume flip together on each call, so they stay in step as long as only
        // this method changes them.
        if (muted) {
            unmuteVolume();
            v.setBackgroundResource(R.drawable.ic_action_volume_on);
            muted = false;
        } else {
            muteVolume();
            v.setBackgroundResource(R.drawable.ic_action_volume_muted);
            muted = true;
        }
    }

    /**
     * Each show, hide and visibility change hides the volume button first, so the controls never
     * reveal it.
     */
    private class VideoController extends MediaController {
        public VideoController(Context context) {
            super(context);
        }

        @Override
        protected void onVisibilityChanged(View v, int visibility) {
            volumeButton.setVisibility(View.GONE);
            super.onVisibilityChanged(v, visibility);
        }

        @Override
        public void hide() {
            volumeButton.setVisibility(View.GONE);
            super.hide();
        }

        @Override
        public void show() {
            volumeButton.setVisibility(View.GONE);
            super.show();
        }
    }
}
