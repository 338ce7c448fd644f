/*
 * Builds the two pages in onCreateView and hands them to a FragmentPagerAdapter on the child
 * fragment manager. It keeps its own list in step as the adapter instantiates pages, so the
 * refresh methods reach the live instances. Each page selection, and the first text change on the
 * strip's middle title, schedules a padding animation on the title strip after a 200 ms delay.
 * Activity results are forwarded to every page that is currently added.
 */
package it.tellemex.dornero.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.tellemex.dornero.model.Device;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the activities page and the objects page in a ViewPager with a title strip. The strip's
 * side paddings are animated so the selected title lines up with a margin. Index 0 is always
 * EventsFragment and index 1 DevicesFragment, and the refresh methods and getDevices cast by
 * these positions.
 */
public class MainBottomTabsFragment extends Fragment{

    private static final String TAG = MainBottomTabsFragment.class.getName();

    protected Activity activity;
    /**
     * Filled in onCreateView and then overwritten position by position in
     * BottomTabsAdapter.instantiateItem. After a restore it therefore holds the instances the
     * FragmentManager actually shows, not the fresh ones created here.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected ArrayList<String> titles = new ArrayList<>();

    protected ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_bottom_tabs, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.main_bottom_viewpager);

        styleTitleStrip(view);

        fragments.add(new EventsFragment());
        fragments.add(new DevicesFragment());
        titles.add(getString(R.string.tab_activities));
        titles.add(getString(R.string.tab_objects));

       // With the limit equal to the page count, no page is destroyed while swiping between them.
       viewPager.setOffscreenPageLimit(fragments.size());

        setupPager(viewPager);

        return view;
    }

    /**
     * Forwards the result to each page that is currently added; pages not yet attached are
     * skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    protected void setupPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
               scheduleStripAnimation(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        BottomTabsAdapter adapter = new BottomTabsAdapter(getChildFragmentManager());
        for (int f = 0; f < fragments.size(); f++) {
            adapter.addFragment(fragments.get(f), titles.get(f));
        }
        pager.setAdapter(adapter);
    }

    /**
     * The 200 ms delay lets the titles be measured before animateTitleStrip reads their widths.
     * The getView check skips the animation if the view has gone in the meantime.
     */
    private void scheduleStripAnimation(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    animateTitleStrip(getView(), position);
                }
            }
        }, 200);
    }

    /**
     * Dims the side titles to half opacity, sets the title spacing and applies the font asset to
     * each TextView child of the strip.
     */
    private void styleTitleStrip(View view) {
        final PagerTitleStrip strip = (PagerTitleStrip) view.findViewById(R.id.main_bottom_title_strip);

        strip.setNonPrimaryAlpha(0.5f);
        strip.setTextSpacing((int) getResources().getDimension(R.dimen.tab_title_margin));

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TIMSans-Thin.ttf");

        // Retrieving children and style their texts.
        for (int s = 0; s < strip.getChildCount(); s++) {
            View child = strip.getChildAt(s);
            if (child instanceof TextView) {
                final TextView view1 = (TextView) child;
                view1.setTypeface(typeface);
                // Child 1 is the strip's middle title. The first time its text changes, when the
                // adapter first sets the titles, the initial animation for page 0 is scheduled.
                if (s == 1) {
                    view1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Removing the watcher first makes it one-shot, so later title changes
                            // are handled only through onPageSelected.
                            view1.removeTextChangedListener(this);
                                scheduleStripAnimation(0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Animates the strip's left and right padding from their current values to targets over 200
     * ms, using the screen width and the measured width of the middle title. Nothing happens if
     * the strip has fewer than two children or child 1 is not a TextView.
     */
    private void animateTitleStrip(View view, final int position) {

        final PagerTitleStrip pagerTitleStrip = (PagerTitleStrip) view.findViewById(R.id.main_bottom_title_strip);
        int leftPaddingStart = -1;
        int leftPaddingEnd = -1;
        int rightPaddingStart = -1;
        int rightPaddingEnd = -1;
        int screenWidth = -1;

        if (pagerTitleStrip.getChildCount() > 1 && pagerTitleStrip.getChildAt(1) instanceof TextView) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            int secondTabWidth = ((TextView) pagerTitleStrip.getChildAt(1)).getMeasuredWidth();

            // Case of Activities Tab selected (first tab on the left)
            if (position == 0) {

                int margin = (int) (getResources().getDimension(R.dimen.title_strip_margin_left));
                int difference = (screenWidth - secondTabWidth) / 2 - margin;
                // The delta adjust the padding of left text and right text respectively.
                int delta = -difference;

                leftPaddingStart = pagerTitleStrip.getPaddingLeft();
                // Example: a 1080 px screen, a 200 px middle title and a 40 px margin give
                // difference (1080-200)/2-40 = 400, delta -400 and a left padding target of -800.
                leftPaddingEnd = delta * 2;
                rightPaddingStart = pagerTitleStrip.getPaddingRight();
                rightPaddingEnd = 0;
            }
            // Case of Objects Tab selected (second tab on the right)
            else {
                int margin = (int) (getResources().getDimension(R.dimen.title_strip_margin_right));
                int difference = (screenWidth - secondTabWidth) / 2 - margin;
                // The delta adjust the padding of left text and right text respectively.
                int delta = -(difference);

                leftPaddingStart = pagerTitleStrip.getPaddingLeft();
                // For the second page both paddings animate back to zero.
                leftPaddingEnd = 0;
                rightPaddingStart = pagerTitleStrip.getPaddingRight();
                rightPaddingEnd = 0;
            }

            final ValueAnimator leftAnim = ValueAnimator.ofInt(leftPaddingStart, leftPaddingEnd);
            final ValueAnimator rightAnim = ValueAnimator.ofInt(rightPaddingStart, rightPaddingEnd);
            // Only the left animator has an update listener, and it also reads the right
            // animator's current value. Both therefore start together with the same duration so
            // they stay in step.
            leftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    pagerTitleStrip.setPadding((Integer) leftAnim.getAnimatedValue(), pagerTitleStrip.getPaddingTop(), (Integer) rightAnim.getAnimatedValue(), pagerTitleStrip.getPaddingBottom());
                }
            });

            leftAnim.setDuration(200);
            rightAnim.setDuration(200);
            leftAnim.start();
            rightAnim.start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }


    /**
     * Casts index 1 to DevicesFragment. The size check only guards against a list that has not
     * been filled yet.
     */
    public void refreshObjectsTab() {
        if (fragments.size() > 1) {
            ((DevicesFragment) fragments.get(1)).reload();
        }
    }


    public void refreshActivitiesTab() {
        if (fragments.size() > 0) {
            ((EventsFragment) fragments.get(0)).restartRefresh();
        }
    }

    /**
     * Returns null until both pages are in the list, so callers must handle a null result.
     */
    public List<Device> getDevices() {
        if (fragments != null && fragments.size() > 1) {
            return ((DevicesFragment) fragments.get(1)).getDevices();
        }
        return null;
    }


    /**
     * Keeps its own page and title lists, filled through addFragment in setupPager before the
     * adapter is set on the pager.
     */
    private class BottomTabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        private BottomTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager already holds, for example
            // after a state restore, instead of the one from getItem. Both this list and the outer
            // list are therefore updated to that instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            MainBottomTabsFragment.this.fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        private void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
