/*
 * Menu of device categories to add to a kit; each button opens the matching setup activity and
 * forwards the caller's "kitExtra" int, or -1 when the caller sent none. A serialized map of the
 * kit's existing services gates two of the choices. One category is refused with an alert if its
 * service type already exists. The generic-device path needs one particular service, whose id it
 * passes on; without it, an alert dialog activity is shown instead. The security button goes to a
 * kit association tutorial when no refresh token is stored, otherwise straight to sensor addition.
 * Any result from a child activity closes this menu.
 */
package it.tellemex.dornero.activities.iot;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import it.tellemex.dornero.activities.AddSensorActivity;
import it.tellemex.dornero.activities.KitAssociationTutorialActivity;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.config.SessionStore;
import it.tellemex.dornero.model.iot.Service;
import it.tellemex.dornero.model.iot.ServiceType;
import it.telecomitalia.iotim.R;

import java.util.HashMap;

public class ChoiceAddDeviceActivity extends BaseActivity {

    /**
     * Existing services keyed by type. This stays null when the intent has no "services" extra, so
     * every lookup below checks for null first.
     */
    HashMap<ServiceType, Service> services = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_choice);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // getExtras() is dereferenced directly, so the launching intent must carry at least one
        // extra.
        if (getIntent().getExtras().containsKey("services")) {
            services = (HashMap<ServiceType, Service>) getIntent().getExtras().getSerializable("services");
        }

        // From API 19, FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        findViewById(R.id.btn_security).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No stored refresh token sends the user to the association tutorial with the kit
                // id. With a token, the sensor screen opens without extras.
                if (SessionStore.getRefreshToken() == null) {
                    Bundle extras = new Bundle();
                    extras.putInt("kitExtra", getIntent().getIntExtra("kitExtra", -1));
                    openActivity(KitAssociationTutorialActivity.class, 0, extras, true);
                } else {
                    openActivity(AddSensorActivity.class, 0, null, true);
                }
            }
        });

        findViewById(R.id.btn_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                extras.putInt("kitExtra", getIntent().getIntExtra("kitExtra", -1));
                openActivity(AddTimTagActivity.class, 0, extras, true);
            }
        });


        findViewById(R.id.btn_nest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                extras.putInt("kitExtra", getIntent().getIntExtra("kitExtra", -1));
                openActivity(AddNestActivity.class, 0, extras, true);
            }
        });

        findViewById(R.id.btn_netatmo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                extras.putInt("kitExtra", getIntent().getIntExtra("kitExtra", -1));
                openActivity(AddNetatmoActivity.class, 0, extras, true);
            }
        });

        findViewById(R.id.btn_ihealth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Controllo che non esista già il service IHEALTH su questo kit
                if (services != null && services.containsKey(ServiceType.IHEALTH)) {
                    showAlert(getString(R.string.alert_error_title), getString(R.string.add_device_ihealth_error), null, null, getString(R.string.alert_btn_ok), null);
                    // Se il service non esiste ancora, prosegue
                } else {
                    Bundle extras = new Bundle();
                    extras.putInt("kitExtra", getIntent().getIntExtra("kitExtra", -1));
                    openActivity(AddIHealthActivity.class, 0, extras, true);
                }
            }
        });

        findViewById(R.id.btn_generic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                // Controllo se c'è già il service STB abilitato e provo a creare il nuovo sensore su questo (se non c'è ritorno un msg di errore)
                if (services != null && services.containsKey(ServiceType.STBALYT)) {
                    extras.putString(AddAlytActivity.serviceIdKey, services.get(ServiceType.STBALYT).getServiceId());
                    // The request code 0x8399 is the one onActivityResult checks to decide whether
                    // to relay a result.
                    launchActivityForResult(AddAlytActivity.class, extras, 0x8399);
                } else {
                    extras.putString("title_dialog", getString(R.string.alert_error_title));
                    extras.putString("text_dialog", getString(R.string.add_device_alyt_error));
                    extras.putString("button_dialog", getString(R.string.alert_btn_ok));
                    extras.putInt("image_resource", R.drawable.ico_popup_alert);
                    openActivity(AlertIotDialogActivity.class, 0, extras, false);
                }
            }
        });

        ((ImageButton) findViewById(R.id.btn_close_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish() so the fade replaces the default exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the generic-device request returning 0x8A71 is relayed to this activity's caller,
        // as 0x8F88. Every other outcome, including a cancel, closes the menu with no result set.
        if (requestCode == 0x8399 && resultCode == 0x8A71) {
            setResult(0x8F88);
            finish();
        } else {
            finish();
        }
    }
}
