/*
 * Shows one editable row per room, with a name field and seven type buttons, and records which
 * rooms the user changes. getView binds a room to a new or recycled row; the name watcher and the
 * button listeners write straight into the Room object and store it in editedRooms under its list
 * position. getModifiedRooms later walks the positions in list order and returns the rooms found
 * there, so callers get back only the rooms that were touched.
 */
package it.tellemex.dornero.adapters;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.model.iot.Room;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that lists rooms and keeps track of the edited ones
 */
public class RoomAdapter extends BaseAdapter {

    /**
     * Caches the row's views and its current name watcher, so a recycled row can detach the
     * watcher of the room it showed before.
     */
    private static class RoomViewHolder {

        ImageButton[] typeButtons;
        EditText nameEdit;
        TextWatcher nameWatcher;

    }

    private List<Room> rooms;
    /**
     * Keyed by list position; a room edited several times is stored once, because put replaces the
     * entry under the same key.
     */
    private SparseArray<Room> editedRooms = new SparseArray<>();

    private LayoutInflater inflater;

    public RoomAdapter(List<Room> rooms, LayoutInflater inflater) {

        this.rooms = rooms;
        this.inflater = inflater;

    }

    @Override
    public int getCount() {
        return rooms == null ? 0 : rooms.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Used for the button id lookup and the colors, and final so the click listeners can use
        // it.
        final Resources resources = IoTimApplication.getContext().getResources();

        RoomViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.room_layout, parent, false);

            holder = new RoomViewHolder();

            holder.nameEdit = (EditText)convertView.findViewById(R.id.txt_name_place);

            // type buttons are looked up by id name: imagePlace1 ... imagePlace7
            holder.typeButtons = new ImageButton[7];
            // Index i holds button imagePlace(i+1); the binding loop compares i with the room
            // type, so index 0 stands for type 0.
            for(int i = 0; i < 7; ++i) {

                ImageButton typeButton = (ImageButton)convertView.findViewById(resources.getIdentifier("imagePlace" + (i + 1), "id", IoTimApplication.getContext().getPackageName()));
                holder.typeButtons[i] = typeButton;

            }

            // The holder travels with the view, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);

        } else {

            holder = (RoomViewHolder)convertView.getTag();

        }

        final Room room = rooms.get(position);

        // a recycled view still carries the watcher of the room it showed before
        if (holder.nameWatcher != null) {
            // Detaching before setText keeps the old watcher from treating the new room's name as
            // an edit of the old room.
            holder.nameEdit.removeTextChangedListener(holder.nameWatcher);
        }

        // The text is set before the new watcher is attached, so filling the field does not mark
        // the room as edited.
        holder.nameEdit.setText(room.getName());

        holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {

                // Only a real change counts: text equal to the stored name leaves editedRooms
                // untouched.
                if(!s.toString().equals(room.getName())) {

                    room.setName(s.toString());
                    editedRooms.put(position, room);

                }

            }
        };
        holder.nameEdit.addTextChangedListener(holder.nameWatcher);


        // Highlights in green the button whose index equals the room type and the others in azure;
        // a type outside 0 to 6 leaves all seven azure.
        for(int i = 0; i < 7; ++i) {

            if(i == room.getRoomType()) {

                holder.typeButtons[i].setBackgroundColor(resources.getColor(R.color.iotim_green));

            } else {

                holder.typeButtons[i].setBackgroundColor(resources.getColor(R.color.azure_item));

            }

            // The tag carries the button's index to the shared click handler.
            holder.typeButtons[i].setTag(i);

            // A final copy of holder lets the anonymous listener reach this row's buttons.
            final RoomViewHolder finalHolder = holder;
            holder.typeButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads back the index stored in the tag during binding.
                    int type = (Integer)v.getTag();

                    for(int i = 0; i < 7; ++i) {

                    if(i == type) {

                        finalHolder.typeButtons[i].setBackgroundColor(resources.getColor(R.color.iotim_green));

                    } else {

                        finalHolder.typeButtons[i].setBackgroundColor(resources.getColor(R.color.azure_item));

                    }


                }

                    // Tapping the already selected type still records the room as edited, unlike
                    // the name watcher, which checks for a change.
                    room.setRoomType(type);

                    editedRooms.put(position, room);

                }
            });

        }


        return convertView;

    }

    /**
     * Scans positions 0 to size-1 and collects the rooms stored there, in list order; edits made
     * at positions 4 and then 1 come back as room 1 followed by room 4. Keys at or beyond the
     * current size are not returned.
     */
    public List<Room> getModifiedRooms() {

        List<Room> rooms = new ArrayList<>();

        for(int i = 0; i < this.rooms.size(); ++i) {

            // Returns null for positions that were never edited.
            Room r = editedRooms.get(i, null);
            if(r != null)
                rooms.add(r);

        }

        return rooms;

    }
}
