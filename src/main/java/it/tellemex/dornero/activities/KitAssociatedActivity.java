/*
 * Reads the kit name and a JSON device list from the intent and shows them through
 * KitDeviceAdapter. Every call to finish sends a local broadcast before closing. Nothing is
 * requested from the network here; all content comes from the extras.
 */
package it.tellemex.dornero.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.tellemex.dornero.activities.base.BaseActivity;
import it.tellemex.dornero.adapter.KitDeviceAdapter;
import it.tellemex.dornero.model.Device;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the kit just associated ("kit_name") with its devices ("listDevice", JSON). Closing asks
 * the main screen to reload its places, so the new kit appears there.
 */
public class KitAssociatedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitassociated);
        setTitleView(R.id.page_title);
        showTitle(getString(R.string.kitassociated_title));

        ((TextView) findViewById(R.id.kitassociated_kit_name)).setText(getIntent().getStringExtra("kit_name"));

        // Gson returns null for a missing extra or a JSON null, so the list falls back to empty
        // and the adapter never gets null.
        List<Device> devices = new Gson().fromJson(getIntent().getStringExtra("listDevice"),
                new TypeToken<List<Device>>() {
                }.getType());
        if (devices == null) {
            devices = new ArrayList<>();
        }
        ListView deviceList = (ListView) findViewById(R.id.kitassociated_list);
        deviceList.setAdapter(new KitDeviceAdapter(devices, this));

        findViewById(R.id.kitassociated_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Sent before super.finish on every call to finish; only receivers registered with
        // LocalBroadcastManager for exactly this action string get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("it.tellemex.dornero.REFRESH_DEVICES_RECEIVED"));
        super.finish();
    }
}
