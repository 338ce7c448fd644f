/*
 * Plays a looping background video behind login and register buttons, each of which opens its
 * matching activity. initVideo installs a TextureView listener, and when the surface appears that
 * listener builds the MediaPlayer, picks a clip by screen density, resizes the view through
 * adjustVideoSize and starts playback. The player and surface are fields shared with the lifecycle
 * methods: onStop pauses, onStart resumes from the second start on, and onDestroy releases both.
 * Lifecycle calls that run before the surface exists find a null player, and the exception is
 * caught.
 */
package it.tellemex.dornero.activities;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.telecomitalia.iotim.R;

import java.io.IOException;

public class OnBoardingActivity extends BaseActivity {

    private static final String TAG = OnBoardingActivity.class.getName();

    private MediaPlayer mediaPlayer;

    private Button loginButton;

    private TextureView videoView;

    private Surface surface;

    /**
     * Lets onStart skip the first run, when the player does not exist yet and the surface callback
     * starts playback itself.
     */
    private boolean firstStart = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(LoginActivity.class, 0, null, true);
            }
        });
        final Button registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putBoolean("onboarding", true);
                openActivity(RegisterActivity.class, 0, b, true);
            }
        });

        videoView = (TextureView) findViewById(R.id.videoView);

        initVideo();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The first start is skipped: playback begins when the surface is available
        if (firstStart) {
            firstStart = false;
        } else {
            try {
                // Resumes the clip that onStop paused, continuing from the position where it
                // stopped.
                mediaPlayer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Pauses rather than stops, so onStart can resume without preparing again; any
            // exception, such as from a player not yet created, is printed and ignored.
            mediaPlayer.pause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initVideo() {
        videoView.setVisibility(View.VISIBLE);
        videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                // Kept in a field so onDestroy can release it after the player.
                surface = new Surface(surfaceTexture);

                AssetFileDescriptor descriptor = null;
                try {
                    final float density = getResources().getDisplayMetrics().density;
                    // Screens with density below 4.0 get the small clip; for example, density 3.0
                    // opens video_small.mp4 and density 4.0 opens splash_video.mp4.
                    descriptor = getAssets().openFd(density < 4.0f ? "video_small.mp4" : "splash_video.mp4");
                    mediaPlayer = new MediaPlayer();
                    // Start offset and length are passed because an asset descriptor can point
                    // into the packed APK rather than at a standalone file.
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                            descriptor.getLength());
                    mediaPlayer.setSurface(surface);
                    // Synchronous prepare returns only once the clip is ready, so the video
                    // dimensions that adjustVideoSize reads are known on the next call.
                    mediaPlayer.prepare();

                    adjustVideoSize(mediaPlayer);

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            // Loops by seeking back to the start and restarting, unless the
                            // activity is already finishing.
                            if (!isFinishing()) {
                                mediaPlayer.seekTo(0);
                                mediaPlayer.start();
                            }
                        }
                    });

                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The descriptor is closed whether setup succeeded or threw.
                    if (descriptor != null) {
                        try {
                            descriptor.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Frees the player's native resources; a null player throws here and the exception is
            // caught.
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Scales the view so the video covers the whole screen at its own aspect ratio, using equal
     * negative margins on both sides so that the overflow is cropped evenly.
     */
    private void adjustVideoSize(final MediaPlayer mp) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        final DisplayMetrics windowSize = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(windowSize);
        final int height = windowSize.heightPixels;
        final int width = windowSize.widthPixels;
        // Example: a 1080x1920 screen and a 1920x1080 video give (1920/1080)/(1080/1920) ≈ 3.16,
        // so the video is relatively wider than the screen.
        final double screenProportion = height * 1.0 / mp.getVideoHeight() / (width * 1.0 / mp.getVideoWidth());
        // For the 3.16 case, the width margin is round(-(2.16)/2*1080) = -1166, so the view width
        // becomes 1080+2*1166 = 3412 and keeps the 16:9 ratio at a height of 1920.
        final int widthMargin = (int) (screenProportion <= 1 ? 0 : Math.round(-(screenProportion - 1) / 2 * width));
        // Example: a 720x1920 video on a 1080x1920 screen gives 0.667, so the height margin is
        // round((-1.5+1)/2*1920) = -480 and the height becomes 2880, which matches 1080 wide.
        final int heightMargin = (int) (screenProportion >= 1 ? 0 : Math.round((-1 / screenProportion + 1) / 2 * height));
        layoutParams.width = width - widthMargin - widthMargin;
        layoutParams.height = height - heightMargin - heightMargin;
        videoView.setLayoutParams(layoutParams);

        final RelativeLayout parent = (RelativeLayout) videoView.getParent();
        // The parent gets the same width and the negative margins, which shift the oversized view
        // so it stays centred on screen.
        final FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
        parentLayoutParams.width = layoutParams.width;
        parentLayoutParams.leftMargin = widthMargin;
        parentLayoutParams.topMargin = heightMargin;
        parent.setLayoutParams(parentLayoutParams);
    }
}
