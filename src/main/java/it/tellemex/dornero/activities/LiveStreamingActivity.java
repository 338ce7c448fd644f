package it.tellemex.dornero.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.fragments.LiveFragment;
import it.telecomitalia.iotim.R;

/**
 * Full-screen host of a LiveFragment for the "live_url" and "cam_name" extras. The fragment's
 * volume button calls switchVolume on this activity through its onClick attribute.
 */
public class LiveStreamingActivity extends BaseActivity {

    private LiveFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_streaming);

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            liveFragment = LiveFragment.newInstance(getIntent().getStringExtra("live_url"),
                    getIntent().getStringExtra("cam_name"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_live, liveFragment, LiveFragment.class.getName())
                    .commit();
        } else {
            liveFragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag(LiveFragment.class.getName());
        }
    }

    public void switchVolume(View view) {
        if (liveFragment != null) {
            liveFragment.switchVolume(view);
        }
    }
}
