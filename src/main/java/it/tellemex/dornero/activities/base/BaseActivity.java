/*
 * Gives every screen one shared way to show dialogs, run the toolbar title, icon and action
 * button, and start other screens. Alerts go through showAlert, which may drop them while the
 * application blocks alerts, and then through showAlertDialog. showAlertDialog builds a dialog
 * that can't be cancelled, and it keeps that dialog only when it carries the no-connection
 * message, so a later no-connection alert can replace it. Progress uses one dialog, created on
 * first use and reused by showProgress and hideProgress, which both post their work to the UI
 * thread. Title and icon are shown one at a time, and both kinds of dialog are shown through
 * showDialog, which does nothing once the activity is finishing.
 */
package it.tellemex.dornero.activities.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.common.android.util.ActivityUtils;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.SplashActivity;
import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.icons.SecureStorage;
import it.telecomitalia.iotim.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base class for the app's activities: shows alert and progress dialogs and
 * manages the toolbar title, icon and action button.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityView {
    private static final String TAG = BaseActivity.class.getName();

    /**
     * Bound by id through setTitleView, setIconResource and the action button setters; each stays
     * null until its setter runs, so showTitle needs setTitleView to have been called first.
     */
    protected TextView titleView;
    protected ImageView iconView;
    protected Button actionButton;

    /**
     * Holds the last alert only when it showed the no-connection message, otherwise null;
     * showAlert uses it to dismiss a no-connection alert that is still visible before showing
     * another one.
     */
    private AlertDialog alertDialog;
    /**
     * Created by the first showProgress and reused afterwards; hideProgress and onDestroy dismiss
     * or cancel it but never set it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Shared by alerts and progress; a BadTokenException, thrown when the window can no longer
     * take a dialog, is swallowed, so the dialog just doesn't appear.
     */
    private void showDialog(Dialog dialog) {
        if (!isFinishing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                // do nothing here: the dialog is not shown
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy's wrapper so that its font handling applies to
        // this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports every start to a static hook on the application class.
        IoTimApplication.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showAlert(String title, String message,
                          final String positiveButtonText,
                          DialogInterface.OnClickListener positiveButtonListener,
                          final String negativeButtonText,
                          DialogInterface.OnClickListener negativeButtonListener) {

        // alerts without a negative listener are skipped while the application blocks them, except on the splash screen
        if (!IoTimApplication.isAlertBlocked() || negativeButtonListener != null || this instanceof SplashActivity) {
            // Any exception while checking or dismissing the old dialog is only printed, so the
            // new alert is still shown.
            try {
                // Example: a no-connection alert is on screen and another arrives with the same
                // text; the first is dismissed so only one stays visible. An alert with any other
                // text leaves the old one in place.
                if (alertDialog != null && alertDialog.isShowing()
                        && getString(R.string.generic_no_connection)
                        .equals(message)) {
                    alertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showAlertDialog(title, message, positiveButtonText,
                    positiveButtonListener, null, null, negativeButtonText,
                    negativeButtonListener);
        }
    }

    /**
     * Show an AlertDialog
     *
     * @param title                      The title
     * @param message                    The message. If null, a generic
     *                                   error message is displayed.
     * @param positiveButtonText         The positive button text
     * @param positiveButtonListener     The positive button listener
     * @param negativeButtonText         The negative button text. If null,
     *                                   no negative button are displayed.
     * @param negativeButtonListener     The negative button listener
     * @param neutralButtonText          The neutral button text
     * @param neutralButtonListener      The neutral button listener
     */
    public void showAlertDialog(final String title, String message,
                                final String positiveButtonText,
                                DialogInterface.OnClickListener positiveButtonListener,
                                final String negativeButtonText,
                                DialogInterface.OnClickListener negativeButtonListener,
                                final String neutralButtonText,
                                DialogInterface.OnClickListener neutralButtonListener) {

        AlertDialog.Builder alertDialogBuilder;
        AlertDialog aD;

        // A null message falls back to the generic error string before the dialog is built and
        // before the no-connection comparison below.
        if (message == null) {
            message = getString(R.string.alert_generic_error_message);
        }
        alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        alertDialogBuilder
                .setMessage(message)
                .setTitle(title);

        // Unlike the negative button, the neutral button is set without a null check on its text.
        alertDialogBuilder.setNeutralButton(neutralButtonText, neutralButtonListener);

        if (negativeButtonText != null)
            alertDialogBuilder.setNegativeButton(negativeButtonText, negativeButtonListener);

        alertDialogBuilder.setPositiveButton(positiveButtonText,
                positiveButtonListener);

        // Not cancelable, so the back key and taps outside don't close it; the user has to press a
        // button.
        alertDialogBuilder.setCancelable(false);

        aD = alertDialogBuilder.create();

        // Only a no-connection alert is remembered; any other alert clears the field, so after a
        // different alert has been built showAlert can no longer dismiss an older no-connection
        // dialog.
        if (getString(R.string.generic_no_connection).equals(message))
            alertDialog = aD;
        else
            alertDialog = null;
        showDialog(aD);
    }

    /**
     * Binds the title view by id and at once replaces its text with the app name.
     */
    public void setTitleView(int tv) {
        titleView = (TextView) findViewById(tv);
        resetTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passes the title view to the release helper with the application context, then cancels a
        // progress dialog that is still showing so it isn't left open as the activity goes away.
        ActivityUtils.release(titleView, getApplicationContext());
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void showTitle(String msg) {
        // Hides the icon, since the title and the icon are shown one at a time.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(msg);
        if(iconView != null){
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setActionButtonText(int actionButton, int resourceText){
        // Looks the button up on every call and stores it; the text comes from the application
        // instance's resources, and then the subclass hook runs.
        this.actionButton = (Button)findViewById(actionButton);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(IoTimApplication.getInstance().getString(resourceText));
        onActionButtonSet();
    }

    public void setActionButtonDrawable(int actionButton, Drawable drawable){
        this.actionButton = (Button)findViewById(actionButton);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setBackground(drawable);
        // Sets the button to 100 by 100 pixels with a 20-pixel end margin, aligned to the
        // toolbar's end; these layout params take raw pixels, not dp.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(100,100);
        layoutParams.setMarginEnd(20);
        layoutParams.gravity = Gravity.END;
        this.actionButton.setLayoutParams(layoutParams);
        onActionButtonSet();
    }

    /**
     * derive classes can override this method to modify the status of the actionButton when the text is set
     */
    public void onActionButtonSet(){}

    /**
     * Mirrors showTitle: shows the icon and hides the title if one is bound.
     */
    public void setIconResource(int iconView, int resourceId){
        this.iconView = (ImageView) findViewById(iconView);
        this.iconView.setVisibility(View.VISIBLE);
        if(titleView != null){
            titleView.setVisibility(View.GONE);
        }
        this.iconView.setImageResource(resourceId);
    }

    protected void resetTitle() {
        if (titleView != null) {
            // The default title is the app name string.
            String title = getString(R.string.app_name);
            titleView.setText(title);
        }
    }

    @Override
    public void showProgress(final String msg) {
        // Posted to the UI thread so it can be called from background callbacks; the one dialog
        // gets the new message, and if it is already showing it is dismissed and shown again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this, R.style.AppCompatAlertDialogStyle);
                }
                progressDialog.setMessage(msg);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog.setCancelable(false);
                showDialog(progressDialog);

            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if showProgress has never run.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void openActivity(Class activityClass, int flags, Bundle extras, boolean shouldFinish) {
        // Starts nothing while the activity is finishing; the current screen is finished after the
        // start only when shouldFinish is set.
        if (!isFinishing()) {
            ActivityUtils.startActivity(this, activityClass, flags, extras);
            if (shouldFinish)
                finish();
        }
    }

    @Override
    public void openHomeScreen() {
        Intent intent = null;

        // A stored remember-me value in secure storage sends the user to the splash screen;
        // without it they go to login.
        String uri = SecureStorage.readSecure("rememberme_csid");

        if (uri != null) {
            intent = new Intent(this, SplashActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // makeRestartActivityTask clears the task and makes the chosen screen its root, then this
        // activity finishes.
        startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
        finish();
    }

    @Override
    public void launchActivityForResult(Class activityToLaunch, Bundle extras, int requestCode) {
        // Unlike launchActivity, no task flags are added here, and the result comes back to
        // onActivityResult with requestCode.
        Intent intent = new Intent(this, activityToLaunch);

        if (extras != null) {
            intent.putExtras(extras);
        }

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void launchActivity(Class activityToLaunch, Bundle extras) {

        Intent intent = new Intent(this, activityToLaunch);

        if (extras != null) {
            intent.putExtras(extras);
        }

        // NEW_TASK together with CLEAR_TASK empties the current task, so the launched screen
        // becomes the only one and back doesn't return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

    }
}
