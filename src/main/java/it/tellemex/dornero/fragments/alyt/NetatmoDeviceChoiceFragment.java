/*
 * Lets the user pick Netatmo devices to add to a kit, starting from a JSON device list passed as
 * an argument. onAttach parses that JSON with Gson. onCreateView shows the list or calls the
 * presenter's cancel, and onDeviceToggled collects checked ids for the next button. The next
 * button sends them with kitId to a NestListPresenter, which is built with this fragment as its
 * view. onSetupComplete closes the host, records an analytics event and broadcasts a device
 * refresh. An empty list shows a placeholder and an alert activity, whose result code 31459 closes
 * the screen.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.tellemex.dornero.activities.iot.AlertIotDialogActivity;
import it.tellemex.dornero.adapters.NetatmoDeviceAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.presenter2.ListSelectionView;
import it.tellemex.dornero.presenter2.NestListPresenter;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.TrackObject;
import it.telecomitalia.iotim.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetatmoDeviceChoiceFragment extends BaseFragment implements NetatmoDeviceChoiceView {

    private ListView deviceList;

    private TextView emptyView;

    private Button nextButton;

    private List<NetatmoDevice> devices;

    /**
     * Ids of checked rows, recreated empty with each view; the next button submits this list.
     */
    private List<String> selectedDevices;

    /**
     * Holds -1 when the argument is absent.
     */
    private int kitId;

    public static NetatmoDeviceChoiceFragment newInstance(String devices, int kitId) {

        NetatmoDeviceChoiceFragment choiceFragment = new NetatmoDeviceChoiceFragment();

        Bundle bundle = new Bundle();
        // With a null string the key is absent, so getString in onAttach yields null, Gson returns
        // null, and devices stays null.
        if (devices != null)
            bundle.putSerializable("extra_data_netatmo_therm", devices);
        bundle.putInt("kitExtra", kitId);
        choiceFragment.setArguments(bundle);
        return choiceFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Bundle args = getArguments();
        if (args != null) {
            // The anonymous TypeToken keeps the List<NetatmoDevice> element type, so Gson builds
            // NetatmoDevice objects.
            Type type = new TypeToken<List<NetatmoDevice>>() {
            }.getType();
            List<NetatmoDevice> data = new Gson().fromJson(args.getString("extra_data_netatmo_therm"), type);
            this.devices = data;
            this.kitId = args.getInt("kitExtra", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tim_tag_choise_dev, container, false);
        deviceList = (ListView) v.findViewById(R.id.list_device);
        nextButton = (Button) v.findViewById(R.id.btn_next_step);
        selectedDevices = new ArrayList<>();
        // Title, subtitle and empty-dialog texts use the same Nest string resources as the Nest
        // screen.
        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        subtitle.setText(R.string.onboarding_nest_subtitle);

        // The title lives in the host activity's layout, hence the null check.
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        if (title != null)
            title.setText(R.string.nest_available_dev_title);

        emptyView = (TextView) v.findViewById(R.id.emptyText);
        final ListSelectionView presenter = new NestListPresenter(this);
        // With no parsed devices, the presenter's cancel is called instead of showing a list.
        if (devices != null && devices.size() > 0)
            showDevices(devices);
        else
            presenter.cancel();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no devices, next only closes the screen; otherwise the selected ids,
                // possibly none, go to the presenter with kitId.
                if (devices == null || devices.size() == 0) {
                    finish();
                } else {
                    presenter.selectItems(selectedDevices, kitId);
                }
            }
        });

        return v;
    }

    @Override
    public void showDevices(List<NetatmoDevice> netatmoDevices) {
        // A call that arrives while the fragment is not attached changes nothing.
        if (getActivity() != null && isAdded()) {
            this.devices = netatmoDevices;
            NetatmoDeviceAdapter adapter = new NetatmoDeviceAdapter(netatmoDevices, getActivity(), this);
            deviceList.setAdapter(adapter);
            // An empty list shows the placeholder and the alert; if getView() is null, neither is
            // shown.
            if (netatmoDevices.size() == 0 && getView() != null) {
                emptyView.setVisibility(View.VISIBLE);
                showEmptyDialog();
            } else
                emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeviceToggled(String deviceId, Boolean checked) {
        try {
            if (checked) {
                // Each check appends the id, so a repeated check adds a duplicate.
                selectedDevices.add(deviceId);
            } else {
                // Unchecking removes entries equal to deviceId; any exception thrown during the
                // update is printed and does not propagate.
                for (String id : selectedDevices) {
                    if (deviceId.equals(id))
                        selectedDevices.remove(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 31459 closes the screen here; a cancelled alert leaves it open, unlike
        // the Nest screen.
        if (resultCode == 31459) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSetupComplete() {
        // Closes the host first. The tracking and broadcast below still run, because finish() does
        // not stop this method and getActivity() still returns the activity.
        getActivity().finish();
        // send tracking for connecting netatmo
        HashMap<String, Object> map = new HashMap<>();
        map.put(getString(R.string.tracking_dev_name), getString(R.string.netatmo_name));
        AnalyticsTracker.trackAction(new TrackObject(getString(R.string.tracking_dev_added), map));

        Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void showEmptyDialog() {

        Bundle b = new Bundle();
        // Extras for AlertIotDialogActivity: the upper-cased OK label, the message, the title, the
        // alert icon and no cancel button.
        b.putString("button_dialog", getString(R.string.alert_btn_ok).toUpperCase());
        b.putString("text_dialog", getString(R.string.nest_empty_devices));
        b.putString("title_dialog", getString(R.string.nest_available_dev_title));
        b.putInt("image_resource", R.drawable.ico_popup_alert);
        b.putBoolean("show_cancel", false);

        launchActivityForResult(AlertIotDialogActivity.class, b, 0);
    }
}
