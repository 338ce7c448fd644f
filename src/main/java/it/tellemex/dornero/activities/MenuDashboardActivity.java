/*
 * Builds the menu list and routes taps. Fixed rows such as the profile, version and logout open
 * their targets directly. List rows come back through setValue, which maps the row id to a
 * MyMenuItemId and opens the matching activity. selectedItemId is the only state kept between
 * calls, and getValue reports it. The account text and the version label are filled once in
 * onCreate, from SessionStore and from a fixed string.
 */
package it.tellemex.dornero.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.activities.iot.AlertSosDialogActivity;
import it.tellemex.dornero.activities.iot.WebActivity;
import it.tellemex.dornero.adapter.MenuAdapter;
import it.tellemex.dornero.api.LogoutManager;
import it.tellemex.dornero.callbacks.ValueListener;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.model.MyMenuItem;
import it.tellemex.dornero.model.MyMenuItemId;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Menu tab of the main screen: the account row (profile page), one row per MyMenuItemId, the
 * app version and logout.
 */
public class MenuDashboardActivity extends BaseActivity implements ValueListener {

    /**
     * Last row id passed to setValue, even one that maps to no item; -1 until a row is picked.
     */
    private int selectedItemId = -1;
    private MenuAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_dashboard);

        ((TextView) findViewById(R.id.txt_mail_utente)).setText(SessionStore.getSessionToken());
        ((TextView) findViewById(R.id.menu_version)).setText(getString(R.string.versione) + " 1.1.0");

        RecyclerView menuList = (RecyclerView) findViewById(R.id.menu_list_items);
        // The activity is also handed to the adapter as the ValueListener whose setValue receives
        // a picked row's id.
        menuAdapter = new MenuAdapter(this, buildMenuItems(), this);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(menuAdapter);

        findViewById(R.id.btn_close_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.profile_sintex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ProfileActivity.class, 0, null, false);
            }
        });
        findViewById(R.id.menu_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(VersioneActivity.class, 0, null, false);
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs first, and openHomeScreen only after it returns.
                LogoutManager.logout();
                openHomeScreen();
            }
        });
    }

    /**
     * Row ids are the MyMenuItemId values, so setValue can map a tapped row back to its item.
     */
    private List<MyMenuItem> buildMenuItems() {
        // The order of the add calls here is the order of the rows on screen.
        List<MyMenuItem> items = new ArrayList<>();
        items.add(new MyMenuItem(MyMenuItemId.ADD_DEVICE.getValue(), getString(R.string.menu_add_device),
                R.drawable.menu_add_device_y, R.drawable.menu_add_device_w));
        items.add(new MyMenuItem(MyMenuItemId.KIT_INFOS.getValue(), getString(R.string.menu_kit_infos),
                R.drawable.menu_kit_infos_y, R.drawable.menu_kit_infos_w));
        items.add(new MyMenuItem(MyMenuItemId.OPERATIVE_CENTRAL.getValue(), getString(R.string.menu_operative_central),
                R.drawable.menu_operative_central_y, R.drawable.menu_operative_central_w));
        items.add(new MyMenuItem(MyMenuItemId.ESHOP.getValue(), getString(R.string.menu_eshop),
                R.drawable.menu_eshop_y, R.drawable.menu_eshop_w));
        items.add(new MyMenuItem(MyMenuItemId.SUPPORT.getValue(), getString(R.string.menu_support),
                R.drawable.menu_faq_y, R.drawable.menu_faq_w));
        items.add(new MyMenuItem(MyMenuItemId.TNC.getValue(), getString(R.string.menu_terms),
                R.drawable.menu_terms_y, R.drawable.menu_terms_w));
        return items;
    }

    @Override
    public void setValue(int value) {
        selectedItemId = value;
        // An id outside MyMenuItemId gives null, and the method returns without opening anything,
        // although selectedItemId was already updated. Example: the ESHOP row's id maps to ESHOP
        // and opens WebActivity with an extra_url extra.
        MyMenuItemId item = MyMenuItemId.fromValue(value);
        if (item == null) {
            return;
        }
        switch (item) {
            case ADD_DEVICE:
                // Without a kit the user goes through the kit association tutorial first, as in
                // ChoiceAddDeviceActivity.
                if (SessionStore.getRefreshToken() == null) {
                    openActivity(KitAssociationTutorialActivity.class, 0, null, false);
                } else {
                    openActivity(AddSensorActivity.class, 0, null, false);
                }
                break;
            case KIT_INFOS:
                openActivity(SecurityActivity.class, 0, null, false);
                break;
            // The braces give this case and ESHOP their own scopes; both declare a local Bundle b,
            // which would not compile in one shared switch scope.
            case OPERATIVE_CENTRAL: {
                // These four extras go to AlertSosDialogActivity: title, icon resource, text and
                // button label; the text is sos_help_description formatted with a fixed string
                // argument.
                Bundle b = new Bundle();
                b.putString("title_dialog", getString(R.string.menu_operative_central));
                b.putInt("image_resource", R.drawable.ico_popup_alert);
                b.putString("text_dialog", getString(R.string.sos_help_description, "0212345678"));
                b.putString("button_dialog", getString(R.string.sos_help_call_btn));
                openActivity(AlertSosDialogActivity.class, 0, b, false);
                break;
            }
            case ESHOP: {
                Bundle b = new Bundle();
                b.putString("extra_url", "https://www.service.example/eshop.html");
                openActivity(WebActivity.class, 0, b, false);
                break;
            }
            case SUPPORT:
                openActivity(FaqActivity.class, 0, null, false);
                break;
            case TNC:
                openActivity(TermsConditionActivity.class, 0, null, false);
                break;
        }
    }

    @Override
    public int getValue() {
        // Returns what setValue stored last, or -1 before any row is picked.
        return selectedItemId;
    }
}
