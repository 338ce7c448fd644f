/*
 * Lets the user pick a room of a kit as a filter and returns the choice as the activity result.
 * onCreate creates the presenter and calls removeRoom with the intent's kitExtra. The rooms come
 * back through showRooms, which installs a RoomFilterAdapter whose first row stands for all rooms.
 * Two footer rows open the add-room and edit-room screens, and swiping a room row reveals a delete
 * button handled by deleteRoom. A successful add-room result repeats the presenter call through
 * hideDialog.
 */
package it.tellemex.dornero.activities.iot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.icons.DeviceUi;
import it.tellemex.dornero.model.iot.Room;
import it.tellemex.dornero.presenter2.RoomsPresenter;
import it.tellemex.dornero.presenter2.RoomsView;
import it.tellemex.dornero.widgets.EditHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class FilterRoomActivity extends BaseActivity implements RoomListView {

    private RoomsView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Default result when the screen closes without a choice, such as through the close
        // button; -10 differs from both RESULT_OK (-1) and RESULT_CANCELED (0). Picking a row
        // replaces it.
        setResult(-10);
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ListView filterList = (ListView) findViewById(R.id.filterList);
        View footer = getLayoutInflater().inflate(R.layout.simple_filter_item, filterList, false);
        TextView tv = ((TextView) footer.findViewById(R.id.simpleText));
        tv.setText(R.string.add_room);
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.bt_add_small, 0, 0, 0);
        // Footers are added here, before showRooms sets an adapter, and they stay below the
        // adapter's rows.
        filterList.addFooterView(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putInt("kitExtra", getIntent().getIntExtra("kitExtra", 1));
                // Request code 0. onActivityResult checks only the result code, and RESULT_OK from
                // the add-room screen triggers hideDialog.
                launchActivityForResult(NewRoomActivity.class, b, 0);
            }
        });
        // A second footer opens the room editor in place of this screen.
        View editFooter = getLayoutInflater().inflate(R.layout.simple_filter_item, filterList, false);
        ((TextView) editFooter.findViewById(R.id.simpleText)).setText(R.string.action_edit);
        filterList.addFooterView(editFooter);
        editFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putInt("kitExtra", getIntent().getIntExtra("kitExtra", 1));
                openActivity(EditRoomActivity.class, 0, b, true);
            }
        });

        ((TextView) findViewById(R.id.title)).setText(R.string.filter_room_title);
        presenter = new RoomsPresenter(this);
        presenter.removeRoom(getIntent().getIntExtra("kitExtra", 1));

    }

    @Override
    public void hideDialog() {
        // Repeats the same presenter call made in onCreate, with the same kit id.
        presenter.removeRoom(getIntent().getIntExtra("kitExtra", 1));
    }

    @Override
    public void showRooms(List<Room> roomList) {
        ListView roomListView = (ListView) findViewById(R.id.filterList);
        roomListView.setAdapter(new RoomFilterAdapter(roomList, this));
    }

    /**
     * Handler for a row's delete button: shows progress and passes the room to presenter.saveRoom
     * together with the kit id.
     */
    private void deleteRoom(Room room) {
        showProgress(getString(R.string.operation_loading));
        presenter.saveRoom(getIntent().getIntExtra("kitExtra", 1), room);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            hideDialog();
        }
    }

    /**
     * Static, and it reaches the activity only through a WeakReference, so the adapter alone does
     * not keep the activity from being garbage collected.
     */
    private static class RoomFilterAdapter extends BaseAdapter {

        private List<Room> rooms;
        private WeakReference<FilterRoomActivity> activityRef;

        public RoomFilterAdapter(List<Room> rooms, FilterRoomActivity activity) {
            this.rooms = rooms;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public int getCount() {
            // One extra row at position 0 stands for all rooms, so each room sits one position
            // later than its list index: with 3 rooms the count is 4 and position 2 shows
            // rooms.get(1). A null list gives no rows.
            return rooms == null ? 0 : rooms.size() + 1;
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
        public View getView(final int position, View view, ViewGroup viewGroup) {

            Context context = IoTimApplication.getContext();
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.room_filter_item, viewGroup, false);
            }

            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            // The row's main content is made as wide as the screen, matching setItemWidth below,
            // so anything else in the horizontal scroll view sits beyond the visible width.
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            EditHorizontalScrollView scrollView = (EditHorizontalScrollView) view.findViewById(R.id.scrollView);
            scrollView.setListener(new EditHorizontalScrollView.ActionListener() {

                @Override
                public void onAction(View view) {
                    FilterRoomActivity activity = activityRef.get();
                    // The all-rooms row returns RESULT_OK with no data. A room row returns the
                    // room's id as the result code, with the room and its name as extras.
                    if (position == 0) {
                        activity.setResult(Activity.RESULT_OK);
                    } else {
                        Room r = rooms.get(position - 1);
                        Intent i = new Intent();
                        i.putExtra("name", r.getName());
                        i.putExtra("room", r);
                        activity.setResult(r.getId(), i);
                    }

                    activity.finish();
                }
            });
            scrollView.setItemWidth(screenWidth);
            scrollView.setActionWidth((int) context.getResources().getDimension(R.dimen.action_w));
            TextView roomName = (TextView) view.findViewById(R.id.simpleText);
            TextView deleteBtn = (TextView) view.findViewById(R.id.deleteItem);
            // Row 0 has no icon and no delete button. Hiding the button there also keeps the click
            // handler below from calling rooms.get(-1).
            if (position == 0) {
                roomName.setText(R.string.all_room_title);
                roomName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                deleteBtn.setVisibility(View.GONE);
            } else {
                Room room = rooms.get(position - 1);
                roomName.setText(room.getName());
                roomName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(DeviceUi.getRoomIcon(room.getRoomType())), null, null, null);
                deleteBtn.setVisibility(View.VISIBLE);
            }

            // The listener is reattached on every bind because a recycled view may have been bound
            // to a different position before.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Room room = rooms.get(position - 1);
                    activityRef.get().deleteRoom(room);
                }
            });

            return view;
        }
    }
}
