/*
 * Shows a form that names a scenario and picks one of seven icons, then hands the updated scenario
 * back to the host activity. The factory packs the scenario as JSON, plus an edit flag, into the
 * fragment arguments. onAttach parses them back into a Scenario and keeps the host activity.
 * onCreateView fills the form in edit mode and wires seven icon buttons that all write the shared
 * iconIndex field. It also wires the confirm button, which checks the name and icon before calling
 * onScenarioSaved or showing an alert.
 */
package it.tellemex.dornero.fragments.alyt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;

import it.tellemex.dornero.activities.iot.ScenarioView;
import it.tellemex.dornero.fragments.BaseFragment;
import it.tellemex.dornero.model.iot.Scenario;
import it.telecomitalia.iotim.R;

public class ScenarioFormFragment extends BaseFragment
{

	private ScenarioView activity;
	private Scenario scenario;
	private boolean editMode;
    /**
     * Index of the chosen icon, 0 to 6 for the seven buttons; the starting value 7 means nothing
     * is picked yet, which the confirm check rejects because it accepts only values below 7.
     */
    int iconIndex = 7;

	/**
	 * Arguments are set only when JSON is given, so a null JSON yields a fragment with no scenario
	 * and edit mode off, whatever mod says.
	 */
	public static ScenarioFormFragment newInstance(String scenarioJson, boolean mod)
	{
		ScenarioFormFragment f = new ScenarioFormFragment();
		if (scenarioJson != null)
		{
			Bundle b = new Bundle();
			b.putString(RulesScenariosFragment.MOD_SCENARIO_EXTRA, scenarioJson);
			b.putBoolean("mod", mod);
			f.setArguments(b);
		}
		return f;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Reading the arguments at attach time sets scenario and editMode before onCreateView
		// builds and fills the form.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			String scenarioJson = bundle.getString(RulesScenariosFragment.MOD_SCENARIO_EXTRA);
			Gson gson = new Gson();
			scenario = gson.fromJson(scenarioJson, Scenario.class);
			editMode = bundle.getBoolean("mod");
		}

		// The cast throws ClassCastException unless the host activity implements ScenarioView; its
		// loading indicator is hidden as soon as the form is attached.
		activity = (ScenarioView) getActivity();
		activity.hideLoading();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View v = inflater.inflate(R.layout.fragment_last_step_new_scenario, container, false);

		final EditText nameInput = (EditText) v.findViewById(R.id.txt_name_scenario);
		nameInput.setSingleLine();
		nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);


		Button onCreateButton = (Button) v.findViewById(R.id.btn_create_scenario);
		// In edit mode the confirm button reads as save instead of its layout text.
		if(editMode)
			onCreateButton.setText(getString(R.string.save));

		
		final ImageButton imageButton1, imageButton2, imageButton3, imageButton4, imageButton5, imageButton6, imageButton7;

		imageButton1 = (ImageButton) v.findViewById(R.id.imageScenario1);
		imageButton2 = (ImageButton) v.findViewById(R.id.imageScenario2);
		imageButton3 = (ImageButton) v.findViewById(R.id.imageScenario3);
		imageButton4 = (ImageButton) v.findViewById(R.id.imageScenario4);
		imageButton5 = (ImageButton) v.findViewById(R.id.imageScenario5);
		imageButton6 = (ImageButton) v.findViewById(R.id.imageScenario6);
		imageButton7 = (ImageButton) v.findViewById(R.id.imageScenario7);
		
		// Edit mode prefills the name and copies the stored icon into iconIndex, so confirming
		// without a new pick keeps the old icon; icon 3, for example, highlights imageButton4. An
		// index outside 0 to 6 highlights no button, and at 7 or more the confirm check fails
		// until the user picks an icon.
		if(editMode)
		{
			nameInput.setText(scenario.getName());
			iconIndex = scenario.getIcon();
			switch (scenario.getIcon())
			{
				case 0:
					imageButton1.setBackgroundColor(getResources().getColor(R.color.iotim_green));
					break;
				case 1:
					imageButton2.setBackgroundColor(getResources().getColor(R.color.iotim_green));
					break;
				case 2:
					imageButton3.setBackgroundColor(getResources().getColor(R.color.iotim_green));
					break;
				case 3:
					imageButton4.setBackgroundColor(getResources().getColor(R.color.iotim_green));
					break;
				case 4:
					imageButton5.setBackgroundColor(getResources().getColor(R.color.iotim_green));
					break;
				case 5:
					imageButton6.setBackgroundColor(getResources().getColor(R.color.iotim_green));
					break;
				case 6:
					imageButton7.setBackgroundColor(getResources().getColor(R.color.iotim_green));
					break;
			}
		}
		
		// Each of the seven listeners paints its own button green, resets the other six to the
		// unselected colour and stores its zero-based index, so at most one button looks selected
		// and it matches iconIndex.
		imageButton1.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				imageButton1.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				imageButton2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton7.setBackgroundColor(getResources().getColor(R.color.azure_item));
				iconIndex = 0;
				
			}
		});

		imageButton2.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				imageButton2.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				imageButton1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton7.setBackgroundColor(getResources().getColor(R.color.azure_item));
				iconIndex = 1;
			}
		});
		
		imageButton3.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				imageButton3.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				imageButton2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton7.setBackgroundColor(getResources().getColor(R.color.azure_item));
				iconIndex = 2;
			}
		});
		
		imageButton4.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				imageButton4.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				imageButton2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton7.setBackgroundColor(getResources().getColor(R.color.azure_item));
				iconIndex = 3;
			}
		});
		
		imageButton5.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				imageButton5.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				imageButton2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton7.setBackgroundColor(getResources().getColor(R.color.azure_item));
				iconIndex = 4;
			}
		});
		
		imageButton6.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				imageButton6.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				imageButton2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton7.setBackgroundColor(getResources().getColor(R.color.azure_item));
				iconIndex = 5;
			}
		});
		
		imageButton7.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				imageButton7.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				imageButton2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				imageButton5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				
				// The last button maps to index 6, the highest value the confirm check accepts.
				iconIndex = 6;
			}
		});
		


		onCreateButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Saving needs a picked icon and a non-empty name of at most 20 characters; a
				// 25-character name fails here on length, also fails the next test, and reaches
				// the name-too-long alert.
				if (iconIndex < 7 && !TextUtils.isEmpty(nameInput.getText())
						&& nameInput.length() <= 20)
				{
					scenario.setName(nameInput.getText().toString());
					scenario.setIcon(iconIndex);
					// The second argument is true when not in edit mode, so the host can tell a
					// new scenario from an update of an existing one.
					activity.onScenarioSaved(scenario, !editMode);
				} else if (nameInput.length() <= 20)
				{
					activity.showAlert(getString(R.string.alert_error_title),
									   getString(R.string.alert_error_create_scenario), null, null,
									   getString(R.string.alert_btn_ok), null);

				}else
				{
					activity.showAlert(getString(R.string.alert_error_title),
							getString(R.string.alert_error_create_name_long), null, null,
							getString(R.string.alert_btn_ok), null);

				}
			}

		});

		return v;
	}

}
