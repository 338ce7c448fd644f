/*
 * Lists the rooms of a kit for editing and saves the ones the adapter reports as modified.
 * onCreate wires the buttons, creates a RoomsPresenter with this activity as its view, and calls
 * removeRoom with the intent's kitExtra. The rooms arrive later through showRooms, and that
 * callback is also what creates roomAdapter. The edit button then either shows progress and passes
 * the modified rooms to saveRooms, or closes the screen.
 */
package it.tellemex.dornero.activities.iot;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.adapters.RoomAdapter;
import it.tellemex.dornero.model.iot.Room;
import it.tellemex.dornero.presenter2.RoomsPresenter;
import it.tellemex.dornero.presenter2.RoomsView;
import it.telecomitalia.iotim.R;

import java.util.List;

public class EditRoomActivity extends BaseActivity implements RoomListView {

    private RoomAdapter roomAdapter;
    private RoomsView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_room);
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.edit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // roomAdapter exists only after showRooms has run; before the room list has been
                // delivered there are no changes to save.
                List<Room> updatedRooms = roomAdapter != null ? roomAdapter.getModifiedRooms() : null;

                // A null or empty list means there is nothing to save, so the screen simply closes
                // without calling the presenter.
                if (updatedRooms != null && updatedRooms.size() > 0) {
                    showProgress(getString(R.string.operation_loading));
                    presenter.saveRooms(getIntent().getIntExtra("kitExtra", -1), updatedRooms);
                } else {
                    finish();
                }
            }
        });
        presenter = new RoomsPresenter(this);
        presenter.removeRoom(getIntent().getIntExtra("kitExtra", 1));
    }

    /**
     * Left empty: this screen takes no action when the presenter calls hideDialog.
     */
    @Override
    public void hideDialog() {
        // Do nothing
    }

    @Override
    public void showRooms(List<Room> roomList) {
        // The callback may arrive after the user has already closed the screen; in that case the
        // list is left untouched.
        if (!isFinishing()) {
            ListView roomListView = (ListView) findViewById(R.id.roomList);
            roomListView.setDividerHeight(20);
            // Each call builds a fresh adapter, so changes tracked by an earlier adapter are no
            // longer seen by the edit button.
            roomAdapter = new RoomAdapter(roomList, getLayoutInflater());
            roomListView.setAdapter(roomAdapter);
        }
    }

}
