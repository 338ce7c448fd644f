/*
 * Plain ListView adapter over devices: each row shows the type icon, the name and the getMac_zid
 * value, and the last row drops its separator.
 */
package it.tellemex.dornero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.tellemex.dornero.activities.KitAssociatedActivity;
import it.tellemex.dornero.icons.UiUtils;
import it.tellemex.dornero.model.Device;
import it.telecomitalia.iotim.R;

import java.util.List;

public class KitDeviceAdapter extends BaseAdapter {
    private List<Device> devices;
    /**
     * The inflater is taken from the activity passed to this adapter's constructor.
     */
    private LayoutInflater inflater=null;

    public KitDeviceAdapter(List<Device> devices, KitAssociatedActivity main){
        this.devices = devices;
        inflater = (LayoutInflater)main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    /**
     * Returns the position itself, boxed, not the Device; callers that need the device must index
     * the list.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is not used, so no state
        // from earlier rows needs resetting, including the separator hidden below.
        final View deviceView= inflater.inflate(R.layout.listitem_device_kitassociation, null);
        ImageView imgIcon=(ImageView)deviceView.findViewById(R.id.sensorIcon);
        ImageView imgSeparator = (ImageView) deviceView.findViewById(R.id.item_separator);
        TextView name = (TextView)deviceView.findViewById(R.id.sensorName);
        TextView id = (TextView)deviceView.findViewById(R.id.idDevice);
        imgIcon.setImageResource(UiUtils.getIcon(devices.get(i).getType(), devices.get(i).getNature()));
        name.setText(devices.get(i).getName());
        id.setText(devices.get(i).getMac_zid());

        // Only the final position hides its separator; for example, with 3 devices that is row
        // index 2.
        if(i == devices.size()-1){
            imgSeparator.setVisibility(View.GONE);
        }

        return deviceView;
    }
}
