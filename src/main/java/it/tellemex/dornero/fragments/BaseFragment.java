/*
 * Implements ActivityView for fragments by forwarding each call to the host activity. onAttach
 * stores the host in view and requires it to be an ActivityView. Most forwarders act only while
 * view is set and the fragment is added, so calls that arrive after detachment are dropped.
 * setActionButtonText and both setResult overloads forward without that check.
 * launchActivityForResult and openHomeScreen start activities from the fragment itself, and
 * openHomeScreen picks where to restart from a value in secure storage.
 */
package it.tellemex.dornero.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.IntentCompat;

import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.SplashActivity;
import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.icons.SecureStorage;

public class BaseFragment extends Fragment implements ActivityView {

    private static final String TAG = BaseFragment.class.getName();

    protected ActivityView view;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ActivityView fails here, before any forwarder can be
        // called.
        if (context instanceof ActivityView) {
            view = (ActivityView) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement BaseView");
        }
    }

    @Override
    public void showAlert(String title, String message, String actionButtonText, DialogInterface.OnClickListener action1, String cancelButtonText, DialogInterface.OnClickListener action2) {
        // Unlike the other guarded forwarders, this one also requires getActivity() to be
        // non-null.
        if (view != null && isAdded()&&getActivity()!=null) {
            view.showAlert(title, message, actionButtonText, action1, cancelButtonText, action2);
        }
    }

    @Override
    public void setActionButtonText(int toolbarItemId, int stringResId) {
        view.setActionButtonText(toolbarItemId, stringResId);
    }

    @Override
    public void showTitle(String title) {
        if (view != null && isAdded()) {
            view.showTitle(title);
        }

    }

    @Override
    public void showProgress(String message) {
        if (view != null && isAdded()) {
            view.showProgress(message);
        }
    }

    @Override
    public void hideProgress() {
        if (view != null && isAdded()) {
            view.hideProgress();
        }
    }

    @Override
    public void finish() {
        if (view != null && isAdded()) {
            view.finish();
        }
    }

    @Override
    public void launchActivityForResult(Class activityClass, Bundle data, int requestCode) {
        if (getActivity() != null && isAdded()) {
            Intent i = new Intent(getActivity(), activityClass);
            if (data != null) {
                i.putExtras(data);
            }
            // The activity is started from the fragment rather than the host, so the result comes
            // back to this fragment's onActivityResult with the same requestCode.
            startActivityForResult(i, requestCode);
        }
    }

    @Override
    public void openActivity(Class activityClass, int finishIndex, Bundle data, boolean removeMode) {
        if (view != null && isAdded()) {
            view.openActivity(activityClass, finishIndex, data, removeMode);
        }
    }

    @Override
    public void setResult(int resultCode) {
        view.setResult(resultCode);
    }

    @Override
    public void openHomeScreen() {
        if (getActivity() != null) {
            Intent i;
            // If a rememberme_csid value is stored, the restart goes to SplashActivity. If none is
            // stored (null), it goes to LoginActivity.
            String csid = SecureStorage.readSecure("rememberme_csid");
            if (csid != null) {
                i = new Intent(getActivity(), SplashActivity.class);
            } else {
                i = new Intent(getActivity(), LoginActivity.class);
            }
            // makeRestartActivityTask clears the current task so the chosen activity becomes its
            // root. finish() then forwards to the host only if the fragment is still added.
            startActivity(Intent.makeRestartActivityTask(i.getComponent()));
            finish();
        }
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        view.setResult(resultCode,data);
    }

    @Override
    public void launchActivity(Class activityClass, Bundle data) {
        if (view != null && isAdded()) {
            view.launchActivity(activityClass, data);
        }
    }
}
