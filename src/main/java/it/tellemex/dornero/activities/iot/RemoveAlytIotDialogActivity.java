/*
 * Shows a confirm-or-cancel dialog and returns the choice to the calling activity as a result
 * code, one code for confirm and another for cancel. The cancel button is made visible here
 * whatever the layout sets.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.telecomitalia.iotim.R;

public class RemoveAlytIotDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_alyt_iot_dialog);
        final Button confirmButton = (Button) findViewById(R.id.btn_dialog);
        final Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result code for a confirmed removal
                setResult(31600);
                finish();
            }
        });
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result code for a cancelled removal
                setResult(31633);
                finish();
            }
        });

        ImageButton closeBtn = (ImageButton) findViewById(R.id.btn_close);
        // Finishes without calling setResult, so the caller gets the default cancelled result
        // instead of either code.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
