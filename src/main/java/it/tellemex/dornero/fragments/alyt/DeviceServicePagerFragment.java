/*
 * Builds a two-tab pager whose first page lists IoT devices per service and whose second lists
 * vendor services, all from data passed in as fragment arguments. newInstance stores the place,
 * device name, kit and the three maps in a Bundle, and onAttach reads them back. onCreateView
 * creates both child pages, keeps them in the pages list and attaches ServicePagerAdapter to the
 * ViewPager and TabLayout. The public refresh, filter and vendor methods reach the pages by
 * position through that list. They do nothing until onCreateView has filled it, and they rely on
 * index 0 being the devices page and index 1 the services page.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.VendorService;
import it.tellemex.dornero.model.iot.VendorType;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager for services and devices screen
 */
public class DeviceServicePagerFragment extends BaseFragment {

    /**
     * Index 0 holds the IotDevicesFragment and index 1 the VendorServicesFragment. The adapter
     * overwrites these entries with the instances the fragment manager actually shows.
     */
    private List<Fragment> pages = new ArrayList<>();

    private Place place;

    private Kit kit;

    private HashMap<Service, List<? extends IoTDevice>> serviceDevices;

    private HashMap<VendorType, VendorService> vendorServices;

    private HashMap<ServiceType, Service> services;

    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;

    private String deviceName;

    public static DeviceServicePagerFragment newInstance(Place place, HashMap<Service, List<? extends IoTDevice>> serviceDevices, HashMap<ServiceType, Service> services, HashMap<VendorType, VendorService> vendors, Kit kit, String deviceName) {
        DeviceServicePagerFragment secFragment = new DeviceServicePagerFragment();

        Bundle bundle = new Bundle();
        // Key names as they stand: "kitExtra" carries the Place and "kitNameExtra" carries the
        // Kit. Each map is stored only when non-null, so a missing map reads back as null in
        // onAttach.
        bundle.putSerializable("kitExtra", place);
        bundle.putString("device", deviceName);
        if (serviceDevices != null)
            bundle.putSerializable("listExtra", serviceDevices);
        if (services != null)
            bundle.putSerializable("services", services);
        if (vendors != null)
            bundle.putSerializable("vendors", vendors);
        bundle.putSerializable("kitNameExtra", kit);
        secFragment.setArguments(bundle);
        return secFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            place = (Place) args.getSerializable("kitExtra");
            // Raw HashMap casts check nothing about key or value types, so a map with the wrong
            // contents fails only later, where it is used.
            serviceDevices = (HashMap) args.getSerializable("listExtra");
            services = (HashMap) args.getSerializable("services");
            vendorServices = (HashMap) args.getSerializable("vendors");
            deviceName = args.getString("device", null);
            kit = (Kit) args.getSerializable("kitNameExtra");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rule, container, false);

        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(R.string.device_service_title);

        View addBtn = v.findViewById(R.id.addActionBtn);
        // The shared layout has an add button that this screen does not use.
        addBtn.setVisibility(View.GONE);

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        // With only two pages, a limit of 1 keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(1);
        TabLayout tabs = (TabLayout) v.findViewById(R.id.tabs);
        // Linked before the adapter exists; the TabLayout builds its tabs from the adapter's page
        // titles once setAdapter runs below.
        tabs.setupWithViewPager(viewPager);

        // The order of these two adds fixes the positions that refreshDevices, selectService, the
        // filter setters and updateVendors cast against.
        IotDevicesFragment devicesFragment = IotDevicesFragment.newInstance(place, serviceDevices, services, kit, deviceName);
        pages.add(devicesFragment);

        VendorServicesFragment servicesFragment = VendorServicesFragment.newInstance(vendorServices);
        pages.add(servicesFragment);

        pagerAdapter = new ServicePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Must follow setAdapter, because the tabs to customise exist only once the pager has an
        // adapter.
        setupTabTitles(tabs);
        return v;
    }

    public void setupTabTitles(TabLayout tabs) {
        // The loop bound 2 matches getCount: i = 0 gets the devices title and i = 1 the services
        // title. Each view is inflated without a parent because setCustomView adopts it. The index
        // check skips a tab that does not exist.
        for (int i = 0; i < 2; i++) {
            TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_rule_tab_title, null);
            tabOne.setText(i == 0 ? getString(R.string.device_tab_name) : getString(R.string.service_tab_name));
            if (i < tabs.getTabCount() && tabs.getTabAt(i) != null)
                tabs.getTabAt(i).setCustomView(tabOne);
        }
    }

    public void refreshDevices() {
        // While the list is empty, before onCreateView, the call is ignored; afterwards it
        // forwards to refreshSecurity on the devices page.
        if (pages.size() > 0) {
            IotDevicesFragment first = (IotDevicesFragment) pages.get(0);
            first.refreshSecurity();
        }
    }
    
    /**
     * Forwards the chosen service type to the devices page's refreshService.
     */
    public void selectService(ServiceType serviceType) {
        if (pages.size() > 0) {
            IotDevicesFragment first = (IotDevicesFragment) pages.get(0);
            first.refreshService(serviceType);
        }
    }

    /**
     * Forwards the filter string to removeNestDevice on the devices page.
     */
    public void setDeviceFilter(String filter) {
        if (pages.size() > 0) {
            IotDevicesFragment first = (IotDevicesFragment) pages.get(0);
            first.removeNestDevice(filter);
        }
    }

    /**
     * Forwards the filter string to removeNetatmoDevice on the devices page.
     */
    public void setServiceFilter(String filter) {
        if (pages.size() > 0) {
            IotDevicesFragment first = (IotDevicesFragment) pages.get(0);
            first.removeNetatmoDevice(filter);
        }
    }

    public void updateVendors(HashMap<VendorType, VendorService> vendors) {
        // Requires both pages to be present, because the services page sits at index 1.
        if (pages.size() > 1) {
            VendorServicesFragment second = (VendorServicesFragment) pages.get(1);
            second.setServices(vendors);
        }
    }

    private class ServicePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private ServicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page count
        @Override
        public int getCount() {
            // Fixed at 2, matching the two pages added in onCreateView.
            return 2;
        }

        // page at position
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        // keep the pages list pointing at the fragment actually shown, including restored ones
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // When fragments are restored, the fragment manager returns its existing page instead
            // of calling getItem. Without this line, the list would keep instances that are not on
            // screen, and the forwarding methods would update the wrong objects.
            pages.set(position, fragment);
            return fragment;
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the services title.
            return position == 0 ? getString(R.string.device_tab_name) : getString(R.string.service_tab_name);
        }
    }
}
