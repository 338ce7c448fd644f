/*
 * Serves the Alyt hub requests by reading and changing the shared in-memory state: the "hubs"
 * list, each hub's "devices", "zwave_found", "ipcams_found", "recordings" and "iot_events" arrays,
 * and the "places" and "kits" lists. Requests name a hub by service_id and a device by device_id
 * or else other_id. An unknown hub or device, a missing required parameter or an unavailable
 * command raises a Failure with a result code instead of a reply. A learning session is an object
 * stored on the hub by startLearning or startRemoving and moved on one step by each learningStatus
 * call through its "polls" counter; it is dropped once it ends or goes idle, or by stopLearning or
 * saveIpCams. Stopping a recording on a camera whose tag_rec was true adds an entry that nextImage
 * then walks frame by frame by name, while events merges hub and kit items, stamps them, sorts
 * them newest first and filters them by start_tick and count.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.Handlers.REFUSED;
import static standin.backend.Handlers.find;
import static standin.backend.Handlers.found;
import static standin.backend.Handlers.list;
import static standin.backend.Handlers.need;
import static standin.backend.Handlers.object;
import static standin.backend.Handlers.pick;
import static standin.backend.Handlers.str;

/**
 * Alyt hubs (service type STBALYT): their devices and switching, Z-Wave learning and removal,
 * IP cameras with snapshots and recordings, and the event lists of a place's services.
 */
class Alyt {

    private static final String[] DEVICE_FIELDS = {"device_id", "name", "description", "input", "output", "user_id",
            "class_name", "other_id", "uid", "device_data", "type_id", "protocol_type", "reachable", "room", "type_name",
            "manufactoryId", "model", "temperature_max", "temperature_min", "temperature_step", "temperature_enable", "tag_rec"};
    private static final int RECORDING_FRAMES = 5;

    static JsonObject hub(String serviceId) {
        return found(list("hubs"), "service_id", serviceId, "Alyt");
    }

    static JsonObject device(JsonObject device) {
        JsonObject copy = pick(device, DEVICE_FIELDS);
        copy.addProperty("shortcutServiceType", "STBALYT");
        return copy;
    }

    /** A hub's device by device_id, else by other_id (cameras are named by other_id). */
    private static JsonObject device(JsonObject hub, String deviceId, String otherId) {
        JsonObject device = find(hub.getAsJsonArray("devices"), "device_id", deviceId);
        if (device == null) {
            device = find(hub.getAsJsonArray("devices"), "other_id", otherId != null ? otherId : deviceId);
        }
        if (device == null) {
            throw new BackendStandIn.Failure(Handlers.NOT_FOUND, "Dispositivo non trovato: " + (deviceId != null ? deviceId : otherId));
        }
        return device;
    }

    /** get_service_details.sr with service_type STBALYT: the devices of the hubs asked for. */
    static JsonObject details(JsonArray ids) {
        JsonArray devices = new JsonArray();
        for (JsonElement id : ids) {
            hub(id.getAsString()).getAsJsonArray("devices").forEach(d -> devices.add(device(d.getAsJsonObject())));
        }
        return object("details", new JsonObject(), "devices", devices);
    }

    /** set_alyt_status.sr: "Accesa"/"Spenta" switch the device; a TAG_TEMPERATURE command sets the target. */
    static JsonElement setStatus(JsonObject body) {
        JsonObject device = device(hub(need(body, "service_id")), str(body, "device_id"), str(body, "other_id"));
        if (!device.get("reachable").getAsBoolean()) {
            throw new BackendStandIn.Failure(REFUSED, "Dispositivo non raggiungibile");
        }
        JsonObject command = find(Handlers.list(device, "output"), "command_id", str(body, "command_id"));
        JsonObject data = device.getAsJsonObject("device_data");
        String description = command != null ? str(command, "description") : null;
        if ("Accesa".equalsIgnoreCase(description) || "Spenta".equalsIgnoreCase(description)) {
            data.addProperty("state", "Accesa".equalsIgnoreCase(description));
        } else if (command != null && "TAG_TEMPERATURE".equals(str(command, "state_name")) && str(body, "state_value") != null) {
            float target = Float.parseFloat(need(body, "state_value"));
            data.addProperty("target_temperature", target);
            command.addProperty("state_value", need(body, "state_value"));
        } else {
            throw new BackendStandIn.Failure(REFUSED, "Comando non disponibile per il dispositivo");
        }
        return null;
    }

    static JsonElement editDevice(JsonObject body) {
        device(hub(need(body, "service_id")), str(body, "device_id"), str(body, "other_id")).addProperty("name", need(body, "new_name"));
        return null;
    }

    static JsonElement removeDevice(JsonObject body) {
        JsonObject hub = hub(need(body, "service_id"));
        hub.getAsJsonArray("devices").remove(device(hub, str(body, "device_id"), str(body, "other_id")));
        return null;
    }

    /** start_learning.sr: protocol "zwave" looks for a new Z-Wave device, a camera category for IP cameras. */
    static JsonElement startLearning(JsonObject body) {
        hub(need(body, "service_id")).add("learning", object("protocol", need(body, "protocol"), "mode", "add", "polls", 0));
        return null;
    }

    static JsonElement startRemoving(JsonObject body) {
        hub(need(body, "service_id")).add("learning", object("protocol", "zwave", "mode", "remove", "polls", 0));
        return null;
    }

    static JsonElement stopLearning(JsonObject body) {
        hub(need(body, "service_id")).remove("learning");
        return null;
    }

    /**
     * get_learning_status.sr, one step a poll: adding Z-Wave goes searching, found, status_done (the
     * hub's first waiting device joins it) or protocol_done (that device is the hub's already, by
     * other_id); cameras go searching, found (with the cameras of that category in reach); removing
     * goes searching, node_status_done_remove (the hub's last Z-Wave device leaves and waits to be
     * found again). Nothing to find, or no session: idle.
     */
    static JsonObject learningStatus(JsonObject body) {
        JsonObject hub = hub(need(body, "service_id"));
        JsonObject learning = hub.getAsJsonObject("learning");
        JsonObject data = new JsonObject();
        String state = "idle";
        if (learning != null) {
            int poll = learning.get("polls").getAsInt() + 1;
            learning.addProperty("polls", poll);
            String protocol = str(learning, "protocol");
            JsonArray waiting = hub.getAsJsonArray("zwave_found");
            if (str(learning, "mode").equals("remove")) {
                JsonObject last = null;
                for (JsonElement d : hub.getAsJsonArray("devices")) {
                    if ("zwave".equals(str(d.getAsJsonObject(), "protocol_type"))) {
                        last = d.getAsJsonObject();
                    }
                }
                state = last == null ? "idle" : poll < 2 ? "searching" : "node_status_done_remove";
                if (state.equals("node_status_done_remove")) {
                    hub.getAsJsonArray("devices").remove(last);
                    last.remove("room");
                    waiting.add(last);
                }
            } else if (protocol.equals("zwave")) {
                state = waiting.size() == 0 ? "idle" : poll < 2 ? "searching" : poll < 3 ? "found" : "status_done";
                if (state.equals("status_done") && find(hub.getAsJsonArray("devices"), "other_id",
                        str(waiting.get(0).getAsJsonObject(), "other_id")) != null) {
                    state = "protocol_done";
                    waiting.remove(0);
                } else if (state.equals("status_done")) {
                    JsonObject device = waiting.remove(0).getAsJsonObject();
                    hub.getAsJsonArray("devices").add(device);
                    data.add("onboarded_device", device(device));
                }
            } else {
                JsonArray cameras = new JsonArray();
                for (JsonElement c : hub.getAsJsonArray("ipcams_found")) {
                    if (protocol.equalsIgnoreCase(str(c.getAsJsonObject(), "protocol_type"))) {
                        cameras.add(device(c.getAsJsonObject()));
                    }
                }
                state = cameras.size() == 0 ? "idle" : poll < 2 ? "searching" : "found";
                if (state.equals("found")) {
                    data.add("onboardable_ipcam_list", cameras);
                }
            }
            if (state.equals("idle") || state.equals("status_done") || state.equals("protocol_done") || state.equals("node_status_done_remove")) {
                hub.remove("learning");
            }
        }
        data.add("learning_status", object("session_status", hub.has("learning"), "prot_vers", 1,
                "state_machine", state, "channel_state", state));
        return data;
    }

    /** save_ipcam_list.sr: the chosen cameras in reach join the hub. */
    static JsonElement saveIpCams(JsonObject body) {
        JsonObject hub = hub(need(body, "service_id"));
        for (JsonElement id : body.getAsJsonArray("camera_ids")) {
            JsonArray inReach = hub.getAsJsonArray("ipcams_found");
            JsonObject camera = find(inReach, "device_id", id.getAsString());
            if (camera == null) {
                camera = found(inReach, "other_id", id.getAsString(), "Telecamera");
            }
            inReach.remove(camera);
            hub.getAsJsonArray("devices").add(camera);
        }
        hub.remove("learning");
        return null;
    }

    /** set_ipcam_credentials.sr: the camera's login, kept by the hub. */
    static JsonElement ipCamCredentials(JsonObject body) {
        JsonObject camera = device(hub(need(body, "service_id")), str(body, "device_id"), str(body, "camera_id"));
        camera.add("credentials", object("username", need(body, "camera_username"), "password", str(body, "camera_password")));
        camera.addProperty("reachable", true);
        return null;
    }

    /** add_ipcam.sr: a camera given by address joins the hub. */
    static JsonElement addIpCam(JsonObject body) {
        JsonObject hub = hub(need(body, "service_id"));
        int id = Handlers.nextId();
        hub.getAsJsonArray("devices").add(object("device_id", "ip" + id, "other_id", "cam-ip-" + id, "uid", id,
                "name", need(body, "ipcam_name"), "description", "Telecamera IP", "class_name", "camera", "type_id", 402,
                "type_name", "dlink", "protocol_type", "dlink", "reachable", true, "model", "IP",
                "address", need(body, "ip") + ":" + str(body, "port"),
                "credentials", object("username", str(body, "ipcam_username"), "password", str(body, "ipcam_password")),
                "device_data", object("state", true), "input", new JsonArray(), "output", new JsonArray()));
        return null;
    }

    /** start_recording.sr / stop_recording.sr: stopping keeps a recording of the camera. */
    static JsonObject recording(JsonObject body, boolean start) {
        JsonObject hub = hub(need(body, "service_id"));
        JsonObject camera = device(hub, null, need(body, "camera_id"));
        if (!start && camera.get("tag_rec").getAsBoolean()) {
            hub.getAsJsonArray("recordings").add(object("record_id", Handlers.nextId(), "camera_id", str(camera, "other_id"),
                    "at", System.currentTimeMillis(), "frames", RECORDING_FRAMES));
        }
        camera.addProperty("tag_rec", start);
        return camera.getAsJsonObject("device_data");
    }

    /** get_alyt_snapshot.sr: the camera's current picture, base64 JPEG. */
    static JsonObject snapshot(JsonObject body) {
        JsonObject camera = device(hub(need(body, "service_id")), null, need(body, "camera_id"));
        return object("name", str(camera, "other_id") + "_live.jpg",
                "image", Images.base64(str(camera, "other_id"), (int) ((System.currentTimeMillis() - BackendStandIn.loadedAt) / 1000)),
                "last_image", false);
    }

    /** get_next_image.sr: the recording's picture after "previous" (rec<id>_<n>.jpg); the last one says so. */
    static JsonObject nextImage(JsonObject body) {
        JsonObject hub = hub(need(body, "service_id"));
        JsonObject recording = found(hub.getAsJsonArray("recordings"), "record_id", need(body, "record_id"), "Registrazione");
        String previous = str(body, "previous");
        String prefix = "rec" + str(recording, "record_id") + "_";
        int n = previous != null && previous.startsWith(prefix) ? Integer.parseInt(previous.substring(prefix.length(), previous.indexOf('.'))) + 1 : 0;
        int frames = recording.get("frames").getAsInt();
        return object("name", prefix + n + ".jpg", "image", Images.base64(str(recording, "camera_id"), n),
                "last_image", n >= frames - 1);
    }

    /**
     * get_horizontal_events.sr / get_horizontal_videos.sr: the events (or recordings) of the services
     * asked for (none: the hubs and kits of the account's places, of service_type if given), hubs and kits
     * alike, newest first, older than start_tick when one is given, at most count.
     */
    static JsonObject events(JsonObject body, boolean videos) {
        List<JsonObject> events = new ArrayList<>();
        JsonArray ids = body.has("service_ids") && body.get("service_ids").isJsonArray() ? body.getAsJsonArray("service_ids") : new JsonArray();
        if (ids.size() == 0) {
            for (JsonElement p : list("places")) {
                for (JsonElement s : p.getAsJsonObject().getAsJsonArray("services")) {
                    String type = str(s.getAsJsonObject(), "service_type");
                    if (("STBALYT".equals(type) || "TIMVSS".equals(type)) && (str(body, "service_type") == null || type.equals(str(body, "service_type")))) {
                        ids.add(s.getAsJsonObject().get("service_id"));
                    }
                }
            }
        }
        for (JsonElement id : ids) {
            JsonObject hub = find(list("hubs"), "service_id", id.getAsString());
            JsonObject kit = find(list("kits"), "code", id.getAsString());
            if (hub != null) {
                for (JsonElement e : hub.getAsJsonArray(videos ? "recordings" : "iot_events")) {
                    JsonObject event = e.getAsJsonObject();
                    JsonObject item = videos ? recording(hub, event) : pick(event, "event_title", "event_description",
                            "category", "list_type", "device_category", "camera_id", "record_id", "screenshot");
                    events.add(stamp(item, id.getAsString(), "STBALYT", Handlers.time(event)));
                }
            } else if (kit != null) {
                for (JsonElement e : kit.getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject();
                    if (!videos || event.has("clip")) {
                        JsonObject item = object("event_title", str(event, "u_name"), "event_description", str(event, "localized_description"),
                                "category", "INTRUSION".equals(str(event, "type")) ? "ALARM_INTRUSION" : str(event, "type"), "list_type", "EVENT");
                        if (event.has("clip")) {
                            item.addProperty("register_url", "https://api.service.example/camera/clip/" + str(event, "event_id") + ".mp4");
                        }
                        events.add(stamp(item, id.getAsString(), "TIMVSS", Handlers.time(event)));
                    }
                }
            } else {
                throw new BackendStandIn.Failure(Handlers.NOT_FOUND, "Servizio non trovato: " + id.getAsString());
            }
        }
        events.sort((a, b) -> Long.compare(b.get("tick").getAsLong(), a.get("tick").getAsLong()));
        String startTick = str(body, "start_tick");
        long before = startTick == null || !startTick.matches("\\d+") || Long.parseLong(startTick) == 0 ? Long.MAX_VALUE : Long.parseLong(startTick);
        int count = body.has("count") && body.get("count").getAsInt() > 0 ? body.get("count").getAsInt() : Integer.MAX_VALUE;
        JsonArray result = new JsonArray();
        for (JsonObject e : events) {
            if (e.get("tick").getAsLong() < before && result.size() < count) {
                result.add(e);
            }
        }
        return object(videos ? "videos" : "events", result);
    }

    private static JsonObject recording(JsonObject hub, JsonObject recording) {
        JsonObject camera = find(hub.getAsJsonArray("devices"), "other_id", str(recording, "camera_id"));
        return object("event_title", camera != null ? str(camera, "name") : str(recording, "camera_id"),
                "event_description", "Registrazione", "category", "REC", "list_type", "REC",
                "camera_id", str(recording, "camera_id"), "record_id", recording.get("record_id"),
                "device_category", camera != null ? str(camera, "protocol_type") : null,
                "screenshot", "rec" + str(recording, "record_id") + "_0.jpg");
    }

    private static JsonObject stamp(JsonObject item, String serviceId, String type, long at) {
        item.addProperty("service_id", serviceId);
        item.addProperty("service_type", type);
        item.addProperty("date", Handlers.date(at));
        item.addProperty("tick", String.valueOf(at));
        return item;
    }

    /** onboard_alyt.sr: the hubs named in "services" join the place. */
    static JsonElement onboard(JsonObject body) {
        JsonObject place = Handlers.place(need(body, "place_id"));
        for (JsonElement s : body.has("services") ? body.getAsJsonArray("services") : new JsonArray()) {
            String id = str(s.getAsJsonObject(), "service_id");
            if (id != null && find(place.getAsJsonArray("services"), "service_id", hub(id).get("service_id").getAsString()) == null) {
                place.getAsJsonArray("services").add(object("service_id", id, "service_type", "STBALYT"));
            }
        }
        return null;
    }

    /** delete_alyt.sr: the account's Alyt link goes; its hubs leave every place. */
    static JsonElement unlink() {
        for (JsonElement p : list("places")) {
            JsonArray services = p.getAsJsonObject().getAsJsonArray("services");
            for (JsonElement s : services.deepCopy()) {
                if ("STBALYT".equals(str(s.getAsJsonObject(), "service_type"))) {
                    services.remove(s);
                }
            }
        }
        return null;
    }
}
