/*
 * Hosts two EventsFragment tabs in a ViewPager, the first in non-camera mode and the second in
 * camera mode, and forwards presenter callbacks to them. The fragments list is shared by this
 * fragment and TabsAdapter. onCreateView fills it before the adapter is set, and instantiateItem
 * overwrites each slot with the instance the fragment manager actually shows. showEvents splits
 * one batch by category so recordings go to the second tab, while reloadEvents and
 * downloadRecording forward to the children held in the list.
 */
package it.tellemex.dornero.fragments.alyt;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IotEvent;
import it.tellemex.dornero.model.iot.ServiceType;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a pager with two tabs, one for events,
 * the second for camera recordings
 */
public class EventsPagerFragment extends BaseFragment implements AlytEventsView {

    /**
     * Index 0 is the events tab and index 1 is the recordings tab. The casts in showEvents,
     * reloadEvents and downloadRecording rely on both entries being EventsFragment instances.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private TabsAdapter pagerAdapter;

    public static EventsPagerFragment newInstance() {
        return new EventsPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_rule, container, false);

        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.events_fragment_title);
        rootView.findViewById(R.id.addActionBtn).setVisibility(View.GONE);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(1);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        pagerAdapter = new TabsAdapter(getChildFragmentManager());
        // Clearing before adding keeps exactly two entries when the view is re-created.
        fragments.clear();
        pagerAdapter.addFragment(EventsFragment.newInstance(false));
        pagerAdapter.addFragment(EventsFragment.newInstance(true));

        viewPager.setAdapter(pagerAdapter);

        setupTabs(tabLayout);

        return rootView;
    }

    public void setupTabs(TabLayout tabs) {
        for (int i = 0; i < 2; i++) {
            TextView tab_name = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_rule_tab_title, null);
            if (i == 0) {
                tab_name.setText(getString(R.string.event_tab_name));
            } else {
                tab_name.setText(getString(R.string.rec_tab_name));
            }
            // Guards against the tab layout having fewer tabs than the two expected labels.
            if (i < tabs.getTabCount() && tabs.getTabAt(i) != null) {
                tabs.getTabAt(i).setCustomView(tab_name);
            }
        }
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        private TabsAdapter(FragmentManager manager) {
            super(manager);
        }

        private void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two fragments added in onCreateView. getItem reads straight from
            // the list, so both must be added before the adapter is set.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The fragment manager may return an existing fragment rather than the one from
            // getItem. Storing it keeps the list pointing at the live children that later calls
            // reach.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return getString(R.string.event_tab_name);
            else return getString(R.string.rec_tab_name);
        }
    }

    @Override
    public void showEvents(List<IotEvent> list, boolean filter) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        List<IotEvent> realEvents = new ArrayList<>();
        List<IotEvent> recordings = new ArrayList<>();
        // Events whose category is "CAMERA", in any letter case, go to the recordings tab.
        // Everything else, including events with no category, goes to the events tab.
        for (IotEvent event : list) {
            if (event.getCategory() != null && event.getCategory().equalsIgnoreCase("CAMERA"))
                recordings.add(event);
            else
                realEvents.add(event);
        }
        ((EventsFragment) fragments.get(0)).showEvents(realEvents, filter);
        ((EventsFragment) fragments.get(1)).showEvents(recordings, filter);
    }

    @Override
    public void onAlytEvents(String serviceId, ServiceType serviceType, AlytDevice alytDevice) {
        // Nothing to do
    }

    @Override
    public void onEventError(String url) {
        // Nothing to do
    }

    // Utility methods
    public void reloadEvents(){
        // Each child resets its list and cursor and reloads from the start. This relies on the
        // children having created their views, because loadEvents uses their progress bar.
        if(fragments != null){
            for(Fragment fragment : fragments)
                ((EventsFragment)fragment).loadEvents(true);
        }
    }

    // Recording Download
    public void downloadRecording(){
        // Only the second fragment holds the recordings
        if(fragments.size() > 1){
            ((EventsFragment)fragments.get(1)).downloadVideo();
        }
    }
}
