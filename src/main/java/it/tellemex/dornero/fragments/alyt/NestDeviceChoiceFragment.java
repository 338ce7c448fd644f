/*
 * Lets the user pick which Nest devices to add to a kit, starting from a JSON device list passed
 * as an argument. onAttach parses that JSON with Gson. onCreateView either shows the list or calls
 * the presenter's cancel, and rows report check changes through onDeviceToggled into
 * selectedDevices. The next button submits that selection with kitId to a SensorListPresenter,
 * which is built with this fragment as its view. onSetupComplete records an analytics event,
 * closes the host activity and broadcasts a device-refresh intent. An empty list shows a
 * placeholder and an alert activity, and that activity's result can close the screen.
 */
package it.tellemex.dornero.fragments.alyt;

import android.app.Activity;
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
import it.tellemex.dornero.adapters.NestDeviceAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.presenter2.StringListView;
import it.tellemex.dornero.presenter2.SensorListPresenter;
import it.tellemex.dornero.icons.AnalyticsTracker;
import it.tellemex.dornero.icons.TrackObject;
import it.telecomitalia.iotim.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NestDeviceChoiceFragment extends BaseFragment implements NestDeviceChoiceView {

    private ListView deviceList;

    private Button nextButton;

    private List<NestDevice> devices;

    /**
     * Ids of checked rows, recreated empty each time the view is built; the next button sends this
     * list to the presenter.
     */
    private List<String> selectedDevices;

    private TextView emptyView;

    /**
     * Holds -1 when the argument is absent.
     */
    private int kitId;

    public static NestDeviceChoiceFragment newInstance(String devices1, int kitId) {

        NestDeviceChoiceFragment choiceFragment = new NestDeviceChoiceFragment();

        Bundle bundle = new Bundle();
        // The JSON string is stored with putSerializable and read back with getString, which
        // returns the same String value. If devices1 is null the key is absent, so getString
        // yields null, Gson returns null, and devices stays null.
        if (devices1 != null)
            bundle.putSerializable("extra_data_nest_therm", devices1);

        bundle.putInt("kitExtra", kitId);
        choiceFragment.setArguments(bundle);
        return choiceFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Bundle args = getArguments();
        if (args != null) {
            // The anonymous TypeToken subclass keeps the List<NestDevice> element type, so Gson
            // builds NestDevice objects rather than generic maps.
            Type type = new TypeToken<List<NestDevice>>() {
            }.getType();
            List<NestDevice> data = new Gson().fromJson(args.getString("extra_data_nest_therm"), type);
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

        // The title belongs to the host activity's layout, hence the null check for hosts that
        // lack it.
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        if (title != null) {
            title.setText(R.string.nest_available_dev_title);
        }

        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        subtitle.setText(R.string.onboarding_nest_subtitle);

        emptyView = (TextView) v.findViewById(R.id.emptyText);
        final StringListView presenter = new SensorListPresenter(this);
        // With no parsed devices, the presenter's cancel is called instead of showing a list.
        if (devices != null && devices.size() > 0)
            showDevices(devices);
        else
            presenter.cancel();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no devices to choose from, next just closes the screen. Otherwise the
                // selected ids, possibly none, are sent to the presenter together with kitId.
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
    public void showDevices(List<NestDevice> nestDevices) {
        // A call that arrives while the fragment is not attached changes nothing.
        if (getActivity() != null && isAdded()) {
            // Replaces the stored list so that the next button's empty check matches what is on
            // screen.
            this.devices = nestDevices;
            NestDeviceAdapter adapter = new NestDeviceAdapter(nestDevices, getActivity(), this);
            deviceList.setAdapter(adapter);

            // An empty list shows the placeholder and the alert. If getView() is null, the view is
            // not built yet and neither is shown.
            if (nestDevices.size() == 0 && getView() != null) {
                emptyView.setVisibility(View.VISIBLE);
                showEmptyDialog();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The alert is launched with request code 0, but results for any request are handled here:
        // result code 31459 or a cancel closes the screen.
        if (resultCode == 31459 || resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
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

    @Override
    public void onDeviceToggled(String deviceId, Boolean checked) {
        try {
            if (checked) {
                // Each check appends the id, so checking the same row twice adds a duplicate.
                selectedDevices.add(deviceId);
            } else {
                // Unchecking removes entries equal to deviceId. Any exception thrown while the
                // list is updated is printed and does not propagate.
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
    public void onSetupComplete() {
        // send tracking for connecting nest
        HashMap<String, Object> map = new HashMap<>();
        // Records the added device under the Nest name before leaving.
        map.put(getString(R.string.tracking_dev_name), getString(R.string.nest_name));
        AnalyticsTracker.trackAction(new TrackObject(getString(R.string.tracking_dev_added), map));

        // finish() only schedules the activity to close, so getActivity() still returns the host
        // for the broadcast below, which reaches receivers registered for this action.
        getActivity().finish();
        Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
