/*
 * Lets the user name a room and choose one of seven icons, then sends the request through a
 * RoomsPresenter. The activity's result is set to RESULT_CANCELED at start, so closing it any
 * other way reports cancellation. Only the RoomListView callback hideDialog switches the result to
 * RESULT_OK and finishes. The create button appears once the trimmed name is non-empty and an icon
 * index from 0 to 6 is chosen. Clearing the name hides the button again.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.model.iot.Room;
import it.tellemex.dornero.presenter2.RoomsPresenter;
import it.telecomitalia.iotim.R;

import java.util.List;

public class NewRoomActivity extends BaseActivity implements RoomListView {

	private EditText roomNameInput;
	private Button createButton;
	/**
	 * -1 means no icon chosen yet; icon taps set it to a value from 0 to 6, and it is never reset
	 * to -1.
	 */
	private int selectedIconIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_room);
		// Set before anything else, so finishing through the close button or the back key returns
		// RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		ImageView closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		createButton = (Button) findViewById(R.id.btn_create);
		createButton.setVisibility(View.GONE);
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A progress indicator is shown before the presenter call; the activity never
				// hides it itself and instead finishes through hideDialog.
				showProgress(getString(R.string.operation_loading));
				// A new presenter is built on every tap, with this activity as its RoomListView.
				RoomsPresenter presenter = new RoomsPresenter(NewRoomActivity.this);
				// Passes the "kitExtra" intent value (-1 if missing), the chosen icon index and
				// the untrimmed name text. The button is visible only when the index is already 0
				// or higher.
				presenter.renameRoom(getIntent().getIntExtra("kitExtra", -1), selectedIconIndex, roomNameInput.getText().toString());
			}
		});

		roomNameInput = (EditText) findViewById(R.id.txt_name_place);
		roomNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = roomNameInput.getText().toString().trim();
				// A non-empty name shows the button only if an icon is already chosen; an empty or
				// all-space name always hides it.
				if (text.length() > 0) {
					if (selectedIconIndex >= 0)
						createButton.setVisibility(View.VISIBLE);
				} else {
					createButton.setVisibility(View.GONE);
				}
			}
		});

		setupRoomIcons();
	}

	private void setupRoomIcons() {
		// The buttons are final locals so the anonymous listeners can capture them; no fields keep
		// them.
		final ImageButton placeIcon1 = (ImageButton) findViewById(R.id.imagePlace1);
		final ImageButton placeIcon2 = (ImageButton) findViewById(R.id.imagePlace2);
		final ImageButton placeIcon3 = (ImageButton) findViewById(R.id.imagePlace3);
		final ImageButton placeIcon4 = (ImageButton) findViewById(R.id.imagePlace4);
		final ImageButton placeIcon5 = (ImageButton) findViewById(R.id.imagePlace5);
		final ImageButton placeIcon6 = (ImageButton) findViewById(R.id.imagePlace6);
		final ImageButton placeIcon7 = (ImageButton) findViewById(R.id.imagePlace7);

		// Unlike place creation, no starting colour is set, so the icons keep the layout's
		// background until the first tap.
		placeIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener first records its index, 0 for icon 1 up to 6 for icon 7, and then
				// colours itself green and the other six in the unselected colour.
				selectIcon(0);
				placeIcon1.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon7.setBackgroundColor(getResources().getColor(R.color.azure_item));
			}
		});

		placeIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIcon(1);
				placeIcon2.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon7.setBackgroundColor(getResources().getColor(R.color.azure_item));
			}
		});

		placeIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIcon(2);
				placeIcon3.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon7.setBackgroundColor(getResources().getColor(R.color.azure_item));
			}
		});

		placeIcon4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIcon(3);
				placeIcon4.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon7.setBackgroundColor(getResources().getColor(R.color.azure_item));
			}
		});


		placeIcon5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIcon(4);
				placeIcon5.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon7.setBackgroundColor(getResources().getColor(R.color.azure_item));
			}
		});

		// Icons 6 and 7 reset all seven buttons in order and then apply the green highlight in the
		// same pass; the end state matches the other listeners.
		placeIcon6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIcon(5);
				placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon6.setBackgroundColor(getResources().getColor(R.color.iotim_green));
				placeIcon7.setBackgroundColor(getResources().getColor(R.color.azure_item));
			}
		});

		placeIcon7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIcon(6);
				placeIcon1.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon2.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon3.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon4.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon5.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon6.setBackgroundColor(getResources().getColor(R.color.azure_item));
				placeIcon7.setBackgroundColor(getResources().getColor(R.color.iotim_green));
			}
		});

	}

	/**
	 * Mirrors the text watcher: after a pick the button appears if a trimmed name exists. Nothing
	 * here hides the button, because a valid index only makes the form more complete.
	 */
	private void selectIcon(int iconIndex) {
		selectedIconIndex = iconIndex;
		String name = roomNameInput.getText().toString();
		if (name.trim().length() > 0) {
			createButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showRooms(List<Room> rooms) {

	}

	@Override
	public void hideDialog() {
		setResult(RESULT_OK);
		finish();
	}
}
