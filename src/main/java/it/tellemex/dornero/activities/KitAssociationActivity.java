package it.tellemex.dornero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.view.FragmentHost;
import it.tellemex.dornero.api.TimentController;
import it.tellemex.dornero.fragments.CliFragment;
import it.tellemex.dornero.fragments.KitAssociationQrCodeFragment;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.CliObject;
import it.tellemex.dornero.streaming.callbacks.KitDetailsView;
import it.telecomitalia.iotim.R;

import java.util.List;

/**
 * Associates a kit with the place in the "kitExtra" extra. The kit code comes from the QR scan
 * or from manual entry (both end in showMessage); the line bound to the session is then looked up
 * and shown in CliFragment. Continuing with that line joins it first (onDetailsSaved); continuing
 * without one associates the kit at once. The associated kit's devices open KitAssociatedActivity.
 */
public class KitAssociationActivity extends BaseActivity implements FragmentHost, KitDetailsView {

    private TimentController controller;
    private IntentIntegrator scannerIntegrator;
    private CliFragment cliFragment;
    private String kitCode;
    private String cli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitassociation);
        setTitleView(R.id.page_title);
        showTitle(getString(R.string.kitassociation_title));

        findViewById(R.id.btn_back_os).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        controller = new TimentController(this);

        scannerIntegrator = new IntentIntegrator(this);
        scannerIntegrator.setBeepEnabled(false);
        scannerIntegrator.setCaptureActivity(CustomScannerActivity.class);
        scannerIntegrator.setOrientationLocked(false);
        scannerIntegrator.setPrompt("");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_kitassociation, new KitAssociationQrCodeFragment(), KitAssociationQrCodeFragment.class.getName())
                    .commit();
        }
    }

    private int getPlaceId() {
        return getIntent().getIntExtra("kitExtra", -1);
    }

    //region FragmentHost

    /**
     * Each fragment after the first goes on the back stack, so back returns to the previous step.
     */
    @Override
    public void showFragment(Fragment fragment, String fragmentTag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_kitassociation, fragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commit();
    }

    /**
     * A kit code was entered or scanned: the line lookup starts and the CLI step is shown.
     */
    @Override
    public void showMessage(String code) {
        kitCode = code;
        cli = null;
        cliFragment = new CliFragment();
        showFragment(cliFragment, CliFragment.class.getName());
        showProgress(getString(R.string.operation_loading));
        controller.requestTimentHeaders();
    }

    /**
     * The scan button: opens the QR scanner.
     */
    @Override
    public void hideLoading() {
        scannerIntegrator.initiateScan();
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, R.string.qr_scan_cam_error, Toast.LENGTH_LONG).show();
            } else {
                showMessage(result.getContents());
            }
        }
    }

    /**
     * Called by CliFragment with the line that was found.
     */
    public void continueWithCli(String number) {
        cli = number;
        showProgress(getString(R.string.operation_loading));
        controller.joinTimentCall(number, null);
    }

    /**
     * Called by CliFragment when no line was found.
     */
    public void continueWithoutCli() {
        cli = null;
        showProgress(getString(R.string.operation_loading));
        controller.requestKitAssociation(kitCode, getPlaceId(), null);
    }

    //region KitDetailsView

    @Override
    public void showDetailsError(String detail) {
        hideProgress();
        showAlert(getString(R.string.alert_error_title), detail, getString(R.string.alert_btn_close), null, null, null);
    }

    /**
     * The line found for the session.
     */
    @Override
    public void showDetailsMessage(String address) {
        hideProgress();
        if (cliFragment != null && cliFragment.getView() != null) {
            cliFragment.showFoundNumber(address);
        }
    }

    @Override
    public void showKitDevices(List<Device> devices, Kit kit) {
        hideProgress();
        Bundle bundle = new Bundle();
        bundle.putString("listDevice", new Gson().toJson(devices));
        bundle.putString("kit_name", kit.getName());
        openActivity(KitAssociatedActivity.class, 0, bundle, true);
    }

    @Override
    public void onDetailsRefresh() {
        hideProgress();
    }

    /**
     * The line was joined: the kit is associated with it.
     */
    @Override
    public void onDetailsSaved() {
        controller.requestKitAssociation(kitCode, getPlaceId(), cli);
    }

    @Override
    public void hideDetails() {
        hideProgress();
        openHomeScreen();
    }

    @Override
    public void showObjects(List<CliObject> objects) {
        hideProgress();
    }

    //endregion
}
