/*
 * Full-screen list of seven fixed filter categories. Tapping a row returns its position as the
 * activity result code and closes the screen, while the close icon and the back key both return
 * -1. Rows come from a static adapter with no data set: getView picks each row's label and left
 * icon by position and hides the divider only on the last row.
 */
package it.tellemex.dornero.activities.iot;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.telecomitalia.iotim.R;

public class DeviceFilterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filter);
		((ImageView) findViewById(R.id.closeBtn)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// -1 means no filter was picked; otherwise the result code is the row position
						setResult(-1);
						finish();

					}
				});

		ListView filterList = (ListView) findViewById(R.id.filterList);
		filterList.setAdapter(new FilterAdapter());

		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position matches the switch cases in getView; for example, tapping the
				// motion row returns 2.
				setResult(position);
				finish();

			}
		});

	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed(), which finishes the activity, so the
		// caller receives -1.
		setResult(-1);
		super.onBackPressed();
	}

	/**
	 * Adapter with no backing data: getItem and getItemId return placeholders, so each row's
	 * content is decided entirely in getView.
	 */
	private static class FilterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// This count must stay in step with cases 0 to 6 in getView; a row beyond them would
			// keep whatever text and icon its recycled view had.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The application context supplies the inflater and resources because this static
			// class holds no activity reference.
			Context ctx = IoTimApplication.getContext();
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.simple_filter_item, parent,
						false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.simpleText);

			View line = convertView.findViewById(R.id.line);
			// The divider is reset to visible on every bind, because a recycled view may come from
			// the last row, which hides it.
			line.setVisibility(View.VISIBLE);
			switch (position) {
			case 0: {
				textView.setText(R.string.all_function_title);
				textView.setCompoundDrawablesWithIntrinsicBounds(ctx
						.getResources().getDrawable(R.drawable.ic_co_detector),
						null, null, null);
			}
				break;
			case 1: {
				textView.setText(R.string.filter_lightning);
				textView.setCompoundDrawablesWithIntrinsicBounds(ctx
						.getResources().getDrawable(R.drawable.ic_dimmer),
						null, null, null);
			}
				break;
			case 2: {
				textView.setText(R.string.filter_motion);
				textView.setCompoundDrawablesWithIntrinsicBounds(
						ctx.getResources().getDrawable(R.drawable.ic_pir),
						null, null, null);
			}
				break;
			case 3: {
				textView.setText(R.string.filter_switch);
				textView.setCompoundDrawablesWithIntrinsicBounds(ctx
						.getResources()
						.getDrawable(R.drawable.ic_energy_switch), null, null,
						null);
			}
				break;
			case 4: {
				textView.setCompoundDrawablesWithIntrinsicBounds(ctx
						.getResources()
						.getDrawable(R.drawable.ic_door_windows), null, null,
						null);
				textView.setText(R.string.filter_surveillance);
			}
				break;
			case 5: {
				textView.setCompoundDrawablesWithIntrinsicBounds(ctx
						.getResources().getDrawable(R.drawable.ic_telecamera),
						null, null, null);
				textView.setText(R.string.filter_cam);
			}
				break;
			case 6: {
				textView.setCompoundDrawablesWithIntrinsicBounds(
						ctx.getResources().getDrawable(R.drawable.ic_bell),
						null, null, null);
				textView.setText(R.string.filter_termo);
				// Only the final row hides its divider line.
				line.setVisibility(View.GONE);
			}
				break;
			}

			return convertView;
		}
	}
}
