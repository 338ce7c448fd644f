/*
 * Full-screen alert that reports RESULT_OK to its caller only when the disarm button is pressed;
 * any other way out keeps the default RESULT_CANCELED. The change-PIN button opens
 * ChangePINActivity through the base class helper, and both entry and exit use a fade animation.
 */
package it.tellemex.dornero.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.telecomitalia.iotim.R;

public class AlertDisarmActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_disarm);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Set first, so that any exit other than the disarm button reports cancellation.
        setResult(RESULT_CANCELED);

        // From API 19, the window may extend beyond the screen bounds, under the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        Button disarmButton = findViewById(R.id.btn_disarm);
        disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setResult(RESULT_OK);
                finish();
            }
        });

        Button changePinButton = findViewById(R.id.btn_change_pin);
        changePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ChangePINActivity.class, 0, null, true);
            }
        });

    }

    /**
     * Applies the fade on exit as well, matching the one set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
