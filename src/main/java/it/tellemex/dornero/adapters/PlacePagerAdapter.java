/*
 * Builds one ViewPager page per place, each a titled two-column grid of shortcuts loaded from
 * ShortcutStore by the place id. Each inflated page is kept in pageViews under its pager position.
 * The four update methods use that map to find a page's grid, swap stale device, rule, scenario or
 * kit objects inside its shortcuts for fresh ones, hand the list back to the grid's
 * ShortcutAdapter and save it as Gson JSON in SecureStorage under callbacks.getCurrentMode(). A
 * long press on a shortcut starts a drag and gives the delete layout from callbacks a drag
 * listener. When that drag ends, the listener either makes the item visible again or passes the
 * stored shortcut to callbacks.loadShortcut, then hides the content.
 */
package it.tellemex.dornero.adapters;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import it.tellemex.dornero.fragments.alyt.HomeView;
import it.tellemex.dornero.icons.SecureStorage;
import it.tellemex.dornero.icons.ShortcutStore;
import it.tellemex.dornero.model.Kit;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.Place;
import it.tellemex.dornero.model.iot.Rule;
import it.tellemex.dornero.model.iot.Scenario;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.telecomitalia.iotim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the {@link android.support.v4.view.ViewPager} of places in the home view.
 */
public class PlacePagerAdapter extends PagerAdapter {
    /**
     * Indexed by pager position; getCount, getPageTitle and instantiateItem all read from this
     * list.
     */
    private List<Place> places;
    private Context context;
    private HomeView callbacks;

    /**
     * Maps a pager position to the page view inflated for it, filled in instantiateItem; the
     * update methods look pages up here.
     */
    private Map<Integer, View> pageViews;

    /**
     * Constructor of the adapter of places in the home view.
     * @param context Context.
     * @param places List of places with shortcuts.
     */
    public PlacePagerAdapter(Context context, HomeView callbacks, List<Place> places) {
        this.context = context;
        this.callbacks = callbacks;
        this.places = places;

        pageViews = new HashMap<>();
    }

    /**
     * Update grid view when devices list changes.
     * @param devices List of devices to be updated.
     * @param place Position of place to update.
     */
    public void updateDevices(List<IoTDevice> devices, int place) {
        // If no page has been inflated for this position there is no grid to refresh, and the
        // whole call does nothing.
        View view = pageViews.get(place);
        if (view != null) {
            GridView gridView = (GridView) view.findViewById(R.id.grid_view);

            ShortcutAdapter adapter = (ShortcutAdapter) gridView.getAdapter();

            List<Shortcut> shortcuts;

            // With no adapter on the grid yet, the list is reloaded from the store by place id;
            // otherwise the adapter's current list is edited directly.
            if (adapter == null) {
                shortcuts = ShortcutStore.getShortcuts("" + this.places.get(place).getPlaceId());
            } else {
                shortcuts = adapter.getShortcuts();
            }

            if (shortcuts != null) {
                for (Shortcut shortcut : shortcuts) {
                    if (shortcut.getIoTDevice() != null) {
                        IoTDevice currDevice = shortcut.getIoTDevice();

                        // A shortcut's device is first matched by device id. On a match the
                        // service type is set from the concrete device class, the fresh object
                        // replaces the old one, and break ends the search for that shortcut.
                        for (IoTDevice device : devices) {
                            if (device.getDeviceId() != null && device.getDeviceId().equals(currDevice.getDeviceId())) {
                                if (device instanceof TimTagDevice) {
                                    device.setServiceType(ServiceType.TIMTAG);
                                } else if (device instanceof NestDevice) {
                                    device.setServiceType(ServiceType.NEST);
                                } else if (device instanceof NetatmoDevice) {
                                    device.setServiceType(ServiceType.NETATMO);
                                } else if (device instanceof AlytDevice) {
                                    device.setServiceType(ServiceType.STBALYT);
                                }

                                shortcut.setIoTDevice(device);
                                break;
                            } else if (device instanceof AlytDevice && currDevice instanceof AlytDevice) {
                                if (((AlytDevice) device).getOtherID() != null &&
                                        ((AlytDevice) device).getOtherID().equals(((AlytDevice) currDevice).getOtherID())) {
                                    device.setServiceType(ServiceType.STBALYT);
                                    shortcut.setIoTDevice(device);
                                }
                            }
                        }
                    }
                }
            }

            // A new ShortcutAdapter is installed only when the grid had none; otherwise the
            // existing adapter receives the edited list.
            if (adapter == null) {
                gridView.setAdapter(new ShortcutAdapter(shortcuts, context, callbacks));
            } else {
                adapter.setShortcuts(shortcuts);
            }

            if (shortcuts != null) {
                // The whole list is stored as JSON under the current mode from callbacks, not
                // under the place id used to read it from ShortcutStore.
                SecureStorage.writeSecure("" + callbacks.getCurrentMode(), new Gson().toJson(shortcuts));
            }
        }
    }

    /**
     * Update grid view when rules list changes.
     * @param rules List of rules to be updated.
     * @param place Position of place to update.
     */
    public void updateRules(List<Rule> rules, int place) {
        // Follows the same lookup, replace, reinstall and save steps as updateDevices, with rules
        // in place of devices.
        View view = pageViews.get(place);
        if (view != null) {
            GridView gridView = (GridView) view.findViewById(R.id.grid_view);

            ShortcutAdapter adapter = (ShortcutAdapter) gridView.getAdapter();

            List<Shortcut> shortcuts;

            if (adapter == null) {
                shortcuts = ShortcutStore.getShortcuts("" + this.places.get(place).getPlaceId());
            } else {
                shortcuts = adapter.getShortcuts();
            }

            if (shortcuts != null) {
                for (Shortcut shortcut : shortcuts) {
                    if (shortcut.getRule() != null) {
                        Rule currRule = shortcut.getRule();

                        for (Rule rule : rules) {
                            // The first incoming rule with the same id replaces the shortcut's
                            // rule. Shortcuts with no rule, or with no match, keep the rule they
                            // had.
                            if (currRule.getId() == rule.getId()) {
                                shortcut.setRule(rule);
                                break;
                            }
                        }
                    }
                }
            }

            if (adapter == null) {
                gridView.setAdapter(new ShortcutAdapter(shortcuts, context, callbacks));
            } else {
                adapter.setShortcuts(shortcuts);
            }

            if (shortcuts != null) {
                SecureStorage.writeSecure("" + callbacks.getCurrentMode(), new Gson().toJson(shortcuts));
            }
        }
    }

    /**
     * Update grid view when scenarios list changes.
     * @param scenarios List of scenarios to be updated.
     * @param place Position of place to update.
     */
    public void updateScenarios(List<Scenario> scenarios, int place) {
        // Follows the same steps as updateRules, matching scenarios by id.
        View view = pageViews.get(place);
        if (view != null) {
            GridView gridView = (GridView) view.findViewById(R.id.grid_view);

            ShortcutAdapter adapter = (ShortcutAdapter) gridView.getAdapter();

            List<Shortcut> shortcuts;

            if (adapter == null) {
                shortcuts = ShortcutStore.getShortcuts("" + this.places.get(place).getPlaceId());
            } else {
                shortcuts = adapter.getShortcuts();
            }

            if (shortcuts != null) {
                for (Shortcut shortcut : shortcuts) {
                    if (shortcut.getScenario() != null) {
                        Scenario currScenario = shortcut.getScenario();

                        for (Scenario scenario : scenarios) {
                            // The first scenario with an equal id wins; a shortcut with no match
                            // keeps its old scenario.
                            if (scenario.getId() == currScenario.getId()) {
                                shortcut.setScenario(scenario);
                                break;
                            }
                        }
                    }
                }
            }

            if (adapter == null) {
                gridView.setAdapter(new ShortcutAdapter(shortcuts, context, callbacks));
            } else {
                adapter.setShortcuts(shortcuts);
            }

            if (shortcuts != null) {
                SecureStorage.writeSecure("" + callbacks.getCurrentMode(), new Gson().toJson(shortcuts));
            }
        }
    }

    /**
     * Update the shortcuts that refer to a kit with the new kit.
     *
     * @param kit   New kit.
     * @param place Position of the place.
     */
    public void updateKit(Kit kit, int place) {
        // Follows the same steps as the other update methods, but without any id matching.
        View view = pageViews.get(place);
        if (view != null) {
            GridView gridView = (GridView) view.findViewById(R.id.grid_view);
            ShortcutAdapter adapter = (ShortcutAdapter) gridView.getAdapter();
            List<Shortcut> shortcuts;

            if (adapter == null) {
                shortcuts = ShortcutStore.getShortcuts("" + this.places.get(place).getPlaceId());
            } else {
                shortcuts = adapter.getShortcuts();
            }

            if (shortcuts != null) {
                for (Shortcut shortcut : shortcuts) {
                    // Every shortcut that holds any kit gets the given kit, so two shortcuts
                    // holding different kits both end up with this one.
                    if (shortcut.getKit() != null) {
                        shortcut.setKit(kit);
                    }
                }
            }

            if (adapter == null) {
                gridView.setAdapter(new ShortcutAdapter(shortcuts, context, callbacks));
            } else {
                adapter.setShortcuts(shortcuts);
            }

            if (shortcuts != null) {
                SecureStorage.writeSecure("" + callbacks.getCurrentMode(), new Gson().toJson(shortcuts));
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates the grid_view_home layout for the page without attaching it; it is added to the
        // container further down.
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.grid_view_home, container, false);

        TextView textView = (TextView) view.findViewById(R.id.title_place_home);
        textView.setText(places.get(position).getName());

        // Shortcuts are stored per place under the place id as a string.
        List<Shortcut> shortcuts = ShortcutStore.getShortcuts("" + places.get(position).getPlaceId());

        // A missing list becomes empty, so the size read by the listeners below is always defined.
        if (shortcuts == null) {
            shortcuts = new ArrayList<>();
        }

        GridView gridView = (GridView) view.findViewById(R.id.grid_view);
        gridView.setVisibility(View.VISIBLE);

        gridView.setAdapter(new ShortcutAdapter(shortcuts, context, callbacks));
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(20);
        gridView.setVerticalSpacing(20);
        // The count is fixed when the page is built, and long presses at positions at or beyond it
        // are ignored.
        gridView.setOnItemLongClickListener(new ShortcutLongClickListener(places.get(position), shortcuts.size()));
        // The click listener keeps this list reference and guards against positions past its end.
        List<Shortcut> finalShortcuts = shortcuts;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < finalShortcuts.size()) {
                    Shortcut shortcut = finalShortcuts.get(position);
                    callbacks.openShortcut(shortcut);
                }
            }
        });

        // Inserting at index 0 puts the new page first among the container's children.
        container.addView(view, 0);
        // Records the page so the update methods can find its grid later by position.
        pageViews.put(position, view);

        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return places.get(position).getName();
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, which is also what isViewFromObject
        // compares against.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the page view itself.
        return view == object;
    }

    /**
     * Set on the delete layout for one drag. It remembers the dragged grid item, its grid position
     * and the page's place.
     */
    private class ShortcutDragListener implements View.OnDragListener {
        private View dragView;
        private int position;
        private Place place;

        ShortcutDragListener(View dragView, int position, Place place) {
            this.dragView = dragView;
            this.position = position;
            this.place = place;
        }

        @Override
        public boolean onDrag(View view, DragEvent event) {
            switch (event.getAction()) {
                // Only ACTION_DRAG_ENDED is acted on. getResult is true when the drop was
                // accepted, and since this listener returns true for every action, including the
                // drop, a release over the delete layout counts as accepted.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (!event.getResult()) {
                        dragView.setVisibility(View.VISIBLE);
                    } else {
                        // The shortcut passed on is read from the store at the dragged grid
                        // position, not taken from the grid's adapter.
                        callbacks.loadShortcut(place, ShortcutStore.getShortcut("" + place.getPlaceId(), position));
                    }
                    callbacks.hideContent();
                // The ended case falls into default, which only breaks.
                default:
                    break;
            }
            // Returning true for the drag-started event is what keeps the delete layout receiving
            // the later events of the drag, including the end.
            return true;
        }
    }

    /**
     * Turns a long press on a shortcut into a drag whose outcome ShortcutDragListener handles.
     */
    private class ShortcutLongClickListener implements AdapterView.OnItemLongClickListener {
        private Place place;
        private int count;

        ShortcutLongClickListener(Place place, int count) {
            this.place = place;
            this.count = count;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < count) {
                // Child views are indexed from the first visible item
                View item = parent.getChildAt(position - parent.getFirstVisiblePosition());
                // The adapter position is stored as the tag, and its string form becomes both the
                // clip label and the clip text; a long press on item 3 gives "3".
                item.setTag(position);

                ClipData.Item dragItem = new ClipData.Item(item.getTag().toString());

                String[] clipDescription = new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN };

                ClipData dragData = new ClipData(item.getTag().toString(), clipDescription, dragItem);
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(item);

                // The item itself is passed as the drag's local state, with no flags.
                item.startDrag(dragData, shadowBuilder, item, 0);

                // Each long press replaces the delete layout's listener, so only the latest drag's
                // item, position and place are used.
                callbacks.getDeleteLayout().setOnDragListener(new ShortcutDragListener(item, position, place));

                callbacks.showContent();
            }

            // Returns true for every position, so the long press counts as handled even when it is
            // ignored.
            return true;
        }
    }
}
