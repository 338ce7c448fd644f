/*
 * Shows a number that was found and lets the user continue the kit association. The continue
 * button tells the host KitAssociationActivity to continue with the number if showFoundNumber has
 * set one, and without it otherwise. showFoundNumber has to run after onCreateView, because it
 * uses the views found there.
 */
package it.tellemex.dornero.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.tellemex.dornero.activities.KitAssociationActivity;
import it.telecomitalia.iotim.R;

public class CliFragment extends BaseFragment
{
	private TextView numberText;
	/**
	 * Null until showFoundNumber runs; the continue button checks it to choose the path.
	 */
	private String number;
	private TextView infoTitle;
	private View cliFoundLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_cli, container, false);

		numberText = (TextView) view.findViewById(R.id.numberText);
		infoTitle = (TextView) view.findViewById(R.id.info_title);
		cliFoundLayout = view.findViewById(R.id.cliFoundLayout);

		Button continueButton = (Button) view.findViewById(R.id.continueOperation);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host must be a KitAssociationActivity, or this cast throws
				// ClassCastException.
				if (number == null)
					((KitAssociationActivity) getActivity()).continueWithoutCli();
				else
					((KitAssociationActivity) getActivity()).continueWithCli(number);
			}
		});

		return view;
	}

	public void showFoundNumber(String number) {
		this.number = number;
		infoTitle.setVisibility(View.GONE);
		cliFoundLayout.setVisibility(View.VISIBLE);

		numberText.setText(number);
	}

}
