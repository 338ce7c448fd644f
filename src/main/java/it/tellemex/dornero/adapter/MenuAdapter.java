/*
 * Drives a RecyclerView menu whose selected item is held by the ValueListener. Each bind compares
 * the item's id with listener.getValue() to pick the highlighted background and icon. A tap passes
 * the tapped item's id to listener.setValue. Menu item ids also serve as RecyclerView item ids
 * through getItemId.
 */
package it.tellemex.dornero.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.callbacks.ValueListener;
import it.tellemex.dornero.model.MyMenuItem;
import it.telecomitalia.iotim.R;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MyMenuItem> items;

    private ValueListener listener;

    private Context context;

    public MenuAdapter(Context context, List<MyMenuItem> items, ValueListener listener) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.items = items;
        this.listener = listener;
        this.context = context;
    }


    private void onMenuItemClicked(int index) {

        // getItemId yields the menu item's own id, not its position, and that id becomes the new
        // selected value.
        int value = (int) getItemId(index);
        // notifyDataSetChanged only schedules a rebind, so by the time rows are redrawn, setValue
        // has already stored the new selection and the old row loses its highlight.
        notifyDataSetChanged();

        listener.setValue(value);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_menu, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        MyMenuItem mi = items.get(index);

        // Each non-null row sets both the background and the icon in either branch, since holders
        // are reused between selected and unselected items. The casts hold because
        // onCreateViewHolder only creates MenuViewHolder.
        if (mi != null) {
            //highlight
            if (mi.getId() == listener.getValue()) {
                ((MenuViewHolder) holder).highlight();
                ((MenuViewHolder) holder).iconView.setImageResource(mi.getIconIdW());
            } else {
                ((MenuViewHolder) holder).unhighlight();
                ((MenuViewHolder) holder).iconView.setImageResource(mi.getIconIdY());
            }

            ((MenuViewHolder) holder).titleText.setText(mi.getLabelId());
        }
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    private class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View rootView;
        TextView titleText;
        ImageView iconView;

        MenuViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.title_menu_item);
            iconView = (ImageView) itemView.findViewById(R.id.icon_item_menu);

            itemView.setOnClickListener(this);
        }




        /**
         * Reads the enclosing adapter's context to load the gradient; unhighlight sets the
         * background back to none.
         */
        void highlight(){
            rootView.setBackground( context.getResources().getDrawable(R.drawable.bg_gradient_item_menu));
        }

        void unhighlight(){
            rootView.setBackground(null);
        }


        @Override
        public void onClick(View v) {
            int id = getAdapterPosition();
            if (id != RecyclerView.NO_POSITION) {

                onMenuItemClicked(id);


            }
        }


    }

}
