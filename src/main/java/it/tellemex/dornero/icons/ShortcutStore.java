/*
 * Keeps a list of shortcuts for each key, stored as JSON through SecureStorage and capped at six
 * entries. Each operation checks the shared preferences for the key, reads and deserializes the
 * whole list, changes it in memory and writes the whole list back. Reading uses a Gson with
 * IotDeviceDeserializer registered for IoTDevice fields; writing uses a plain Gson. Add and limit
 * checks return status strings ("add_shortcut", "shortcut_exist", "max_shortcut",
 * "shortcut_available") for callers to act on.
 */
package it.tellemex.dornero.icons;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.IoTDevice;
import it.tellemex.dornero.model.iot.NestDevice;
import it.tellemex.dornero.model.iot.NetatmoDevice;
import it.tellemex.dornero.model.iot.ServiceType;
import it.tellemex.dornero.model.iot.Shortcut;
import it.tellemex.dornero.model.iot.TimTagDevice;
import it.tellemex.dornero.networking.deserializers.IotDeviceDeserializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShortcutStore {

    /**
     * Generic list type that Gson needs in order to rebuild a List<Shortcut> instead of a list of
     * maps.
     */
    private static Type SHORTCUT_LIST_TYPE = new TypeToken<List<Shortcut>>() {}.getType();

    /**
     * Deletes the whole list for the key; if the key was never stored, nothing happens.
     */
    public static void clearShortcuts(String tokenType) {
        if (IoTimApplication.getSharedPrefs().contains(tokenType)) {
            IoTimApplication.getSharedPrefs().edit().remove(tokenType).commit();
        }
    }

    /**
     * Adds the shortcut unless the list already holds six entries, or already has an entry with
     * the same id whose slot for targetType is filled (0 device, 1 rule, 2 scenario, 3 kit). An
     * entry with the same id but an empty slot for that type does not block the add, so a second
     * entry with that id gets appended. For example, with 5 stored and no match the result is
     * "add_shortcut" and the list grows to 6; the next call returns "max_shortcut".
     */
    public static String addShortcut(String tokenType, Shortcut shortcut, int targetType) {
        // controllo se ancora non ci sono shortcut
        if (!IoTimApplication.getSharedPrefs().contains(tokenType)) {
            // nessuno shortcut, aggiungo a memoria
            List<Shortcut> shortcuts = new ArrayList<>();
            shortcuts.add(shortcut);
            SecureStorage.writeSecure(tokenType,new Gson().toJson(shortcuts));
            return "add_shortcut";
        } else {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer());
            Gson gson = builder.create();

            List<Shortcut> shortcuts = gson.fromJson(SecureStorage.readSecure(tokenType), SHORTCUT_LIST_TYPE);
            if (shortcuts.size() < 6) {

                // controllo se c'è già
                for (Shortcut sh: shortcuts) {
                    if (sh.getId() == shortcut.getId()) {

                        // controllo se l'elemento del tipo richiesto è presente
                        switch (targetType) {
                            case 0:
                                if (sh.getIoTDevice() != null) {
                                    return "shortcut_exist";
                                }
                                break;
                            case 1:
                                if (sh.getRule() != null) {
                                    return "shortcut_exist";
                                }
                                break;
                            case 2:
                                if (sh.getScenario() != null) {
                                    return "shortcut_exist";
                                }
                                break;
                            case 3:
                                if (sh.getKit() != null) {
                                    return "shortcut_exist";
                                }
                                break;
                        }

                    }
                }

                shortcuts.add(shortcut);
                SecureStorage.writeSecure(tokenType,new Gson().toJson(shortcuts));
                return "add_shortcut";

            } else {
                return "max_shortcut";
            }
        }
    }

    // controllo se posso aggiungere uno shortcut o se ho raggiunto il numero massimo
    public static String checkShortcutLimit(String tokenType) {
        // Unlike the other methods, this one does not check the preference key first. A list that
        // deserializes to null counts as available, and 6 or more stored entries give
        // "max_shortcut".
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer());
        Gson gson = builder.create();

        List<Shortcut> shortcuts = gson.fromJson(SecureStorage.readSecure(tokenType), SHORTCUT_LIST_TYPE);
        if (shortcuts == null) {
            return "shortcut_available";
        } else {
            if (shortcuts.size() < 6) {
                return "shortcut_available";
            } else {
                return "max_shortcut";
            }
        }
    }

    /**
     * Returns the shortcut at a zero-based position in stored order, or null when nothing is
     * stored for the key. A position outside the list throws IndexOutOfBoundsException.
     */
    public static Shortcut getShortcut(String tokenType, int position) {
        Shortcut shortcut = null;
        // controllo se ci sono shortcut salvati
        if (IoTimApplication.getSharedPrefs().contains(tokenType)) {

            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer());
            Gson gson = builder.create();

            List<Shortcut> shortcuts = gson.fromJson(SecureStorage.readSecure(tokenType), SHORTCUT_LIST_TYPE);

            shortcut = shortcuts.get(position);
        }

        return shortcut;
    }

    /**
     * Returns the stored list, or null rather than an empty list when the key is absent.
     */
    public static List<Shortcut> getShortcuts(String tokenType) {

        List<Shortcut> shortcuts = null;
        // controllo se ci sono shortcut salvati
        if (IoTimApplication.getSharedPrefs().contains(tokenType)) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer());
            Gson gson = builder.create();

            shortcuts = gson.fromJson(SecureStorage.readSecure(tokenType), SHORTCUT_LIST_TYPE);
        }

        return shortcuts;
    }

    /**
     * Rewrites the list without the shortcuts that belong to serviceType. For TIMVSS that means
     * every shortcut holding a kit; for STBALYT, NEST, NETATMO and TIMTAG it means those whose
     * device is of the matching device class. Any other service type keeps every entry, but the
     * list is still written back.
     */
    public static void removeShortcutsByService(String tokenType, ServiceType serviceType) {
        // controllo se ci sono shortcut salvati
        if (IoTimApplication.getSharedPrefs().contains(tokenType)) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer());
            Gson gson = builder.create();

            List<Shortcut> shortcuts = gson.fromJson(SecureStorage.readSecure(tokenType), SHORTCUT_LIST_TYPE);
            List<Shortcut> newShortcuts = new ArrayList<>();
            for (Shortcut shortcut : shortcuts) {
                // rimuovo il kit
                if (serviceType == ServiceType.TIMVSS && shortcut.getKit() != null) {
                    continue;
                }
                // rimuovo dispositivi alyt
                if (serviceType == ServiceType.STBALYT && shortcut.getIoTDevice() != null && shortcut.getIoTDevice() instanceof AlytDevice) {
                    continue;
                }
                // rimuovo nest
                if (serviceType == ServiceType.NEST && shortcut.getIoTDevice() != null && shortcut.getIoTDevice() instanceof NestDevice) {
                    continue;
                }
                // rimuovo netatmo
                if (serviceType == ServiceType.NETATMO && shortcut.getIoTDevice() != null && shortcut.getIoTDevice() instanceof NetatmoDevice) {
                    continue;
                }
                // rimuovo timtags
                if (serviceType == ServiceType.TIMTAG && shortcut.getIoTDevice() != null && shortcut.getIoTDevice() instanceof TimTagDevice) {
                    continue;
                }
                newShortcuts.add(shortcut);
            }
            SecureStorage.writeSecure(tokenType,new Gson().toJson(newShortcuts));
        }
    }

    /**
     * Removes only the first shortcut whose id equals idServer. An unknown id leaves the list
     * unchanged, though it is still written back.
     */
    public static void removeShortcut(String tokenType, int idServer) {

        // controllo se ci sono shortcut salvati
        if (IoTimApplication.getSharedPrefs().contains(tokenType)) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(IoTDevice.class, new IotDeviceDeserializer());
            Gson gson = builder.create();

            List<Shortcut> shortcuts = gson.fromJson(SecureStorage.readSecure(tokenType), SHORTCUT_LIST_TYPE);

            // cerco lo shortcut all'interno della lista
            int position = -1;
            int index = 0;
            for (Shortcut sh: shortcuts) {
                if (sh.getId() == idServer) {
                    position = index;
                    break;
                }
                index++;
            }
            if (position >= 0)
                shortcuts.remove(position);

            SecureStorage.writeSecure(tokenType,new Gson().toJson(shortcuts));
        }
    }

}
