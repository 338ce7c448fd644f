/*
 * Common contract for every screen view, implemented by BaseActivity: going home, opening or
 * launching screens with or without a result, alerts with up to two buttons, progress, title and
 * action button. finish and setResult match Activity's own methods, so any Activity subclass
 * already provides them.
 */
package it.tellemex.dornero.activities.view.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityView
{
    public void openHomeScreen();

    public void setActionButtonText(int button, int text);

    public void openActivity(Class activity, int flags, Bundle extras, boolean shouldFinish);

    public void launchActivity(Class activity, Bundle bundle);

    public void launchActivityForResult(Class activity, Bundle bundle, int request);

    public void showAlert(String title, String message, String buttonTextPositive, DialogInterface.OnClickListener onClickListenerPositive, String buttonTextNegative, DialogInterface.OnClickListener onClickListenerNegative);

    public void showProgress(String message);

    public void showTitle(String title);

    public void hideProgress();

    public void finish();

    public void setResult(int requestCode);

    public void setResult(int requestCode, Intent extras);

}
