/*
 * Shows the kit status and camera pages in a ViewPager driven by a TabLayoutWithArrow with custom
 * title views. The page adapter writes the live fragment instances back into the list as it
 * instantiates them, so showFirstTab reaches the page actually shown. The tab bar background
 * follows the page. The camera page at index 1 shows a blurred, darkened crop of the bitmap given
 * to setBlurredBackground, and the other page shows a translucent white. onAttach must run before
 * setupTabTitles, which inflates with the stored activity.
 */
package it.tellemex.dornero.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.widgets.tabarrow.TabLayoutWithArrow;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

public class MainTopTabsFragment extends Fragment implements TabLayoutWithArrow.OnTabSelectedListener {

    private static final String TAG = MainTopTabsFragment.class.getName();

    protected Activity activity;
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected ArrayList<String> titles = new ArrayList<>();

    protected ViewPager viewPager;
    protected TabLayoutWithArrow tabLayout;
    protected AppBarLayout appBarLayout;
    protected FrameLayout parentLayout;
    protected BitmapDrawable blurredBackground;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_top_tabs, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager_tabs);
        tabLayout = (TabLayoutWithArrow) view.findViewById(R.id.tabs_layout);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        parentLayout = (FrameLayout) view.findViewById(R.id.tabs_layout_parent);

        fragments.add(new KitStatusFragment());
        fragments.add(CameraFragment.newInstance(false, null));
        titles.add(getString(R.string.tab_kit_status));
        titles.add(getString(R.string.tab_camera));


        viewPager.setOffscreenPageLimit(fragments.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Until setBlurredBackground has been called there is no blurred image, so the
                // camera page falls back to the same translucent white.
                if (position == 1 && blurredBackground != null) {
                    parentLayout.setBackground(blurredBackground);
                } else {
                    parentLayout.setBackgroundColor(getResources().getColor(R.color.white_alpha_30));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupPager(viewPager);

        // The tabs are built from the adapter here, so custom title views can only be attached
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        setupTabTitles();
        tabLayout.setOnTabSelectedListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Selecting tab 1 and then tab 0 moves the pager through both positions and leaves it on
        // the first page.
        if (tabLayout != null && tabLayout.getTabCount() > 1) {
            onTabSelected(tabLayout.getTabAt(1));
            onTabSelected(tabLayout.getTabAt(0));
        }
    }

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
        TopTabsAdapter adapter = new TopTabsAdapter(getChildFragmentManager());
        for (Fragment f: fragments) {

            if (f != null) {
                // The adapter stores the fragment's class name as the page title; the text the
                // user sees comes from the custom views set in setupTabTitles.
                adapter.addFragment(f, f.getClass().getName());
            }
        }
        pager.setAdapter(adapter);
    }

    /**
     * Sets a custom title view, matched by index to the titles list, on each tab that exists for a
     * non-null page; indices beyond the tab count are skipped.
     */
    private void setupTabTitles(){
        for (int f = 0; f < fragments.size(); f++)
            if (fragments.get(f) != null) {
                TextView tabItem = (TextView)LayoutInflater.from(activity).inflate(R.layout.custom_tab_title, null);
                tabItem.setText(titles.get(f));
                if (f < tabLayout.getTabCount()){
                    if (tabLayout.getTabAt(f) != null) {
                        tabLayout.getTabAt(f).setCustomView(tabItem);
                    }
                }
            }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onTabSelected(TabLayoutWithArrow.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        viewPager.invalidate();
    }

    @Override
    public void onTabUnselected(TabLayoutWithArrow.Tab tab) {
        //no-op
    }

    @Override
    public void onTabReselected(TabLayoutWithArrow.Tab tab) {
        //no-op
    }

    /**
     * Crops the top of the given bitmap to the tab bar's height, then blurs and darkens it with
     * UiUtils. It is applied at once only if the camera page is current; otherwise onPageSelected
     * applies it later. The bitmap must be at least as tall as the tab bar, or Bitmap.createBitmap
     * throws IllegalArgumentException.
     */
    public void setBlurredBackground(Bitmap blurredBackground) {

        // Crop the top part of the bitmap.
        Bitmap croppedBitmap = Bitmap.createBitmap(blurredBackground, 0, 0, blurredBackground.getWidth(),
                (int) getResources().getDimension(R.dimen.top_tab_bar_height));

        this.blurredBackground = new BitmapDrawable(getResources(), UiUtils.blurBitmap(activity.getApplicationContext(), croppedBitmap, UiUtils.BlurStyle.darken));
        if (viewPager.getCurrentItem() == 1) {
            parentLayout.setBackground(this.blurredBackground);
        }
    }

    /**
     * Also restarts the kit status refresh, casting index 0 to KitStatusFragment.
     */
    public void showFirstTab() {
        if (fragments.size() > 0) {
            viewPager.setCurrentItem(0);
            ((KitStatusFragment)fragments.get(0)).restartRefresh();
        }
    }

    /**
     * instantiateItem writes the instance the FragmentManager returns back into both lists, so the
     * outer list follows restored pages.
     */
    class TopTabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TopTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            MainTopTabsFragment.this.fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
