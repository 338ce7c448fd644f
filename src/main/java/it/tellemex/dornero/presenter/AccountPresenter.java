/*
 * Drives the account side drawer and account actions for a MenuView: it builds the drawer rows
 * from resource arrays, routes row taps to activities, and handles logout. It is also the
 * ServiceView callback for the TokenManager it creates in fetchProfile, so a fetched token comes
 * back through showServiceMessage, which opens the account web page in an external viewer. Errors
 * and timeouts come back through the other ServiceView methods. The presenter holds no state of
 * its own beyond the view it wraps.
 */
package it.tellemex.dornero.presenter;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.AddSensorActivity;
import it.tellemex.dornero.activities.ChangePINActivity;
import it.tellemex.dornero.activities.FaqActivity;
import it.tellemex.dornero.activities.LoginActivity;
import it.tellemex.dornero.activities.TermsConditionActivity;
import it.tellemex.dornero.activities.view.MenuView;
import it.tellemex.dornero.api.LogoutManager;
import it.tellemex.dornero.api.TokenManager;
import it.tellemex.dornero.streaming.callbacks.ServiceView;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.MyMenuItem;
import it.tellemex.dornero.config.SessionStore;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MVP pattern Presenter for Account Apis
 */

public class AccountPresenter implements ServiceView, AccountContract {

    private MenuView view;


    public AccountPresenter(MenuView view) {
        this.view = view;
    }

    /**
     * Setup left drawer menu contents.
     */
    @Override
    public void loadMenu() {
        // Titles, yellow icons and white icons are matched by index, and the titles array sets the
        // row count; getResourceId returns -1 for an entry that holds no resource.
        String[] titles = IoTimApplication.getContext().getResources().getStringArray(R.array.titles);
        // use icon
        TypedArray imgsY = IoTimApplication.getContext().getResources().obtainTypedArray(R.array.icons_y);
        TypedArray imgsW = IoTimApplication.getContext().getResources().obtainTypedArray(R.array.icons_w);
        List<MyMenuItem> rowItems = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            // The row id is its index i, the same 0 to 3 numbering the cases in onMenuItemClick
            // use.
            MyMenuItem androidItem = new MyMenuItem(i, titles[i], imgsY.getResourceId(i, -1), imgsW.getResourceId(i, -1));
            rowItems.add(i, androidItem);
        }
        // TypedArrays must be recycled once read, and the resource ids have already been copied
        // into the rows.
        imgsY.recycle();
        imgsW.recycle();
        view.showMenuItems(rowItems);
        // After the rows are shown, the view gets the stored session token through openUrl.
        String token = SessionStore.getSessionToken();
        view.openUrl(token);
    }

    /**
     * Manage left drawer item selection.
     * @param position the identifier of selected item.
     * @param bundle bundle instance passed by view.
     */
    @Override
    public void onMenuItemClick(int position, Bundle bundle) {
        // Stays null unless the view has a device list, so AddSensorActivity may start with no
        // extras.
        Bundle extras = null;
        switch (position) {
            case 0:
                //go to add sensor
                List<Device> validList = view.getDeviceList();
                if (validList != null) {
                    extras = new Bundle();
                    Gson gson = new Gson();
                    // The list travels as a Gson JSON string under "listDevice", the same key
                    // DeviceListPresenter.openDetails uses.
                    String  list = gson.toJson(validList);
                    extras.putString("listDevice", list);
                }
                view.launchActivityForResult(AddSensorActivity.class, extras, 0);
                break;
            case 1:
                //go to change PIN
                view.openActivity(ChangePINActivity.class, 0, null, false);
                break;
            case 2:
                //go to faq
                view.openActivity(FaqActivity.class, 0, null, false);
                break;
            case 3:
                //go to tos
                view.openActivity(TermsConditionActivity.class, 0, null, false);
                break;

            default:
                break;
        }
    }

    /**
     * Request an access token to server.
     */
    @Override
    public void fetchProfile() {
        // A new TokenManager is built on each call with this presenter as its callback, and its
        // results come back through the ServiceView methods below.
        TokenManager tokenModel = new TokenManager(this);
        tokenModel.fetchToken();
    }

    @Override
    public void openAccount() {
        view.refreshMenu();
    }

    /**
     * Force logout.
     */
    @Override
    public void logout() {
        LogoutManager.logout();
        view.openActivity(LoginActivity.class, 0, null, true);
    }

    @Override
    public void showServiceError(String message) {
        view.showAlert(IoTimApplication.getContext().getString(R.string.alert_error_title),
                message,
                IoTimApplication.getContext().getString(R.string.alert_btn_close),
                null,
                null, null);
    }

    @Override
    public void showServiceMessage(String token) {
        //launch website
        String redirection = "https://www.portal.example/web/#/?serviceId=TIM_SECURITY&section=account&username="
                + SessionStore.getSessionToken() + "&token=" + token;
        // The parameter is the fetched token; the page address also carries the stored session
        // token as the username parameter, and ACTION_VIEW lets the system choose an app to open
        // it.
        Intent redirect = new Intent(Intent.ACTION_VIEW);
        redirect.setData(Uri.parse(redirection));
        view.openIntent(redirect);
    }

    @Override
    public void hideService() {
        //do nothing
    }

    @Override
    public void onServiceTimeout() {
        // A service timeout sends the user back to the home screen instead of showing an alert.
        view.openHomeScreen();
    }

    @Override
    public void onServiceMoved() {
        //do nothing
    }
}
