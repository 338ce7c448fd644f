/*
 * Shows a help dialog configured from intent extras whose main button places a phone call to a
 * fixed number. Before calling, the button checks the CALL_PHONE permission; if it is granted the
 * call starts and the activity finishes, otherwise the permission is requested.
 * onRequestPermissionsResult places the same call once the user grants it. The close button
 * finishes the activity without calling.
 */
package it.tellemex.dornero.activities.iot;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.telecomitalia.iotim.R;

public class AlertSosDialogActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alert_sosdialog);

		TextView titleDialog = (TextView) findViewById(R.id.title_dialog);
		TextView secondTitleDialog = (TextView) findViewById(R.id.second_title_dialog);
		TextView helpDescription = (TextView) findViewById(R.id.help_description);
		ImageView imageDialog = (ImageView) findViewById(R.id.alert_image);
		// Stays in its layout state unless "button_dialog" is present; only then is the call
		// action attached.
		Button dialogButton = (Button) findViewById(R.id.btn_dialog);

		if (getIntent().getExtras() != null)
		{
			if (getIntent().getExtras().containsKey("title_dialog"))
			{
				titleDialog.setVisibility(View.VISIBLE);
				titleDialog.setText(getIntent().getExtras().getString("title_dialog"));
			}

			if (getIntent().getExtras().containsKey("second_title_dialog"))
			{
				secondTitleDialog.setVisibility(View.VISIBLE);
				secondTitleDialog.setText(getIntent().getExtras().getString("second_title_dialog"));
			}

			if (getIntent().getExtras().containsKey("text_dialog"))
			{
				helpDescription.setVisibility(View.VISIBLE);
				helpDescription.setText(getIntent().getExtras().getString("text_dialog"));
			}

			if (getIntent().getExtras().containsKey("button_dialog"))
			{
				dialogButton.setVisibility(View.VISIBLE);
				dialogButton.setText(getIntent().getExtras().getString("button_dialog"));

				dialogButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// ACTION_CALL dials immediately without showing the dialer, which is why
						// the CALL_PHONE check below is needed.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:0200000000"));
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Granted: the call starts and the dialog closes. Not granted: the request
						// below is made and the activity stays open until the user answers.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(AlertSosDialogActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
						{
							startActivity(callIntent);
							finish();
						}
						else
						{
							// The result arrives in onRequestPermissionsResult with this request
							// code.
							ActivityCompat.requestPermissions(AlertSosDialogActivity.this, new String[] { Manifest.permission.CALL_PHONE }, 1983);
						}
					}
				});
			}

			// Defaults to 0; only a positive resource id changes the layout's image.
			int intResource = getIntent().getIntExtra("image_resource", 0);
			if (intResource > 0)
			{
				imageDialog.setImageResource(intResource);
			}
		}

		ImageButton btnClose = (ImageButton) findViewById(R.id.btn_close);

		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Does not check requestCode, so any permission result whose first entry is granted starts the
	 * call.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// An empty grantResults array, which a cancelled request can produce, and a denial both
		// leave the dialog open with no call.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			try
			{
				// Started from the activity itself, so no FLAG_ACTIVITY_NEW_TASK is needed, unlike
				// the intent built in the button handler.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:0200000000"));
				startActivity(callIntent);
				finish();
			}
			catch (SecurityException e)
			{
				// A SecurityException, thrown if the permission is missing when startActivity
				// runs, is caught here so the dialog stays open instead of crashing.
				e.printStackTrace();
			}
		}
	}
}
