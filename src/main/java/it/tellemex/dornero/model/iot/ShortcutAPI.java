/*
 * Converts between the app's Shortcut model and a flat JSON form that Gson reads and writes
 * through the annotated fields. from() picks the first linked target it finds on a Shortcut and
 * records its kind in shortcutType and its identifier as a string in id. toShortcut() reverses
 * this by building a new target object of that kind. Keeping a round trip intact relies on both
 * methods using the same four type constants.
 */
package it.tellemex.dornero.model.iot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.tellemex.dornero.model.Kit;

import java.util.Random;

public class ShortcutAPI {

    /**
     * These values are what from() stores in shortcutType and what toShortcut() compares with
     * equals, so the JSON must carry exactly these strings.
     */
    public static final String SERVICE = "service";
    public static final String SCENARIO = "scenario";
    public static final String RULE = "rule";
    public static final String DEVICE = "device";

    @Expose
    @SerializedName("shortcut_id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Set only for device and kit shortcuts; rule and scenario shortcuts leave it null.
     */
    @Expose
    @SerializedName("service_type")
    private ServiceType serviceType;
    //To know the type between SERVICE, SCENARIO, RULE or DEVICE
    @Expose
    @SerializedName("shortcut_type")
    private String shortcutType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortcutType() {
        return shortcutType;
    }

    public void setShortcutType(String shortcutType) {
        this.shortcutType = shortcutType;
    }

    /**
     * Targets are checked in a fixed priority (device, kit, rule, scenario) and the first non-null
     * one wins, so a shortcut holding both a device and a rule becomes DEVICE. When none is set,
     * every field stays null.
     */
    public static ShortcutAPI from(Shortcut shortcut) {
        ShortcutAPI shortcutAPI = new ShortcutAPI();

        if (shortcut.getIoTDevice() != null) {
            shortcutAPI.setShortcutType(DEVICE);
            shortcutAPI.setId(shortcut.getIoTDevice().getDeviceId());
            shortcutAPI.setServiceType(shortcut.getIoTDevice().getServiceType());
        } else if (shortcut.getKit() != null) {
            shortcutAPI.setShortcutType(SERVICE);
            shortcutAPI.setServiceType(ServiceType.TIMVSS);
            shortcutAPI.setId(String.valueOf(shortcut.getKit().getCode()));
        } else if (shortcut.getRule() != null) {
            shortcutAPI.setShortcutType(RULE);
            shortcutAPI.setId(String.valueOf(shortcut.getRule().getId()));
        } else if (shortcut.getScenario() != null) {
            shortcutAPI.setShortcutType(SCENARIO);
            shortcutAPI.setId(String.valueOf(shortcut.getScenario().getId()));
        }

        return shortcutAPI;
    }

    /**
     * shortcutType must be non-null before this is called; a value matching none of the constants
     * returns an empty Shortcut.
     */
    public Shortcut toShortcut() {
        Shortcut shortcut = new Shortcut();

        if (shortcutType.equals(DEVICE)) {
            IoTDevice ioTDevice = new IoTDevice();
            ioTDevice.setDeviceId(id);
            // A device id is a string with no integer form, so the shortcut gets a random int that
            // differs on every call.
            shortcut.setId(new Random().nextInt());
            ioTDevice.setServiceType(serviceType);
            shortcut.setIoTDevice(ioTDevice);
        } else if (shortcutType.equals(SERVICE)) {
            Kit kit = new Kit();
            kit.setCode(id);
            shortcut.setKit(kit);

            // The kit code becomes the shortcut id when numeric, for example "1234" gives 1234,
            // while "ABC" falls back to a random int.
            try {
                shortcut.setId(Integer.valueOf(id));
            } catch (NumberFormatException nfe) {
                shortcut.setId(new Random().nextInt());
            }
        } else if (shortcutType.equals(RULE)) {
            Rule rule = new Rule();
            // For rules and scenarios the id must parse as an integer, otherwise
            // NumberFormatException propagates; the target and the shortcut share that number.
            rule.setId(Integer.valueOf(id));
            shortcut.setRule(rule);
            shortcut.setId(Integer.valueOf(id));

        } else if (shortcutType.equals(SCENARIO)) {
            Scenario scenario = new Scenario();
            scenario.setId(Integer.valueOf(id));
            shortcut.setScenario(scenario);
            shortcut.setId(Integer.valueOf(id));
        }

        return shortcut;
    }
}
