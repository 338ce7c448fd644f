/*
 * Shows a list of Alyt cameras and collects login credentials for them, saving them through an
 * IpCamCredentialsInteractor and letting the user continue only after a save succeeds. The camera
 * list and service id arrive as fragment arguments built by newInstance and are read in onAttach.
 * onCreateView then hands the cameras to AlytLoginAdapter, with this fragment as its
 * AlytLoginView. submitCredentials starts a save, and the interactor answers through
 * onCredentialsSaved, onCredentialsError or onCredentialsSessionExpired. The loggedIn flag, set
 * only by the success callback, decides what the continue button does.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.tellemex.dornero.activities.iot.AddAlytActivity;
import it.tellemex.dornero.activities.iot.AddAlytCameraActivity;
import it.tellemex.dornero.adapters.AlytLoginAdapter;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.presenters.IpCamCredentialsInteractor;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.telecomitalia.iotim.R;

import java.io.Serializable;
import java.util.List;

public class AlytCameraListFragment extends BaseFragment implements IpCamCredentialsInteractor.IpCamCredentialsListener, AlytLoginView {

    /**
     * Bundle key for the serialized camera list; the service id goes under
     * AddAlytActivity.serviceIdKey instead.
     */
    public static String ipcamListKey = "ipcam_list";

    private List<AlytDevice> cameras;

    /**
     * Set to true only in onCredentialsSaved and never reset here, so one successful save unlocks
     * the continue button for the rest of the fragment's life.
     */
    private boolean loggedIn = false;

    /**
     * Holds the service id read from the arguments, which is passed as the first argument to
     * setCredentials.
     */
    private String deviceName;

    private IpCamCredentialsInteractor alytLoginPresenter;

    public static AlytCameraListFragment newInstance(List<AlytDevice> ipcam, String serviceId) {

        AlytCameraListFragment addDeviceFragment = new AlytCameraListFragment();
        Bundle bundle = new Bundle();
        // Arguments are set only when both values are non-null; otherwise the fragment has no
        // arguments and cameras and deviceName stay null. The cast throws ClassCastException if
        // the given List type is not Serializable.
        if (ipcam != null && serviceId != null) {
            bundle.putSerializable(ipcamListKey, (Serializable) ipcam);
            bundle.putSerializable(AddAlytActivity.serviceIdKey, serviceId);
            addDeviceFragment.setArguments(bundle);
        }
        return addDeviceFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Bundle args = getArguments();
        if (args != null) {
            this.cameras = (List<AlytDevice>) args.getSerializable(ipcamListKey);
            this.deviceName = (String) args.getSerializable(AddAlytActivity.serviceIdKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_foscam_login, container, false);
        ListView cameraList = (ListView) v.findViewById(R.id.list_alyt_cam);
        // The adapter receives this fragment, so its rows can report entered credentials back
        // through the AlytLoginView callback.
        AlytLoginAdapter adapter = new AlytLoginAdapter(cameras, getActivity(), this);
        cameraList.setAdapter(adapter);

        // Created before the view is returned, so the interactor exists by the time any
        // credentials can be submitted.
        alytLoginPresenter = new IpCamCredentialsInteractor(this);

        View continueBtn = v.findViewById(R.id.btn_continue);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful save, reports result code 34799 to the host and closes.
                // Otherwise an AddAlytCameraActivity host shows its login error dialog, and any
                // other host gets no feedback.
                if (loggedIn) {
                    getActivity().setResult(34799);
                    finish();
                } else {
                    if (getActivity() instanceof AddAlytCameraActivity) {
                        ((AddAlytCameraActivity)getActivity()).showLoginErrorDialog();
                    }
                }
            }
        });

        return v;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void submitCredentials(String user, String pwd, String secret, String address, String port) {
        // An empty user or password stops here with an alert, before the progress indicator is
        // shown or the interactor is called.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            showAlert(getString(R.string.alert_error_title), getString(R.string.add_dlink_page_title), getString(R.string.alert_btn_close), null, null, null);
            return;
        }
        showProgress(getString(R.string.operation_loading));
        // The host must be an AddAlytCameraActivity, because the cast supplies the category. The
        // progress shown above is hidden by onCredentialsSaved or onCredentialsError.
        alytLoginPresenter.setCredentials(deviceName, user, pwd, ((AddAlytCameraActivity)getActivity()).getCategory(), secret, address);
    }

    @Override
    public void onCredentialsSaved() {
        hideProgress();
        loggedIn = true;
    }

    @Override
    public void onCredentialsError(String error) {
        hideProgress();
        showAlert(getString(R.string.alert_error_title), error, getString(R.string.alert_btn_close), null, null, null);
    }

    @Override
    public void onCredentialsSessionExpired() {
        // Leaves the whole flow by opening the home screen.
        openHomeScreen();
    }
}
