/*
 * Shows a three-page swipeable explanation of the alarm modes (armed away, armed at home,
 * disarmed) with a circle page indicator and a close button that finishes the activity. The inner
 * adapter creates one AlarmInfoFragment per page and hands it this activity as its ResourceView.
 * Through that interface getLabel, getHint and getIconDrawable map a page index to its text and
 * icon. All three map 0, 1 and 2 to matching resources and fall back to the index-0 values for any
 * other index.
 */
package it.tellemex.dornero.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.ResourceView;
import it.tellemex.dornero.fragments.AlarmInfoFragment;
import it.tellemex.dornero.widgets.CirclePageIndicator;
import it.telecomitalia.iotim.R;

public class AlarmInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ResourceView {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_info);

        ImageButton backButton = findViewById(R.id.btn_close_info);
        pager = findViewById(R.id.pager_info);
        CirclePageIndicator indicator = findViewById(R.id.pager_indicator);
        ArmPagerAdapter adapter = new ArmPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);
        // The offscreen limit equals the page count (3), so all pages stay alive while swiping and
        // none is rebuilt.
        pager.setOffscreenPageLimit(adapter.getCount());
        indicator.setViewPager(pager);
        pager.addOnPageChangeListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public String getLabel(int i) {

        switch (i) {

            case 0:
                return getString(R.string.home_state_arm_away);
            case 1:
                return getString(R.string.home_state_arm_at_home);
            case 2:
                return getString(R.string.home_state_disarm);

        }

        return getString(R.string.home_state_arm_away);
    }

    @Override
    public String getHint(int i) {

        switch (i) {

            case 0:
                return getString(R.string.info_allarme_totale);
            case 1:
                return getString(R.string.info_alarm_perimetral_path);
            case 2:
                return getString(R.string.info_alarm_disarm_path);

        }

        return getString(R.string.info_allarme_totale);
    }

    @Override
    public Drawable getIconDrawable(int i) {

        switch (i) {

            case 0:
                return getResources().getDrawable(R.drawable.ic_ov_alarm_total);
            case 1:
                return getResources().getDrawable(R.drawable.ic_ov_alarm_home);
            case 2:
                return getResources().getDrawable(R.drawable.ic_ov_disarm);

        }

        return getResources().getDrawable(R.drawable.ic_ov_alarm_total);
    }

    /**
     * State adapter that creates a new AlarmInfoFragment for each page index; with the offscreen
     * limit set above, all three are created at setup.
     */
    private class ArmPagerAdapter extends FragmentStatePagerAdapter {

        public ArmPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the three indices that getLabel, getHint and getIconDrawable handle; a
            // fourth page would get the index-0 resources.
            return 3;
        }

        @Override
        public Fragment getItem(int i) {

            AlarmInfoFragment fragment;

            // Each case passes its own index; the default case uses index 0, so an out-of-range
            // position shows the armed-away page.
            switch (i) {

                case 0:
                    fragment = AlarmInfoFragment.newInstance(0, AlarmInfoActivity.this);
                    break;
                case 1:
                    fragment = AlarmInfoFragment.newInstance(1, AlarmInfoActivity.this);
                    break;
                case 2:
                    fragment = AlarmInfoFragment.newInstance(2, AlarmInfoActivity.this);
                    break;
                default:
                    fragment = AlarmInfoFragment.newInstance(0, AlarmInfoActivity.this);
                    break;
            }

            return fragment;
        }
    }

}
