package it.tellemex.dornero.activities.iot;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.widgets.ManagedNetworkImageView;
import it.telecomitalia.iotim.R;

public class CameraSnapshotActivity extends BaseActivity {

	private ManagedNetworkImageView snapshotImage;

	/**
	 * Width divided by height of the loaded snapshot. It stays 0 until the load listener fires,
	 * and onConfigurationChanged uses 0 as its signal to skip resizing.
	 */
	private float aspectRatio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_snapshot);

		String url = getIntent().getStringExtra("url");
		// A missing "connected" extra counts as true, so the offline alert appears only when the
		// caller passes false explicitly.
		boolean connected = getIntent().getBooleanExtra("connected", true);

		if (!connected) {
			showAlert(getString(R.string.alert_error_title),
					getString(R.string.camera_offline_error),
					getString(R.string.alert_btn_close),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();

						}
					}, null, null);
		}

		snapshotImage = (ManagedNetworkImageView) findViewById(R.id.snapshotImage);

		snapshotImage
				.setListener(new ManagedNetworkImageView.ImageLoadListener() {

					@Override
					public void onImageLoaded(Bitmap bitmap) {
						// Both operands are cast to float to avoid integer division: a 1280x720
						// bitmap gives about 1.78, where int division would give 1.
						aspectRatio = (float) bitmap.getWidth()
								/ (float) bitmap.getHeight();

					}
				});

		snapshotImage.loadImage(url, IoTimApplication.getNetworkManager()
				.getImageLoader());

		findViewById(R.id.buttonClose).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.appBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception, such as a missing extra that Uri.parse cannot take or no app able
				// to handle the intent, falls through to the download dialog.
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(getIntent().getStringExtra("DEEP_LINK")));
					startActivity(i);

				} catch (Exception e) {
					e.printStackTrace();
					showDownloadAppDialog();
				}
			}
		});

	}

	private void showDownloadAppDialog() {
		// The first button has no listener and only dismisses the dialog; the second opens the
		// store listing for the fixed package name.
		showAlert(getString(R.string.alert_error_title), getString(R.string.nest_download_app), getString(R.string.alert_btn_abort), null, getString(R.string.alert_btn_continue),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent i = new Intent(Intent.ACTION_VIEW);
							final String appPackageName = "com.nest.android";
							i.setData(Uri.parse("market://details?id=" + appPackageName));
							// NEW_TASK makes the store open in its own task.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						} catch (Exception e) {
							Logger.logError(CameraSnapshotActivity.class.getName(), e.getMessage());
						}

					}
				});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;

		// For example, a 1920x1080 landscape screen gives 1.78.
		float screenAspectRatio = (float) screenWidth / (float) screenHeight;

		// Fit the snapshot inside the screen keeping its aspect ratio
		if (aspectRatio != 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) snapshotImage
					.getLayoutParams();
			// A screen wider than the image fills the height and scales the width. A 1920x1080
			// screen (1.78) with a 4:3 image (1.33) gives 1440x1080. A 1080x1920 portrait screen
			// takes the else branch and gives 1080x810.
			if (screenAspectRatio > aspectRatio) {
				params.width = (int) (aspectRatio * screenHeight);
				params.height = screenHeight;
			} else {
				params.width = screenWidth;
				params.height = (int) (screenWidth / aspectRatio);

			}
		}

	}
}
