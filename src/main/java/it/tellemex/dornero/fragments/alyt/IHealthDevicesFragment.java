/*
 * Shows the iHealth devices of one place on two pager tabs, one of pressure devices and one of
 * weight devices, with add and back buttons. An empty state replaces the tabs when the service has
 * no id. Place, devices and service arrive as Serializable arguments read in onAttach.
 * onCreateView builds the pages from those devices at once. When the service has an id but no
 * devices were passed, it asks DeviceControlPresenter to update the service. Each call to
 * onDevicesLoaded stores a new device list and rebuilds the pages. Most of the remaining view
 * callbacks are left empty.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.activities.iot.AddIHealthActivity;
import it.tellemex.dornero.activities.iot.ConfirmationView;
import it.tellemex.dornero.activities.iot.IoTDeviceView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.IHealthDetails;
import it.tellemex.dornero.model.iot.IHealthDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceInfo;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.presenter2.DeviceControlPresenter;
import it.tellemex.dornero.presenter2.DeviceControlView;
import it.tellemex.dornero.widgets.DevicesPageView;
import it.tellemex.dornero.widgets.ListView2;
import it.tellemex.dornero.widgets.RulesPageView;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * fragment per device ihealth
 */

public class IHealthDevicesFragment extends BaseFragment implements ConfirmationView, IHealthPageView, IHealthDevicesView {
    /**
     * devices is cast to Serializable, so the list passed in must be a serializable implementation
     * such as ArrayList. A null devices list or a null service leaves its key out, and onAttach
     * then reads null for it.
     */
    public static IHealthDevicesFragment newInstance(Place kit, List<IHealthDevice> devices, Service service, String kitName) {
        IHealthDevicesFragment fragment = new IHealthDevicesFragment();
        Bundle args = new Bundle();
        args.putSerializable("kitExtra", kit);
        args.putSerializable("kitNameExtra", kitName);
        if (devices != null) args.putSerializable("listExtra", (Serializable) devices);
        if (service != null) args.putSerializable("services", service);
        fragment.setArguments(args);
        return fragment;
    }

    private Place place;
    private List<IHealthDevice> devices;
    private Service service;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle b = this.getArguments();
        if (b != null) {
            place = (Place) b.getSerializable("kitExtra");
            devices = (List<IHealthDevice>) b.getSerializable("listExtra");
            service = (Service) b.getSerializable("services");
        }
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private IHealthPagerAdapter pagerAdapter;
    /**
     * Declared as DeviceControlView but assigned a DeviceControlPresenter in onCreateView.
     * loadDevices and setService call updateService on it, so both need onCreateView to have run
     * first.
     */
    private DeviceControlView presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ihealth_devices, container, false);

        // One listener serves both add buttons. With a service id it shows an error alert; without
        // one it opens AddIHealthActivity with the place id under "kitExtra". service must be
        // non-null here.
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service.getServiceId() != null) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.add_device_ihealth_error), null, null, getString(R.string.alert_btn_ok), null);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("kitExtra", place.getPlaceId());
                    openActivity(AddIHealthActivity.class, 0, b, false);
                }
            }
        };

        ImageView addDeviceBtn = (ImageView) view.findViewById(R.id.addDeviceBtn);
        addDeviceBtn.setOnClickListener(addListener);
        // The header add button shows only when the service has no id, which matches the empty
        // state set up below.
        addDeviceBtn.setVisibility(service.getServiceId() == null ? View.VISIBLE : View.GONE);

        ImageView addEmptyBtn = (ImageView) view.findViewById(R.id.addEmptyBtn);
        addEmptyBtn.setOnClickListener(addListener);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);

        // Builds the pages at once from the argument devices; a null list gives two empty pages.
        // If the host activity is an IoTDeviceView, the list is also passed on to it. service must
        // be non-null here.
        onDevicesLoaded(devices, service.getServiceType());

        ImageView button = (ImageView) view.findViewById(R.id.backBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Without a service id, the pager and tabs are hidden, and the empty layout with its add
        // button and message is shown instead.
        if (service.getServiceId() == null) {
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

            view.findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.emptyLayoutView).setVisibility(View.VISIBLE);
            view.findViewById(R.id.simpleList).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.emptyText)).setText(R.string.empty_ihealth_txt);
        }

        presenter = new DeviceControlPresenter(this, this);
        // Fetches devices only when none were passed in. presenter is created on the line above,
        // so this call must stay after it.
        if (service != null && service.getServiceId() != null && devices == null)
            loadDevices();

        return view;
    }

    /**
     * Devices are split by exact type string; any other type leaves a device out of both pages. A
     * new adapter replaces the old one on each call, and the custom tab titles are then applied
     * again.
     */
    private void buildPages() {
        List<IHealthDevice> pressureDevices = new ArrayList<>();
        List<IHealthDevice> weightDevices = new ArrayList<>();

        if (devices != null)
            for (IHealthDevice device : devices) {
                if (device.getType().equals("IHEALTD_WD")) weightDevices.add(device);
                else if (device.getType().equals("IHEALTD_BPD")) pressureDevices.add(device);
            }

        pagerAdapter = new IHealthPagerAdapter(pressureDevices, weightDevices);
        viewPager.setAdapter(pagerAdapter);

        setupTabTitles(tabLayout);
    }

    @Override
    public void onPageChanged(int pageNumber) {

    }

    @Override
    public void onKitUpdated(Kit adapter, int page, boolean animate) {

    }

    @Override
    public void showDetails(IHealthDetails details) {

    }

    /**
     * Gives the first two tabs custom title views reading "PRESSIONE" and "PESO". An index the
     * TabLayout does not have is skipped rather than failing.
     */
    public void setupTabTitles(TabLayout tabs) {
        int tabsCount = 2;
        for (int i = 0; i < tabsCount; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_rule_tab_title, null);
            TextView title = (TextView) view;
            String txt = (i == 0 ? "PRESSIONE" : "PESO");
            title.setText(txt);
            if (i < tabs.getTabCount() && tabs.getTabAt(i) != null)
                tabs.getTabAt(i).setCustomView(view);
        }
    }

    /**
     * Fixed two-page adapter: page 0 shows the pressure devices in a DevicesPageView and page 1
     * the weight devices in a RulesPageView, both bound to this fragment.
     */
    private class IHealthPagerAdapter extends PagerAdapter {
        private List<ListView2> pages = new ArrayList<>(2);
        private List<IHealthDevice> pressureDevices;
        private List<IHealthDevice> weightDevices;

        public IHealthPagerAdapter(List<IHealthDevice> pressureDevices, List<IHealthDevice> weightDevices) {
            this.pressureDevices = pressureDevices;
            this.weightDevices = weightDevices;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, so instantiateItem returns the same view
            // it added to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView2 page;
            if (position == 0)
                page = new DevicesPageView(getActivity(), IHealthDevicesFragment.this, pressureDevices);
            else page = new RulesPageView(getActivity(), IHealthDevicesFragment.this, weightDevices);
            // Keeps each created page in pages at its position index.
            pages.add(position, page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * These titles match the ones setupTabTitles puts into the custom tab views.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String string = "";

            if (position == 0)
                string = "PRESSIONE";
            else
                string = "PESO";

            return string;
        }
    }

    @Override
    public void onDevicesLoaded(List<? extends IoTDevice> result, ServiceType serviceType) {
        // Ignored when the fragment is not attached. Otherwise the list is forwarded to the host
        // activity if it is an IoTDeviceView, stored through an unchecked cast to iHealth devices,
        // and the pages are rebuilt.
        if (getActivity() != null && this.isAdded()) {
            if (getActivity() instanceof IoTDeviceView)
                ((IoTDeviceView) getActivity()).showDevices(result, serviceType);

            devices = (List<IHealthDevice>) result;
            buildPages();
        }
    }

    @Override
    public void onDeviceSelected(IoTDevice device) {

    }

    @Override
    public void onDeviceOpened(IoTDevice device) {

    }

    @Override
    public void onDeviceRemoved(IoTDevice device) {

    }

    @Override
    public void onDeviceUpdated(IoTDevice device) {

    }

    @Override
    public void onDeviceToggled(IoTDevice device, boolean isSuccess) {

    }

    @Override
    public void onDeviceCommand(IoTDevice device, String param, String command, String comandLongName) {

    }

    @Override
    public void onDeviceAction(IoTDevice device, String action, String fxId, String deviceDashTypeId) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onDeviceMeasured(IoTDevice device, double ligth, NestDevice.State state, NetatmoDevice.Mode mode) {

    }

    @Override
    public void onServiceInfo(ServiceInfo info) {

    }

    @Override
    public void onServiceChanged(Service service, String serviceName) {

    }

    @Override
    public void onDeviceSelectedForEdit(IoTDevice device) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onDeviceConfigured(IoTDevice device) {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Returns early without a place or service; otherwise asks the presenter to update the service
     * for this place's id.
     */
    public void loadDevices() {
        if (place == null || service == null) return;
        presenter.updateService(place.getPlaceId(), service, null);
    }

    /**
     * Replaces the service even when place is null, then requests the same update as loadDevices.
     */
    public void setService(Service service2) {
        this.service = service2;
        if (place == null || service == null) return;
        presenter.updateService(place.getPlaceId(), service, null);
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
