/*
 * Shows the tag devices that can be added to a kit, read from a JSON asset bundled with the app
 * instead of the network. After a 500 ms delay the asset is parsed into a GetTimTagDeviceResponse
 * and handed to handleResponse. handleResponse hides progress and, by result code, shows a
 * device-choice fragment or a login fragment, opens the home screen, or alerts. onResponse and
 * onErrorResponse implement the Volley listener interfaces, with the same routing and plain error
 * alerts.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.fragments.alyt.TimTagDeviceChoiceFragment;
import it.tellemex.dornero.fragments.alyt.TimTagLoginFragment;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.icons.Logger;
import it.tellemex.dornero.networking.response.base.BaseResponse;
import it.tellemex.dornero.networking.response.iot.GetTimTagDeviceData;
import it.tellemex.dornero.networking.response.iot.GetTimTagDeviceResponse;
import it.telecomitalia.iotim.R;

public class AddTimTagActivity extends BaseActivity implements Response.Listener, Response.ErrorListener
{
	private static String logTag = AddTimTagActivity.class.getName();
	
	/**
	 * The close button finishes the activity only while this is 0, its value from onCreate.
	 */
	private int busyState;
	private int kitCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tim_tag);
		busyState = 0;
		
		// -1 if the intent has no "kitExtra"; handed to TimTagDeviceChoiceFragment.
		kitCode = getIntent().getIntExtra("kitExtra", -1);

		ImageView close = (ImageView) findViewById(R.id.closeBtn);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (busyState == 0)
				{
					AddTimTagActivity.this.finish();
				}
			}
			
		});

		showProgress(null);

		// device list is read from a bundled mock response
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				String jsonO = null;

				try {

					// new Handler() binds to the looper of the thread running onCreate, so this
					// runnable and handleResponse run on the UI thread. If reading or parsing
					// throws, the trace is printed and handleResponse is not called.
					jsonO = DeviceUi.readAssetText("mockApi/getAviableTimTagDevice.json");
					GetTimTagDeviceResponse response =  new Gson().fromJson(jsonO, GetTimTagDeviceResponse.class);
					handleResponse(response);

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		}, 500);

	}

	@Override
	public void onResponse(Object response) {

		BaseResponse myResponse = (BaseResponse)response;
		handleResponse(myResponse);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		hideProgress();

		// Both alerts only dismiss themselves; the activity stays open in either case.
		if (error instanceof NoConnectionError)
		{
			showAlert(getString(R.string.alert_error_title), getString(R.string.alert_no_connection), null, null, getString(R.string.alert_btn_ok), null);
		}
		else
		{
			showAlert(getString(R.string.alert_error_title), getString(R.string.alert_generic_error_message), null, null, getString(R.string.alert_btn_ok), null);
		}

	}

	private void showDevices(GetTimTagDeviceData data)
	{
		if (data != null)
		{
			//procedi scelta device

			FragmentManager  fm = getSupportFragmentManager();

			FragmentTransaction ft = fm.beginTransaction();

			// The device list goes to the choice fragment as JSON, together with kitCode. Null
			// data skips the whole transaction.
			ft.replace(R.id.container_tim_tag_fragment, TimTagDeviceChoiceFragment.newInstance(new Gson().toJson(data.getDevices()), kitCode), TimTagDeviceChoiceFragment.class.getName());
			// commitAllowingStateLoss does not throw when the activity has already saved its
			// state, which can happen if the delayed runnable fires after the activity has gone to
			// the background.
			ft.commitAllowingStateLoss();


		}

	}

	/**
	 * Hides progress, then routes by result code. Example: code 0 with type GET_TIM_TAG_DEVICES
	 * shows the devices, 6 opens the home screen, and 96 or 98 put a TimTagLoginFragment in the
	 * container. Any other code, such as 4, shows the response's result message.
	 */
	public void handleResponse(BaseResponse rs) {

		hideProgress();

		Logger.logDebug(logTag, "onResponse(): " + rs.toString());

		switch (rs.getResult().getCode()) {

			case 0:

				switch (rs.getType()) {

					case GET_TIM_TAG_DEVICES: {
						showDevices((GetTimTagDeviceData) rs.getData());
					}
					break;

					default:


						break;
				}

				break;


			case 6:
			{
				openHomeScreen();

			}
			break;

			// 96 falls through to 98. The login fragment replaces whatever the container holds,
			// using a plain commit.
			case 96:
			case 98:
			{
				FragmentManager  fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.container_tim_tag_fragment, new TimTagLoginFragment(), TimTagLoginFragment.class.getName());
				ft.commit();

			}
			break;


			default:

				showAlert(getString(R.string.alert_error_title),rs.getResult().getMessage(), null,null, getString(R.string.alert_btn_ok), null);


				break;

		}

	}
}
