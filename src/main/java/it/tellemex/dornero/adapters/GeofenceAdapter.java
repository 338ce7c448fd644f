/*
 * Lists geofences in horizontally scrolling rows with modify and delete actions, caching each
 * row's views in a holder stored in its tag. selectionActive and selectedPosition form one
 * selection shared by all rows. Tapping modify selects a row and highlights it. While a row is
 * selected, image, modify and delete taps on other rows call showGeofenceAt with the selected
 * position instead of acting on their own geofence. clearSelection resets that state, and getView
 * repaints rows from it.
 */
package it.tellemex.dornero.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.tellemex.dornero.activities.view.GeofenceView;
import it.tellemex.dornero.model.iot.Geofence;
import it.tellemex.dornero.widgets.EditHorizontalScrollView;
import it.telecomitalia.iotim.R;

import java.util.List;

public class GeofenceAdapter extends BaseAdapter
{
    private Context context;
    private List<Geofence> geofences;

    private GeofenceView listener;
    /**
     * The screen width is read once from the display metrics and becomes the width of each row's
     * main and expanded panes.
     */
    private int screenWidth;
    private boolean selectionActive = false;
    /**
     * A value of -1 means no row is selected. The position is only read while selectionActive is
     * true.
     */
    private int selectedPosition = -1;

    public GeofenceAdapter(Context context, List<Geofence> geofences, GeofenceView listener)
    {
        this.context = context;
        this.geofences = geofences;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.listener = listener;
        selectionActive = false;
    }

    /**
     * Views are not refreshed here. A row painted azure keeps that color until getView binds it
     * again.
     */
    public void clearSelection()
    {
        selectedPosition = -1;
        selectionActive = false;
    }

    @Override
    public int getCount()
    {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return this.geofences != null ? this.geofences.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return this.geofences.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        GeofenceViewHolder holder;
        View view = convertView;
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listitem_fence, null);

            holder = new GeofenceViewHolder();

            holder.image = (ImageView) view.findViewById(R.id.img_fence);
            holder.name = (TextView) view.findViewById(R.id.tv_name_fence);
            holder.address = (TextView) view.findViewById(R.id.tv_fence_address);
            holder.radius = (TextView) view.findViewById(R.id.tv_fence_radius);
            holder.expandedLayout = (LinearLayout) view.findViewById(R.id.expandedLayout);
            holder.mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
            holder.scrollView = (EditHorizontalScrollView) view.findViewById(R.id.customHorizontalScroll);
            holder.modifyAction = (TextView) view.findViewById(R.id.action_modify);
            holder.deleteAction = (TextView) view.findViewById(R.id.action_delete);
            // The original background is kept as a ConstantState. Unselected rows then get a fresh
            // Drawable from newDrawable() rather than sharing one instance, and a row that was
            // painted azure regains its default look.
            holder.defaultBackground = holder.mainLayout.getBackground() != null ? holder.mainLayout.getBackground().getConstantState() : null;

            // Set width equal to screen width
            ((LinearLayout.LayoutParams) holder.expandedLayout.getLayoutParams()).width = screenWidth;
            ((LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams()).width = screenWidth;
            holder.scrollView.setItemWidth(screenWidth);
            // The actions area is twice R.dimen.action_w wide, one width for each of the two
            // actions, modify and delete.
            holder.scrollView.setActionWidth((int) context.getResources().getDimension(R.dimen.action_w) * 2);


            // The holder is stored in the tag so recycled views skip every findViewById and the
            // width setup above.
            view.setTag(holder);
        }
        else
        {
            holder = (GeofenceViewHolder) view.getTag();
        }

        Geofence geofence = this.geofences.get(position);
        // A null name, address or shape clears that field's text.
        if (geofence.getName() != null)
        {
            holder.name.setText(geofence.getName());
        }
        else
        {
            holder.name.setText("");
        }

        if (geofence.getAddress() != null)
        {
            holder.address.setText(geofence.getAddress());
        }
        else
        {
            holder.address.setText("");
        }

        if (geofence.getShape() != null)
        {
            // String.valueOf renders the radius as-is before the unit suffix is appended, so a
            // radius of 150 becomes "150 metri".
            String radiusText = String.valueOf(geofence.getShape().getRadius());
            radiusText = radiusText +  " metri";
            holder.radius.setText(radiusText);
        }
        else
        {
            holder.radius.setText("");
        }

        // Only the row at selectedPosition counts as selected. Its modify button is tagged
        // "selected" and every other row's tag is cleared, so a recycled view never carries a
        // stale marker into the modify handler.
        boolean rowSelected = selectionActive && selectedPosition == position;
        holder.modifyAction.setTag(rowSelected ? "selected" : null);
        if (rowSelected)
        {
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.azure));
        }
        else
        {
            holder.mainLayout.setBackgroundDrawable(holder.defaultBackground != null ? holder.defaultBackground.newDrawable() : null);
        }

        // Set image action
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection, or on the selected row itself, this shows the state of this
                // row's geofence. On any other row while one is selected, it sends the listener
                // back to the selected position.
                if(!selectionActive || selectedPosition == position)
                {
                    Geofence geofence = (Geofence) getItem(position);
                    listener.showGeofenceState(geofence, false);
                }
                else
                {
                    listener.showGeofenceAt(selectedPosition);
                }
            }
        });

        // Set button action 1
        final GeofenceViewHolder holderCopy = holder;
        holder.modifyAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first modify tap selects this row: it sets the shared state, paints the
                // highlight directly without a rebind, and tags the button. After that, only the
                // tagged button of the selected row reacts, by calling showGeofenceAt. Modify taps
                // on other rows do nothing until the selection is cleared.
                if (!selectionActive) {
                    selectionActive = true;
                    selectedPosition = position;
                    holderCopy.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.azure));
                    Geofence current = (Geofence) getItem(position);
                    listener.showGeofence(current);
                    v.setTag("selected");
                } else {
                    if (v.getTag()!=null && v.getTag().equals("selected")) {
                        listener.showGeofenceAt(selectedPosition);
                    }
                }
            }
        });

        // Set button action 2
        holder.deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when nothing is selected does this pass the geofence to showGeofenceState
                // and askDeleteGeofence. Otherwise it returns to the selected row.
                if (!selectionActive) {
                    Geofence current = (Geofence) getItem(position);
                    listener.showGeofenceState(current, false);
                    listener.askDeleteGeofence(current);
                } else {
                    listener.showGeofenceAt(selectedPosition);
                }
            }
        });

        return view;
    }

    private class GeofenceViewHolder
    {
        ImageView image;
        TextView name;
        TextView address;
        TextView radius;
        LinearLayout expandedLayout;
        LinearLayout mainLayout;
        EditHorizontalScrollView scrollView;
        TextView modifyAction;
        TextView deleteAction;
        Drawable.ConstantState defaultBackground;
    }
}
