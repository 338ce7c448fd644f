/*
 * Menu screen contract: it shows menu items, opens an intent or a URL, exposes the device list and
 * can rebuild the menu.
 */
package it.tellemex.dornero.activities.view;

import android.content.Intent;

import it.tellemex.dornero.activities.view.base.ActivityView;
import it.tellemex.dornero.model.Device;
import it.tellemex.dornero.model.MyMenuItem;

import java.util.List;

public interface MenuView extends ActivityView {
    void showMenuItems(List<MyMenuItem> menuItems);

    void openIntent(Intent intent);

    void openUrl(String url);

    List<Device> getDeviceList();

    void refreshMenu();
}
