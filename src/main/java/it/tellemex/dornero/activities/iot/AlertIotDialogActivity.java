/*
 * Builds a dialog-style screen entirely from intent extras. Each title, text, color, button, image
 * and cancel option is shown or applied only when its extra is present. The main button finishes
 * with result code 31459, while cancel and close finish without setting a result, so the caller
 * sees Activity.RESULT_CANCELED. Without any extras only the close button is wired.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.telecomitalia.iotim.R;

public class AlertIotDialogActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alert_iot_dialog);

		TextView titleDialog = (TextView) findViewById(R.id.title_dialog);
		TextView secondTitleDialog = (TextView) findViewById(R.id.second_title_dialog);
		TextView errorDescription = (TextView) findViewById(R.id.error_description);
		ImageView imageDialog = (ImageView) findViewById(R.id.alert_image);
		Button dialogButton = (Button) findViewById(R.id.btn_dialog);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);

		// getExtras returns null when the intent carries no extras, so every optional element
		// stays in its layout-defined state.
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
				errorDescription.setVisibility(View.VISIBLE);
				errorDescription.setText(getIntent().getExtras().getString("text_dialog"));
			}

			// A "color" extra also makes the second title visible, even when "second_title_dialog"
			// is absent, in which case its layout text is shown in that color.
			if (getIntent().getExtras().containsKey("color"))
			{
				secondTitleDialog.setVisibility(View.VISIBLE);
				secondTitleDialog.setTextColor(getIntent().getExtras().getInt("color"));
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
						// The caller receives 31459 as resultCode in onActivityResult; nothing
						// else distinguishes this button's exit.
						setResult(31459);
						finish();
					}
				});
			}
			
			// Defaults to 0, and only positive resource ids replace the layout's image.
			int intResource = getIntent().getIntExtra("image_resource", 0);
			if (intResource > 0)
			{
				imageDialog.setImageResource(intResource);
			}
			
			// The cancel button appears only when "show_cancel" is true. Its absence and false
			// both keep it hidden.
			if (getIntent().getBooleanExtra("show_cancel", false))
			{
				cancelButton.setVisibility(View.VISIBLE);
				
				cancelButton.setOnClickListener(new View.OnClickListener() 
				{                   
					@Override
					public void onClick(View v) 
					{
						finish();
					}
				});
			}
		}

		// Wired regardless of extras, so the screen can always be dismissed.
		ImageButton btnClose = (ImageButton)findViewById(R.id.btn_close);

		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

}
