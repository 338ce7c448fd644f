/*
 * Lists devices in a RecyclerView fed by a DeviceListPresenter, with this fragment acting as its
 * DeviceListView. The presenter is built in onCreateView, polls between onResume and onPause, and
 * pushes each list to showDevices. A tapped row goes back to the presenter together with the full
 * list so it can open the details. Progress is shown on the fragment's own bar instead of being
 * forwarded to the host.
 */
package it.tellemex.dornero.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.view.DeviceListView;
import it.tellemex.dornero.adapter.DeviceAdapter;
import it.tellemex.dornero.callbacks.DeviceSelectionListener;
import it.tellemex.dornero.icons.DividerItemDecoration;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.presenter.DeviceListContract;
import it.tellemex.dornero.presenter.DeviceListPresenter;
import it.telecomitalia.iotim.R;

import java.util.List;

public class DevicesFragment extends BaseFragment implements DeviceSelectionListener, DeviceListView{

    //region INSTANCE FIELDS
    private static final String TAG5 = DevicesFragment.class.getCanonicalName();

    private DeviceListContract presenter;
    private DeviceAdapter adapter;

    /**
     * Holds the last list received by showDevices, kept even when the fragment is not added.
     * getDevices returns it, or null before the first delivery.
     */
    private List<Device> devices;

    private ProgressBar progressBar;
    private RecyclerView devicesList;

    //endregion

    //region FRAGMENT LIFECYCLE
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logDebug(TAG5, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_devices,container,false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        devicesList = (RecyclerView) rootView.findViewById(R.id.recyclerAllDevice);
        devicesList.setHasFixedSize(true);

        devicesList.addItemDecoration(new DividerItemDecoration(getContext()));

        presenter = new DeviceListPresenter(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.startPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopPolling();

    }

    /**
     * Restarts polling by stopping and then starting it, the same pair of calls that onPause and
     * onResume make.
     */
    public void reload() {
        presenter.stopPolling();
        presenter.startPolling();
    }

    @Override
    public void showDevices(List<Device> devices) {
        this.devices = devices;
        if (isAdded() && getActivity() != null) {
            hideProgress();
            // The adapter and layout manager are set on the first delivery. Later lists only
            // replace the adapter's data.
            if (adapter == null) {
                adapter = new DeviceAdapter(devices, IoTimApplication.getContext(), this);
                devicesList.setAdapter(adapter);
                devicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                adapter.setDevices(devices);
            }
        }
    }
    //endregion

    //region INTERACTION METHODS
    @Override
    public void onDeviceSelected(Device device) {
        presenter.openDetails(device, this.devices);
    }


    @Override
    public void showProgress(String message) {
        // Overrides the forwarding in BaseFragment: the message is ignored and only the local
        // progress bar is shown.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
    //endregion


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter does not exist if onCreateView never ran, hence the null check.
        if(presenter!=null)
            presenter.refresh();

    }

    public List<Device> getDevices() {
        return devices;
    }

}
