/*
 * Lets the user choose tag devices for a kit from a JSON list passed as an argument, and submits
 * the chosen ids through TimTagListPresenter. onAttach parses the JSON with Gson. onCreateView
 * shows the list, or calls the presenter's cancel when there is nothing to show. Rows report check
 * changes through onDeviceToggled. Unlike the Nest and Netatmo screens, this one has no empty
 * placeholder or alert, and next always submits the selection.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.tellemex.dornero.adapters.TimTagDeviceAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.tellemex.dornero.presenter2.ChoiceListView;
import it.tellemex.dornero.presenter2.TimTagListPresenter;
import it.telecomitalia.iotim.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TimTagDeviceChoiceFragment extends BaseFragment implements TimTagDeviceChoiceView {

    private ListView deviceList;

    private Button nextButton;

    private List<TimTagDevice> devices;

    private List<String> selectedDevices;

    private int kitId;

    public static TimTagDeviceChoiceFragment newInstance(String devices, int kitId) {

        TimTagDeviceChoiceFragment choiceFragment = new TimTagDeviceChoiceFragment();

        Bundle bundle = new Bundle();
        // With a null string the key is absent, so devices is parsed as null and the presenter's
        // cancel is called in onCreateView.
        if (devices != null)
            bundle.putSerializable("extra_data_tag", devices);
        bundle.putInt("kitExtra", kitId);
        choiceFragment.setArguments(bundle);
        return choiceFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Bundle args = getArguments();
        if (args != null) {
            // The anonymous TypeToken keeps the List<TimTagDevice> element type, so Gson builds
            // TimTagDevice objects.
            Type type = new TypeToken<List<TimTagDevice>>(){}.getType();
            List<TimTagDevice> data =  new Gson().fromJson(args.getString("extra_data_tag"), type);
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
        // Created before the list is shown, so it can be cancelled when there are no devices.
        final ChoiceListView presenter = new TimTagListPresenter(this);

        if (devices != null && devices.size() > 0)
            showDevices(devices);
        else
            presenter.cancel();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selection with kitId even when it is empty or when no devices were
                // listed.
                presenter.selectItems(selectedDevices, kitId);
            }
        });

        return v;
    }

    @Override
    public void showDevices(List<TimTagDevice> tagDevices) {
        // No attach check here; deviceList must already have been set by onCreateView.
        TimTagDeviceAdapter adapter = new TimTagDeviceAdapter(tagDevices, getActivity(), this);
        deviceList.setAdapter(adapter);
    }

    @Override
    public void onDeviceToggled(String deviceId, Boolean checked) {
        if (checked) {
            selectedDevices.add(deviceId);
        } else {
            // The break removes only the first equal id, so one uncheck undoes one check even if
            // duplicates were added.
            for (String id : selectedDevices) {
                if (deviceId.equals(id)) {
                    selectedDevices.remove(id);
                    break;
                }
            }
        }
    }

    @Override
    public void onSetupComplete() {
        // finish() only schedules closing, so getActivity() still returns the host for the refresh
        // broadcast.
        getActivity().finish();
        Intent intent = new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
