package it.tellemex.dornero.activities;

import android.view.View;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import it.telecomitalia.iotim.R;

/**
 * QR capture screen started by IntentIntegrator.setCaptureActivity. It is the library's capture
 * activity with the app's own layout: the scanner view plus a close button.
 */
public class CustomScannerActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_custom_scanner);

        // Closing returns no contents, which the caller treats as a cancelled scan.
        findViewById(R.id.btn_close_scanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }
}
