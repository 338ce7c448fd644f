/*
 * Shows a QR-code image with an instructions label and two buttons, one for scanning and one for
 * manual entry. bindViews runs in onCreateView, before onViewCreated attaches listeners and builds
 * the label background, so applyDarkenedBackground relies on the views already being bound. The
 * manual button asks the host to show a new KitAssociationManualFragment tagged with its class
 * name, and the scan button calls the host's hideLoading.
 */
package it.tellemex.dornero.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.KitAssociationActivity;
import it.tellemex.dornero.activities.view.FragmentHost;
import it.tellemex.dornero.icons.UiUtils;
import it.telecomitalia.iotim.R;

public class KitAssociationQrCodeFragment extends Fragment {

    // Attributes
    // =============================================================================================

    // Components
    private ImageView qrCodeImage;

    private TextView instructionsLabel;

    private Button scanButton;

    private Button manualInsertButton;

    /**
     * Package-private, and set only in onViewCreated; the click listeners read it.
     */
    FragmentHost host;

    // Methods
    // =============================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_kitassociation_qrcode, null);
        bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException unless the activity is a KitAssociationActivity.
        this.host = (KitAssociationActivity) getActivity();

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.hideLoading();
            }
        });
        manualInsertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.showFragment(new KitAssociationManualFragment(), KitAssociationManualFragment.class.getName());
            }
        });

        applyDarkenedBackground();
    }

    private void bindViews(View view) {
        qrCodeImage = (ImageView) view.findViewById(R.id.kitassociation_qrcode_img);
        instructionsLabel = (TextView) view.findViewById(R.id.kitassociation_qrcode_instructions);
        scanButton = (Button) view.findViewById(R.id.kitassociation_btn_scan);
        manualInsertButton = (Button) view.findViewById(R.id.kitassociation_btn_manual_ins);
    }

    private void applyDarkenedBackground() {
        // Takes the bottom strip of the QR image, as tall as the instructions dimension. For
        // example, an 800 px bitmap and a 120 px dimension give rows 680 to 799 at full width; a
        // dimension larger than the bitmap makes createBitmap throw.
        Bitmap bitmap = UiUtils.drawableToBitmap(qrCodeImage.getDrawable());
        bitmap = Bitmap.createBitmap(
                bitmap,
                0,
                bitmap.getHeight()  - (int)getResources().getDimension(R.dimen.kitassociation_instructions_height),
                bitmap.getWidth(),
                (int)getResources().getDimension(R.dimen.kitassociation_instructions_height)
        );
        // The darkened blur of that strip becomes the label's background, so the label's backdrop
        // matches the image area it is cut from.
        BitmapDrawable background = new BitmapDrawable(
                getResources(),
                UiUtils.blurBitmap(IoTimApplication.getContext(), bitmap, UiUtils.BlurStyle.darken));

        instructionsLabel.setBackground(background);
    }
}
