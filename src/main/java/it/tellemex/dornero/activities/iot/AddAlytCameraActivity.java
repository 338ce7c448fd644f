/*
 * Hosts the camera search for a service id and a category taken from the intent. It starts with
 * SearchAlytCameraFragment and treats AlytCameraListFragment in the same container as the finished
 * state. Close and back share one rule. Away from the list, leaving needs confirmation through an
 * alert dialog activity; a confirming result stops search polling and finishes. On the list, the
 * activity finishes with result 34799 when the fragment reports a login, and otherwise warns
 * first. A category of "dlink", in any case, swaps the screen title.
 */
package it.tellemex.dornero.activities.iot;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.fragments.alyt.AlytCameraListFragment;
import it.tellemex.dornero.fragments.alyt.SearchAlytCameraFragment;
import it.telecomitalia.iotim.R;

public class AddAlytCameraActivity extends BaseActivity {

    /**
     * Public constant holding this class's name.
     */
    public final static String cameraActivityName = AddAlytCameraActivity.class.getName();
    /**
     * Identifies the exit confirmation in onActivityResult.
     */
    private static int cameraDialogRequestCode = 12890;

    private String serviceId;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alyt_camera);
        // Same extra key as AddAlytActivity; the intent must carry extras or getExtras() is null
        // and this throws.
        serviceId = getIntent().getExtras().getString(AddAlytActivity.serviceIdKey);
        // May be null; the title check below tests for null before comparing.
        category = getIntent().getExtras().getString("category");
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_alytcamera_fragment);
                // Any content other than the camera list, including the search fragment or an
                // empty container, goes through confirmation.
                if (!(fragment instanceof AlytCameraListFragment)) {
                    Bundle args = new Bundle();
                    args.putString("title_dialog", getString(R.string.alert_error_title));
                    args.putString("text_dialog", getString(R.string.alyt_cam_exit_search));
                    args.putString("button_dialog", getString(R.string.alert_btn_yes));
                    args.putBoolean("show_cancel", true);
                    args.putInt("image_resource", R.drawable.ico_popup_alert);
                    launchActivityForResult(AlertIotDialogActivity.class, args, cameraDialogRequestCode);
                } else {
                    // Leaving the list without a login goes through showLoginErrorDialog, which
                    // can still finish with the same 34799.
                    if (((AlytCameraListFragment) fragment).isLoggedIn()) {
                        setResult(34799);
                        finish();
                    } else {
                        showLoginErrorDialog();
                    }

                }
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment gets both the service id and the category.
        ft.replace(R.id.container_alytcamera_fragment, SearchAlytCameraFragment.newInstance(serviceId, category), SearchAlytCameraFragment.class.getName());
        ft.commit();

        if(category != null && category.equalsIgnoreCase("dlink")){
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(R.string.title_dlink);
        }
    }

    /**
     * Returns the category from the intent, which may be null.
     */
    public String getCategory(){
        return category;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_alytcamera_fragment);
        if (!(fragment instanceof AlytCameraListFragment)) {
            Bundle args = new Bundle();
            args.putString("title_dialog", getString(R.string.alert_error_title));
            args.putString("text_dialog", getString(R.string.alyt_cam_exit_search));
            args.putString("button_dialog", getString(R.string.alert_btn_yes));
            args.putBoolean("show_cancel", true);
            args.putInt("image_resource", R.drawable.ico_popup_alert);
            launchActivityForResult(AlertIotDialogActivity.class, args, cameraDialogRequestCode);
        } else {
            if (((AlytCameraListFragment) fragment).isLoggedIn()) {
                setResult(34799);
                finish();
            } else {
                showLoginErrorDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 31459 result from the exit dialog finishes without setResult; polling is stopped only
        // if the search fragment is still showing.
        if (requestCode == cameraDialogRequestCode && resultCode == 31459) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_alytcamera_fragment);
            if (fragment instanceof SearchAlytCameraFragment) {
                ((SearchAlytCameraFragment) fragment).stopPolling();
            }
            finish();
        }
    }

    public void showLoginErrorDialog() {
        // The cancel label has a null listener and only dismisses; the continue button finishes
        // with 34799, the same result as a logged-in exit.
        showAlert(getString(R.string.alert_error_title), getString(R.string.add_alyt_login_error), getString(R.string.cancel), null,
                getString(R.string.alert_btn_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(34799);
                        finish();
                    }
                });
    }
}
