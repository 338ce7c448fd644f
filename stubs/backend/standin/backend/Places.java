package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static standin.backend.Handlers.find;
import static standin.backend.Handlers.found;
import static standin.backend.Handlers.list;
import static standin.backend.Handlers.need;
import static standin.backend.Handlers.object;
import static standin.backend.Handlers.pick;
import static standin.backend.Handlers.place;
import static standin.backend.Handlers.str;

/** Places with their services, rooms and the dashboard's shortcuts. */
class Places {

    private static JsonObject render(JsonObject place) {
        JsonObject copy = pick(place, "place_id", "name", "icon_id");
        JsonArray services = new JsonArray();
        place.getAsJsonArray("services").forEach(s -> services.add(pick(s.getAsJsonObject(), "service_id", "service_type", "user_id")));
        copy.add("services", services);
        return copy;
    }

    static JsonArray all() {
        JsonArray places = new JsonArray();
        list("places").forEach(p -> places.add(render(p.getAsJsonObject())));
        return places;
    }

    static JsonObject create(JsonObject body) {
        JsonObject place = object("place_id", Handlers.nextId(), "name", need(body, "name"), "icon_id", str(body, "icon_id"),
                "services", new JsonArray(), "rooms", new JsonArray(), "rules", new JsonArray(), "scenarios", new JsonArray());
        list("places").add(place);
        return object("place", render(place));
    }

    static JsonElement edit(JsonObject body) {
        JsonObject place = place(need(body, "id"));
        place.addProperty("name", need(body, "name"));
        place.add("icon_id", body.get("icon_id"));
        return null;
    }

    /** delete_place.sr: the place goes with its rooms, rules and scenarios; its services are left free. */
    static JsonElement delete(JsonObject body) {
        JsonObject place = place(need(body, "id"));
        for (JsonElement s : place.getAsJsonArray("services").deepCopy()) {
            release(place, s.getAsJsonObject());
        }
        list("places").remove(place);
        return null;
    }

    /** Where a service is, or NOT_FOUND. */
    private static JsonObject placeOf(String serviceId) {
        for (JsonElement p : list("places")) {
            if (find(p.getAsJsonObject().getAsJsonArray("services"), "service_id", serviceId) != null) {
                return p.getAsJsonObject();
            }
        }
        throw new BackendStandIn.Failure(Handlers.NOT_FOUND, "Servizio non trovato: " + serviceId);
    }

    /** Takes a service out of its place: a kit becomes free to associate, vendor devices available again. */
    private static void release(JsonObject place, JsonObject service) {
        String id = str(service, "service_id");
        Handlers.remove(place.getAsJsonArray("services"), "service_id", id);
        JsonObject kit = find(list("kits"), "code", id);
        if (kit != null) {
            kit.remove("place_id");
            kit.remove("cli");
        }
        Vendors.release(id);
    }

    /** edit_service.sr: moves a service to another place under a new name. */
    static JsonElement moveService(JsonObject body) {
        String id = need(body, "service_id");
        JsonObject from = placeOf(id);
        JsonObject to = place(need(body, "new_place_id"));
        JsonObject service = find(from.getAsJsonArray("services"), "service_id", id);
        from.getAsJsonArray("services").remove(service);
        to.getAsJsonArray("services").add(service);
        JsonObject kit = find(list("kits"), "code", id);
        if (kit != null) {
            kit.add("place_id", to.get("place_id"));
        }
        if (str(body, "new_service_name") != null) {
            name(id, str(body, "new_service_name"));
        }
        return null;
    }

    private static void name(String serviceId, String name) {
        JsonObject owner = find(list("kits"), "code", serviceId);
        if (owner == null) {
            owner = find(list("hubs"), "service_id", serviceId);
        }
        if (owner != null) {
            owner.addProperty("name", name);
        }
    }

    static JsonElement deleteService(JsonObject body) {
        String id = need(body, "service_id");
        release(placeOf(id), object("service_id", id));
        return null;
    }

    /** edit_alyt_kit.sr: renames a hub (or kit). */
    static JsonElement renameService(JsonObject body) {
        String id = need(body, "service_id");
        placeOf(id);
        name(id, need(body, "new_name"));
        return null;
    }

    /** getUserKits.sr: the Alyt hubs' service ids (the app keeps this as one string). */
    static JsonElement kits() {
        StringBuilder ids = new StringBuilder();
        for (JsonElement p : list("places")) {
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("services")) {
                if ("STBALYT".equals(str(s.getAsJsonObject(), "service_type"))) {
                    ids.append(ids.length() > 0 ? "," : "").append(str(s.getAsJsonObject(), "service_id"));
                }
            }
        }
        return new JsonPrimitive(ids.toString());
    }

    /** getDevicesByServiceType.sr: the devices of one place's services of a type, as get_service_details.sr. */
    static JsonElement devicesByType(JsonObject body) {
        String type = need(body, "service_type");
        JsonArray ids = new JsonArray();
        for (JsonElement s : place(need(body, "place_id")).getAsJsonArray("services")) {
            if (type.equals(str(s.getAsJsonObject(), "service_type"))) {
                ids.add(s.getAsJsonObject().get("service_id"));
            }
        }
        return type.equals("TIMVSS") ? (ids.size() == 0 ? object("devices", new JsonArray()) : Kits.details(ids))
                : type.equals("STBALYT") ? Alyt.details(ids) : Vendors.details(type, ids);
    }

    /** getUserRoomsByKitId.sr: the place's rooms, as a bare list. */
    static JsonArray rooms(JsonObject body) {
        return place(need(body, "place_id")).getAsJsonArray("rooms");
    }

    /**
     * deleteRoomByKitId.sr carries three requests: a name without room_id creates a room, a name with
     * room_id edits it, room_id alone deletes it. Devices follow the edit and lose a deleted room.
     */
    static JsonElement room(JsonObject body) {
        JsonArray rooms = place(need(body, "place_id")).getAsJsonArray("rooms");
        if (!body.has("room_id")) {
            rooms.add(object("room_id", Handlers.nextId(), "name", need(body, "name"), "icon_id", body.get("icon_id")));
            return null;
        }
        JsonObject room = found(rooms, "room_id", str(body, "room_id"), "Stanza");
        if (body.has("name")) {
            room.addProperty("name", need(body, "name"));
            room.add("icon_id", body.get("icon_id"));
        } else {
            rooms.remove(room);
        }
        for (JsonElement h : list("hubs")) {
            for (JsonElement d : h.getAsJsonObject().getAsJsonArray("devices")) {
                JsonObject device = d.getAsJsonObject();
                if (device.has("room") && str(device.getAsJsonObject("room"), "room_id").equals(str(room, "room_id"))) {
                    if (body.has("name")) {
                        device.add("room", room.deepCopy());
                    } else {
                        device.remove("room");
                    }
                }
            }
        }
        return null;
    }

    static JsonObject shortcuts() {
        return object("shortcuts", list("shortcuts"));
    }

    /** edit_shortcuts.sr: adds a shortcut (the same target twice stays once). */
    static JsonElement addShortcut(JsonObject body) {
        JsonObject shortcut = pick(body.getAsJsonObject("shortcut"), "shortcut_id", "name", "service_type", "shortcut_type");
        need(shortcut, "shortcut_id");
        for (JsonElement e : list("shortcuts")) {
            JsonObject old = e.getAsJsonObject();
            if (str(old, "shortcut_id").equals(str(shortcut, "shortcut_id")) && String.valueOf(str(old, "shortcut_type")).equals(str(shortcut, "shortcut_type"))) {
                list("shortcuts").remove(old);
                break;
            }
        }
        list("shortcuts").add(shortcut);
        return null;
    }

    static JsonElement deleteShortcuts(JsonObject body) {
        for (JsonElement id : body.getAsJsonArray("shortcut_ids")) {
            Handlers.remove(list("shortcuts"), "shortcut_id", id.getAsString());
        }
        return null;
    }
}
