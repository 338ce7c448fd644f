/*
 * Shows the user's places as pages of a ViewPager, each page fed with the host activity's devices,
 * rules, scenarios and kit. When there are no places, it shows a fallback layout with a link to
 * place editing instead. The place list arrives as JSON in the arguments, is decoded in onAttach,
 * and decides which layout onCreateView inflates; the pager and adapter fields stay null in the
 * fallback layout. Page selection is reported to the host activity, which must implement
 * IoTDeviceView. Deleting a shortcut goes through ShortcutPresenter; on success the fragment
 * updates ShortcutStore and rebuilds the pager.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.CameraStreamingActivity;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.activities.iot.MainActivity;
import it.tellemex.dornero.activities.iot.MapActivity;
import it.tellemex.dornero.adapters.PlacePagerAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.icons.ShortcutStore;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.LastLocation;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.ShortcutAPI;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.tellemex.dornero.presenters.ShortcutPresenter;
import it.tellemex.dornero.widgets.CustomHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Show des appareils, regles et scenarios par maison
 */
public class HomeFragment extends BaseFragment implements ShortcutPresenter.ShortcutListener, HomeView, CustomHorizontalScrollView.OnScrollListener {

    private static final String CLASS_NAME = HomeFragment.class.getName();

    /**
     * The places are stored as a Gson JSON string under "kitExtra" and the starting page under
     * "item". onAttach reads both keys back, so the two methods must keep the same key names.
     */
    public static HomeFragment newInstance(List<Place> kit, int itemIndex) {
        HomeFragment fragment = new HomeFragment();
        Bundle b = new Bundle();
        b.putString("kitExtra", new Gson().toJson(kit));
        b.putInt("item", itemIndex);
        fragment.setArguments(b);
        return fragment;
    }

    private View rootView;
    private LinearLayout devicesBtn, rulesBtn, scenesBtn;
    private ViewPager homePager;
    private PlacePagerAdapter pagerAdapter;
    /**
     * Host activity seen as IoTDeviceView: it supplies the cached devices, rules, scenarios and
     * kit, and it receives the navigation calls.
     */
    private IoTDeviceView homeActivity;
    /**
     * Views that highlightPlace recolors; the index of each view is matched against the pager
     * position.
     */
    private List<View> placeViews = new ArrayList<>();

    private List<Place> places;
    private ShortcutPresenter presenter;
    private int itemIndex;

    /**
     * Set by loadShortcut and read by onShortcutsDeleted, so together these carry one delete
     * request across the asynchronous presenter call.
     */
    private Place selectedPlace;
    private Shortcut selectedShortcut;
    private LinearLayout deleteLayout;
    private LinearLayout greyLayer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle b = this.getArguments();
        if (b != null) {
            // A TypeToken is needed because List<Place> loses its element type at runtime; with a
            // raw List, Gson would build its own map objects instead of Place instances.
            Type innerClassType = new TypeToken<List<Place>>() {
            }.getType();
            places = new Gson().fromJson(b.getString("kitExtra"), innerClassType);
            itemIndex = b.getInt("item");
        }

        // This cast throws ClassCastException if the host activity does not implement
        // IoTDeviceView.
        homeActivity = (IoTDeviceView) getActivity();
        presenter = new ShortcutPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new it.tellemex.dornero.presenter2.FragmentHolder(this);

        // A null list comes from missing arguments or a missing JSON string. Both cases, and an
        // empty list, take the fallback layout, which leaves homePager and pagerAdapter null.
        if (places == null || places.isEmpty()) {
            rootView = inflater.inflate(R.layout.fragment_home_noplaces, container, false);
            setupNoPlacesView();
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            setupPlacesView();
        }
        return rootView;
    }

    private void setupNoPlacesView() {
        scenesBtn = (LinearLayout) rootView.findViewById(R.id.btn_scenes);
        devicesBtn = (LinearLayout) rootView.findViewById(R.id.btn_devices);
        rulesBtn = (LinearLayout) rootView.findViewById(R.id.btn_rules);

        scenesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        devicesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rulesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView backLayout = (TextView) rootView.findViewById(R.id.modPlacesBtn);
        // Replaces the dashboard container with PlacesEditFragment, passing the current (null or
        // empty) list, and hides a panel of the activity. The transaction is not added to the back
        // stack.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container_dash, PlacesEditFragment.newInstance(places), PlacesEditFragment.class.getName());
                transaction.commit();

                getActivity().findViewById(R.id.linearLayout6).setVisibility(View.GONE);
            }
        });
    }

    private void setupPlacesView() {
        // greyLayer and deleteLayout exist only in this layout, so hideContent and showContent
        // rely on this method having run.
        greyLayer = (LinearLayout) rootView.findViewById(R.id.layer_grey);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.delete_space);

        homePager = (ViewPager) rootView.findViewById(R.id.home_pager);
        pagerAdapter = new PlacePagerAdapter(getContext(), this, places);

        homePager.setAdapter(pagerAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // homePager is null in the fallback layout, so none of the setup below runs there.
        if (homePager != null) {
            // Runs 50 ms later through the current thread's message queue, after this method has
            // returned. The isAdded check skips the work if the fragment was detached in the
            // meantime. Each data set is pushed only when the activity already has it cached, and
            // it goes to the page at itemIndex.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && isAdded()) {
                        if (homeActivity.getDevices(true) != null)
                            pagerAdapter.updateDevices(homeActivity.getDevices(true), itemIndex);
                        if (homeActivity.getRules() != null)
                            pagerAdapter.updateRules(homeActivity.getRules(), itemIndex);
                        if (homeActivity.getScenarios() != null)
                            pagerAdapter.updateScenarios(homeActivity.getScenarios(), itemIndex);
                        if (homeActivity.getKit2() != null)
                            pagerAdapter.updateKit(homeActivity.getKit2(), itemIndex);
                        // Page 0 is the pager's default, so only a later start page needs an
                        // explicit move; when itemIndex is 0, no place is highlighted here.
                        if (itemIndex > 0) {
                            homePager.setCurrentItem(itemIndex);
                            highlightPlace(itemIndex);
                        }
                    }
                }
            }, 50);
            homePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    HomeFragment.this.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    // position indexes places directly, so the adapter's page order must follow
                    // the list order.
                    if (!places.isEmpty()) {
                        String name = places.get(position).getName();
                        homeActivity.showServices(places.get(position).getPlaceId(), position, places.get(position).getServices());
                        homeActivity.showSubtitle(name);
                        highlightPlace(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void onPageScrolled(int position, float offset) {
    }


    /**
     * The place at position gets a fully opaque icon and primary and green text. Every other place
     * gets its icon dimmed to 0.188 alpha (about 19%) and faded text.
     */
    private void highlightPlace(int position) {
        for (int i = 0; i < placeViews.size(); i++) {
            View view = placeViews.get(i);
            TextView placeName = (TextView) view.findViewById(R.id.placeName);
            TextView placeInfo = (TextView) view.findViewById(R.id.placeInfo);
            ImageView placeIcn = (ImageView) view.findViewById(R.id.placeIcn);

            if (i == position) {
                placeName.setTextColor(getResources().getColor(R.color.colorPrimary));
                placeInfo.setTextColor(getResources().getColor(R.color.event_green_color));
                placeIcn.setAlpha(1f);
            } else {
                placeName.setTextColor(getResources().getColor(R.color.white_alpha_30));
                placeInfo.setTextColor(getResources().getColor(R.color.event_gray_color));
                placeIcn.setAlpha(0.188f);
            }
        }
    }

    @Override
    public void setActionButtonText(int add, int modifica) {
    }

    /**
     * Rebuilds the pager from scratch over the same places list. It removes the old page views,
     * detaches the old adapter and attaches a new one. The offscreen limit is set to the page
     * count so every page stays alive. places.indexOf relies on Place equality and gives -1 for a
     * place not in the list.
     */
    public void reloadPlace(Place p) {
        homePager.removeAllViews();
        homePager.setAdapter(null);
        pagerAdapter = null;
        pagerAdapter = new PlacePagerAdapter(getContext(), this, places);
        homePager.setAdapter(pagerAdapter);
        homePager.setOffscreenPageLimit(pagerAdapter.getCount());

        homePager.setCurrentItem(places.indexOf(p));

        // Refills the new adapter after the same 50 ms delay used in onViewCreated, but for the
        // page now shown rather than for itemIndex.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && isAdded()) {
                    int current = homePager.getCurrentItem();
                    if (homeActivity.getDevices(true) != null)
                        pagerAdapter.updateDevices(homeActivity.getDevices(true), current);
                    if (homeActivity.getRules() != null)
                        pagerAdapter.updateRules(homeActivity.getRules(), current);
                    if (homeActivity.getScenarios() != null)
                        pagerAdapter.updateScenarios(homeActivity.getScenarios(), current);
                    if (homeActivity.getKit2() != null)
                        pagerAdapter.updateKit(homeActivity.getKit2(), current);
                    // This uses the page set above for p, so the pager stays on the reloaded place.
                    if (current > 0) {
                        homePager.setCurrentItem(current);
                        highlightPlace(current);
                    }
                }
            }
        }, 50);
    }

    @Override
    public void hideContent() {
        deleteLayout.setVisibility(View.GONE);
        greyLayer.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        deleteLayout.setVisibility(View.VISIBLE);
        greyLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public LinearLayout getDeleteLayout() {
        return deleteLayout;
    }

    /**
     * action sur shortcut
     */


    @Override
    public void openShortcut(Shortcut shortcut) {
        homeActivity.showShortcut(shortcut);
    }

    /**
     * Starts deleting the shortcut: its id is sent to the presenter as a one-item list. Progress
     * stays on screen until onShortcutsDeleted or onError hides it.
     */
    @Override
    public void loadShortcut(Place place, Shortcut shortcut) {
        showProgress(IoTimApplication.getContext().getString(R.string.operation_loading));
        selectedPlace = place;
        selectedShortcut = shortcut;
        List<String> ids = new ArrayList<>();
        ids.add("" + ShortcutAPI.from(selectedShortcut).getId());
        presenter.deleteShortcuts(ids);
    }

    @Override
    public void onShortcutsLoaded(List<ShortcutAPI> shortcuts) {
    }

    @Override
    public void onShortcutAdded() {

    }

    @Override
    public void onShortcutsDeleted() {
        // Uses the place and shortcut stored by loadShortcut; the local store is keyed by the
        // place id turned into a string. reloadPlace then redraws the pager on that place.
        hideProgress();
        ShortcutStore.removeShortcut(selectedPlace.getPlaceId() + "", selectedShortcut.getId());
        reloadPlace(selectedPlace);
    }

    @Override
    public void onError(String error) {
        hideProgress();
        // The context is null once the fragment is detached; in that case the toast is skipped,
        // but progress is still hidden.
        if (getContext() != null)
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void openCameraStream(IoTDevice device) {
        // Only Alyt devices open a stream; other devices are ignored. The cast below requires the
        // host to be MainActivity. The service id extra is added only when an STBALYT service is
        // present in its map.
        if (device instanceof AlytDevice) {
            Intent intent = new Intent(getContext(), CameraStreamingActivity.class);
            intent.putExtra("camera_name", device.getDeviceName());
            intent.putExtra("camera_data", device);
            Service service = ((MainActivity) getActivity()).getServicesByType().get(ServiceType.STBALYT);
            if (service != null) {
                intent.putExtra("service_id_extra", service.getServiceId());
            }
            startActivity(intent);
        }
    }

    @Override
    public void openMap(IoTDevice device) {
        // Only a TimTag device with a last known position opens the map. Without a position the
        // method does nothing, even though it has already filled the name into the bundle.
        if (device instanceof TimTagDevice) {
            LastLocation.Position position = ((TimTagDevice) device).getLastLocation() == null ? null : ((TimTagDevice) device).getLastLocation().getPosition();
            Bundle b = new Bundle();
            b.putString("name", device.getDeviceName());
            if (position != null) {
                b.putDouble("lat", position.getLatitude());
                b.putDouble("lng", position.getLongitude());
                openActivity(MapActivity.class, 0, b, false);
            }
        }
    }

    @Override
    public void openDevice(IoTDevice device) {
        homeActivity.showDevice(device);
    }

    @Override
    public int getCurrentMode() {
        // Returns whatever count the host activity reports.
        return homeActivity.getCount();
    }

    @Override
    public void scrollPlaces(int activityScrollX, int page) {
        // Scrolling is ignored when it would pull past either end: a positive offset on the first
        // page, or a negative one on the last. Otherwise the pager moves to screen width times
        // page, shifted back by 1.5 times the offset. Example: width 1080, page 2, offset 100
        // gives 2160 - 150 = 2010 px.
        if (!(page == 0 && activityScrollX > 0) && !(page == (places.size() - 1) && activityScrollX < 0)) {
            int mScaledWidth = (int) (getResources().getDisplayMetrics().widthPixels);
            int finalX = (mScaledWidth * page) - (int) (activityScrollX * 1.5);
            homePager.scrollTo(finalX, 0);
        }
    }

    @Override
    public void setCurrentPlace(int page) {
        homePager.setCurrentItem(page);
    }

    /**
     * pagerAdapter is null in the fallback layout, so updates are dropped there. Otherwise each
     * update applies to the page now shown.
     */
    public void updateDevices(List<IoTDevice> result) {
        if (pagerAdapter != null)
            pagerAdapter.updateDevices(result, homePager.getCurrentItem());
    }

    public void updateRules(List<Rule> rules) {
        if (pagerAdapter != null)
            pagerAdapter.updateRules(rules, homePager.getCurrentItem());
    }

    public void updateScenarios(List<Scenario> scenarios) {
        if (pagerAdapter != null)
            pagerAdapter.updateScenarios(scenarios, homePager.getCurrentItem());
    }

    public void updateKit(Kit kit) {
        if (pagerAdapter != null)
            pagerAdapter.updateKit(kit, homePager.getCurrentItem());
    }
}
