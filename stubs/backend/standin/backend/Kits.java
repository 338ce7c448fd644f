package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.camera.CameraStandIn;

import static standin.backend.Handlers.NOT_FOUND;
import static standin.backend.Handlers.REFUSED;
import static standin.backend.Handlers.find;
import static standin.backend.Handlers.found;
import static standin.backend.Handlers.list;
import static standin.backend.Handlers.need;
import static standin.backend.Handlers.object;
import static standin.backend.Handlers.pick;
import static standin.backend.Handlers.str;

/** The security kit (service type TIMVSS): status, PIN, devices, cameras and events. */
class Kits {

    static final int WRONG_PIN = 21;
    private static final List<String> STATUSES = Arrays.asList("DISARM", "AWAY_ARM", "STAY_ARM");

    static JsonObject kit(JsonObject kit) {
        return pick(kit, "code", "id", "name", "type_label", "type_id", "status", "access_mode", "status_3g",
                "is_default_pin", "input", "output");
    }

    private static JsonObject byCode(String code) {
        return found(list("kits"), "code", code, "Kit");
    }

    private static JsonObject device(JsonObject device) {
        return pick(device, "device_id", "mac_zid", "name", "description", "nature", "type_label", "type", "status", "input", "output");
    }

    private static JsonObject details(JsonObject kit) {
        JsonArray devices = new JsonArray();
        kit.getAsJsonArray("devices").forEach(d -> devices.add(device(d.getAsJsonObject())));
        return object("kit", kit(kit), "devices", devices);
    }

    /** get_service_details.sr with service_type TIMVSS: the kit and its devices. */
    static JsonObject details(JsonArray codes) {
        return details(byCode(codes.size() > 0 ? codes.get(0).getAsString() : null));
    }

    /** edit_kit.sr: arm (no PIN) or disarm (PIN required); the change is logged as an event. */
    static JsonElement setStatus(JsonObject body) {
        JsonObject kit = byCode(need(body, "code"));
        String status = need(body, "status");
        if (!STATUSES.contains(status)) {
            throw new BackendStandIn.Failure(REFUSED, "Stato non valido: " + status);
        }
        if (status.equals("DISARM") && !str(kit, "pin").equals(str(body, "pin_code"))) {
            throw new BackendStandIn.Failure(WRONG_PIN, "PIN errato");
        }
        kit.addProperty("status", status);
        JsonArray events = kit.getAsJsonArray("events");
        events.add(object("event_id", Handlers.nextId(), "at", System.currentTimeMillis(), "u_name", str(kit, "name"),
                "localized_description", status.equals("DISARM") ? "Allarme disattivato"
                        : status.equals("AWAY_ARM") ? "Allarme totale inserito" : "Allarme perimetrale inserito",
                "event_source_origin", "PLATFORM", "type", status, "u_type", 0));
        return null;
    }

    static JsonElement rename(JsonObject body) {
        byCode(need(body, "kit_code")).addProperty("name", need(body, "new_name"));
        return null;
    }

    /** associate_kit.sr: puts a kit not yet in use into a place (the first one when none is given). */
    static JsonObject associate(JsonObject body) {
        JsonObject kit = byCode(need(body, "kit_code"));
        if (kit.has("place_id")) {
            throw new BackendStandIn.Failure(REFUSED, "Kit già associato");
        }
        if (!body.has("terms_and_coditions") || !body.get("terms_and_coditions").getAsBoolean()) {
            throw new BackendStandIn.Failure(REFUSED, "Condizioni non accettate");
        }
        JsonObject place = body.has("place_id") ? Handlers.place(str(body, "place_id"))
                : list("places").get(0).getAsJsonObject();
        kit.add("place_id", place.get("place_id"));
        kit.add("cli", body.get("cli"));
        place.getAsJsonArray("services").add(object("service_id", str(kit, "code"), "service_type", "TIMVSS"));
        return details(kit);
    }

    /** add_device.sr: a sensor (RF) or camera (IP) joins the kit; the app then reads the kit's devices. */
    static JsonElement addDevice(JsonObject body) {
        JsonObject kit = byCode(need(body, "kit_code"));
        boolean camera = "IP".equals(str(body, "nature"));
        // a sensor (RF) is paired with no id: the gateway reports the id of the sensor the user triggers
        String mac = camera ? need(body, "mac_zid") : String.format("00:1A:22:00:01:%02X", Handlers.nextId() % 256);
        if (find(kit.getAsJsonArray("devices"), "mac_zid", mac) != null) {
            throw new BackendStandIn.Failure(REFUSED, "Dispositivo già presente nel kit");
        }
        String name = (camera ? "Telecamera " : "Sensore ") + (kit.getAsJsonArray("devices").size() + 1);
        kit.getAsJsonArray("devices").add(object("device_id", "d" + Handlers.nextId(), "mac_zid", mac, "name", name,
                "description", camera ? "Telecamera IP" : "Sensore", "nature", str(body, "nature"),
                "type_label", camera ? "Telecamera" : "Contatto", "type", camera ? 2 : 1,
                "status", object("allarmed", false, "tamper", false, "battery", "HIGH", "enabled", true)));
        if (camera) {
            kit.getAsJsonArray("cameras").add(object("name", name, "status", "ONLINE", "mac_address", mac,
                    "stream_id", "cam-" + mac.replace(":", "").toLowerCase(), "stream", "/live/mjpeg"));
        }
        return null;
    }

    /** edit_device.sr: renames a kit device (and its camera). */
    static JsonElement editDevice(JsonObject body) {
        String mac = need(body, "mac_zid");
        for (JsonElement k : list("kits")) {
            JsonObject device = find(k.getAsJsonObject().getAsJsonArray("devices"), "mac_zid", mac);
            if (device != null) {
                device.addProperty("name", need(body, "name"));
                JsonObject camera = find(k.getAsJsonObject().getAsJsonArray("cameras"), "mac_address", mac);
                if (camera != null) {
                    camera.addProperty("name", str(body, "name"));
                }
                return null;
            }
        }
        throw new BackendStandIn.Failure(NOT_FOUND, "Dispositivo non trovato: " + mac);
    }

    static JsonObject checkPin(JsonObject body) {
        return object("valid", str(byCode(need(body, "kit_code")), "pin").equals(str(body, "pin_code")));
    }

    static JsonElement modifyPin(JsonObject body) {
        JsonObject kit = byCode(need(body, "kit_code"));
        if (!str(kit, "pin").equals(str(body, "old_pin_code"))) {
            throw new BackendStandIn.Failure(WRONG_PIN, "PIN errato");
        }
        kit.addProperty("pin", need(body, "pin_code"));
        kit.addProperty("is_default_pin", str(kit, "pin").equals(str(kit, "default_pin")));
        return null;
    }

    /** reset_pin.sr: back to the kit's default PIN, which the app then asks to change. */
    static JsonElement resetPin(JsonObject body) {
        JsonObject kit = byCode(need(body, "kit_code"));
        kit.add("pin", kit.get("default_pin"));
        kit.addProperty("is_default_pin", true);
        return null;
    }

    /** get_cameras.sr: snapshots are served by Images under camera/snapshot/. */
    static JsonObject cameras(JsonObject body) {
        JsonArray cameras = new JsonArray();
        for (JsonElement e : byCode(need(body, "kit_id")).getAsJsonArray("cameras")) {
            JsonObject camera = pick(e.getAsJsonObject(), "name", "status", "mac_address", "stream_id");
            String id = str(camera, "stream_id");
            camera.addProperty("last_snapshot", "camera/snapshot/" + id + ".jpg");
            camera.add("urls", object("mpd", "https://media.example/stream/" + id + ".mpd",
                    "rtmp", "rtmp://media.example/live/" + id, "m3u8", "https://media.example/stream/" + id + ".m3u8"));
            cameras.add(camera);
        }
        return object("cameras", cameras);
    }

    /** check_data_allowance.sr: level 0 free, 1 warn, 2 blocked (the kit's "data_level"). */
    static JsonObject dataAllowance(JsonObject body) {
        JsonObject kit = byCode(need(body, "kit_code"));
        return object("level", kit.get("data_level"), "access_mode", kit.get("access_mode"));
    }

    static JsonObject camera(String mac) {
        for (JsonElement k : list("kits")) {
            JsonObject camera = find(k.getAsJsonObject().getAsJsonArray("cameras"), "mac_address", mac);
            if (camera != null) {
                return camera;
            }
        }
        throw new BackendStandIn.Failure(NOT_FOUND, "Telecamera non trovata: " + mac);
    }

    /** get_live_streaming_url.sr: the camera stand-in's RTSP-over-HTTP path for this camera (started if not running). */
    static JsonObject liveUrl(JsonObject body) {
        JsonObject camera = camera(need(body, "device-id"));
        if (!"ONLINE".equals(str(camera, "status"))) {
            throw new BackendStandIn.Failure(REFUSED, "Telecamera non raggiungibile");
        }
        try {
            return object("url", "http://127.0.0.1:" + CameraStandIn.start(0) + str(camera, "stream"));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** get_events.sr: the kit's events, newest first, within the filter's days, 0-based pages. */
    static JsonObject events(JsonObject body) {
        JsonObject filters = body.has("filters") ? body.getAsJsonObject("filters") : new JsonObject();
        JsonObject pagination = body.has("pagination") ? body.getAsJsonObject("pagination") : new JsonObject();
        long from = day(str(filters, "date_from"), 0);
        long to = day(str(filters, "date_to"), 24 * 3600 * 1000L);
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : byCode(need(filters, "kit_code")).getAsJsonArray("events")) {
            long at = Handlers.time(e.getAsJsonObject());
            if (at >= from && at < to) {
                events.add(e.getAsJsonObject());
            }
        }
        events.sort((a, b) -> Long.compare(Handlers.time(b), Handlers.time(a)));
        int size = pagination.has("items_per_page") ? pagination.get("items_per_page").getAsInt() : 20;
        int page = pagination.has("current_page") ? pagination.get("current_page").getAsInt() : 0;
        JsonArray result = new JsonArray();
        for (JsonObject e : events.subList(Math.min(page * size, events.size()), Math.min((page + 1) * size, events.size()))) {
            JsonObject event = pick(e, "event_id", "u_name", "localized_description", "event_source_origin", "type", "u_type");
            event.addProperty("date", Handlers.date(Handlers.time(e)));
            if (e.has("clip")) {
                event.addProperty("clip_url", "https://api.service.example/camera/clip/" + str(e, "event_id") + ".mp4");
            }
            result.add(event);
        }
        return object("events", result);
    }

    private static long day(String date, long plus) {
        try {
            return date == null ? (plus == 0 ? Long.MIN_VALUE : Long.MAX_VALUE)
                    : new SimpleDateFormat("yyyy/MM/dd").parse(date).getTime() + plus;
        } catch (ParseException e) {
            throw new BackendStandIn.Failure(REFUSED, "Data non valida: " + date);
        }
    }
}
