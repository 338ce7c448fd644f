/*
 * Main screen after login: hosts top and bottom tab fragments, a side menu driven by
 * AccountPresenter, and a receiver that refreshes the tabs when a push broadcast arrives. onCreate
 * copies the stored username into SessionStore, builds the toolbar, presenter and menu, then sends
 * the user to SplashActivity if no refresh token exists. The presenter calls back through the
 * MenuView and ImageCallback methods to fill the menu, set texts and backgrounds, and start
 * intents, while menu choices arrive in setValue. The receiver and the logged-in flag are active
 * only between onResume and onPause.
 */
package it.tellemex.dornero.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import it.click.ids.ViewIdListener;
import it.common.android.util.ActivityUtils;
import it.click.weak.WeakClickListener;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.ToolbarActivity;
import it.tellemex.dornero.activities.view.ImageCallback;
import it.tellemex.dornero.activities.view.MenuView;
import it.tellemex.dornero.adapter.MenuAdapter;
import it.tellemex.dornero.callbacks.ValueListener;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.fragments.MainBottomTabsFragment;
import it.tellemex.dornero.fragments.MainTopTabsFragment;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.MyMenuItem;
import it.tellemex.dornero.presenter.AccountContract;
import it.tellemex.dornero.presenter.AccountPresenter;
import it.tellemex.dornero.widgets.SideMenu;
import it.telecomitalia.iotim.R;

import java.util.List;

public class SecurityActivity extends ToolbarActivity implements ViewIdListener, ValueListener, MenuView, ImageCallback {

    private static final String TAG = SecurityActivity.class.getName();

    private SideMenu sideMenu;
    /**
     * Last menu position passed to setValue; -1 until one is chosen.
     */
    private int selectedItemId = -1;
    private RecyclerView menuList;
    private ImageView closeButton;
    private TextView emailText;
    private Button logoutButton;

    private MenuAdapter menuAdapter;

    private AccountContract presenter;

    /**
     * Registered only while resumed, so the tab fragments are touched only while the screen is in
     * front.
     */
    private BroadcastReceiver tabsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String type = intent.getStringExtra("type");
            final FragmentManager fm = getSupportFragmentManager();
            final MainTopTabsFragment topTabs = (MainTopTabsFragment) fm.findFragmentById(R.id.main_top_tabs);
            final MainBottomTabsFragment bottomTabs = (MainBottomTabsFragment) fm.findFragmentById(R.id.main_bottom_tabs);

            // The "type" extra is compared without case: "arm_disarm" shows the first top tab and
            // refreshes activities, "device" refreshes activities and objects, and
            // "alarm_intrusion" does all three; a null or other type changes nothing.
            if (type != null && type.equalsIgnoreCase("arm_disarm")) {
                topTabs.showFirstTab();
                bottomTabs.refreshActivitiesTab();
            } else if (type != null && type.equalsIgnoreCase("device")) {
                bottomTabs.refreshActivitiesTab();
                bottomTabs.refreshObjectsTab();
            } else if (type != null && type.equalsIgnoreCase("alarm_intrusion")) {
                topTabs.showFirstTab();
                bottomTabs.refreshActivitiesTab();
                bottomTabs.refreshObjectsTab();
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security);

        // The stored username is written as the session token, so a missing entry stores null.
        final String userFromPrefs = IoTimApplication.getSharedPrefs().getString("username", null);
        SessionStore.setSessionToken(userFromPrefs);

        setupToolbar();

        presenter = new AccountPresenter(this);

        setupMenu();

        // Runs after the whole screen is built, so a missing session still leaves a complete
        // activity that then finishes.
        checkSession(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the session check when an intent is delivered to the existing instance.
        checkSession(intent);
    }

    private void checkSession(final Intent intent) {
        // A null or an empty refresh token both count as no session, and start-up restarts from
        // SplashActivity.
        if (SessionStore.getRefreshToken() == null || SessionStore.getRefreshToken().length() == 0) {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            finish();
        }
    }

    private void setupMenu() {
        sideMenu = new SideMenu(this, -1, R.layout.layout_rightmenu);
        sideMenu.setScaleValue(0.7f);
        sideMenu.setSwipeDirectionDisable(1);
        sideMenu.setSwipeDirectionDisable(0);
        sideMenu.setShadowVisible(true);
        sideMenu.attachToActivity(this);
        sideMenu.setUse3D(true);
        // The menu list is looked up before presenter.loadMenu, because the presenter can fill it
        // through showMenuItems.
        menuList = (RecyclerView) findViewById(R.id.menu_list_items);
        emailText = (TextView) findViewById(R.id.txt_mail_utente);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        presenter.loadMenu();
        closeButton = (ImageView) findViewById(R.id.menu_ic_close);

        // One shared listener serves the three views; onViewClick tells them apart by id.
        final WeakClickListener clickListener = new WeakClickListener(this);
        closeButton.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.profile_sintex)).setOnClickListener(clickListener);
    }

    @Override
    public void onViewClick(final int viewId) {
        switch (viewId) {
            case R.id.menu_ic_close:
                presenter.openAccount();
                break;
            case R.id.btn_logout:
                presenter.logout();
                break;
            case R.id.profile_sintex:
                presenter.fetchProfile();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo(TAG, "onDestroy()");

        // Releases the side menu only if setupMenu created it.
        if (sideMenu != null) {
            sideMenu.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The home button opens the side menu; other items return false so the default
            // handling applies.
            case android.R.id.home:
                if (sideMenu != null) {
                    ActivityUtils.prepareMenu(sideMenu, this);
                    sideMenu.openMenu(1);
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void showTitle(final String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The logged-in flag follows foreground state: it is true while resumed and false after
        // pause.
        SessionStore.setLoggedIn(false);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(tabsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SessionStore.setLoggedIn(true);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(tabsReceiver,
                new IntentFilter("it.tellemex.dornero.PUSH_RECEIVED"));
    }

    @Override
    public List<Device> getDeviceList() {
        final FragmentManager fm = getSupportFragmentManager();
        final MainBottomTabsFragment bottomTabs = (MainBottomTabsFragment) fm.findFragmentById(R.id.main_bottom_tabs);
        // Null when the bottom tabs fragment is not attached.
        if (bottomTabs != null) {
            return bottomTabs.getDevices();
        }
        return null;
    }

    @Override
    public void openUrl(final String url) {
        emailText.setText(url);

    }

    @Override
    public void showMenuItems(final List<MyMenuItem> menuItems) {
        // A new adapter is built on each call, replacing any previous list.
        menuAdapter = new MenuAdapter(getApplicationContext(), menuItems, this);

        menuList.setAdapter(menuAdapter);
        menuList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void refreshMenu() {
        if (sideMenu != null && sideMenu.isOpened()) {
            sideMenu.closeMenu();
        }
    }

    @Override
    public void openIntent(Intent i) {
        startActivity(i);
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        final FragmentManager fm = getSupportFragmentManager();
        final MainTopTabsFragment fragment = (MainTopTabsFragment) fm.findFragmentById(R.id.main_top_tabs);
        if (fragment != null) {
            fragment.setBlurredBackground(bitmap);
        }
    }

    @Override
    public void onImageError(final VolleyError error) {

    }

    @Override
    public void setValue(final int value) {
        // The chosen position is stored for getValue and forwarded to the presenter with a null
        // second argument.
        selectedItemId = value;
        presenter.onMenuItemClick(value, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 123 from a started activity closes the side menu; other results leave it as
        // is.
        if (resultCode == 123) {
            sideMenu.closeMenu();
        }
    }

    @Override
    public int getValue() {
        // Any negative value comes back as -1.
        return selectedItemId >= 0 ? selectedItemId : -1;
    }
}
