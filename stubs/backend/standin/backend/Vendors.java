package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.UUID;

import static standin.backend.BackendStandIn.envelope;
import static standin.backend.BackendStandIn.state;
import static standin.backend.Handlers.REFUSED;
import static standin.backend.Handlers.find;
import static standin.backend.Handlers.found;
import static standin.backend.Handlers.list;
import static standin.backend.Handlers.need;
import static standin.backend.Handlers.object;
import static standin.backend.Handlers.str;

/**
 * Vendor accounts (Nest, Netatmo, iHealth, TIM tags with their geofences) and the vendor services
 * (SOS). A vendor's device belongs to a place once it carries the place's service_id
 * (NEST-&lt;place&gt;, NETATMO-&lt;place&gt;, ...); until then it is "available".
 */
class Vendors {

    /** The vendor's authorization is missing (IotDevicesPresenter: Nest asks to log in again). */
    static final int UNAUTHORIZED = 98;

    private static JsonObject vendor(String name) {
        return state.getAsJsonObject("vendors").getAsJsonObject(name);
    }

    private static String vendorOf(String serviceType) {
        switch (String.valueOf(serviceType)) {
            case "NEST": return "nest";
            case "NETATMO": return "netatmo";
            case "IHEALTH": return "ihealth";
            case "TIMTAG": return "timtag";
            default: throw new BackendStandIn.Failure(REFUSED, "Tipo di servizio non valido: " + serviceType);
        }
    }

    private static void authorized(String vendor) {
        if (!vendor(vendor).has("token") || !vendor(vendor).get("token").getAsBoolean()) {
            throw new BackendStandIn.Failure(UNAUTHORIZED, "Autorizzazione del servizio assente o scaduta");
        }
    }

    /** A vendor device as the app's model reads it. */
    private static JsonObject render(String vendor, JsonObject device) {
        JsonObject copy = device.deepCopy();
        copy.remove("ago_minutes");
        copy.addProperty("shortcutServiceType", vendor.toUpperCase(Locale.ROOT));
        copy.add("user_id", vendor(vendor).get("user_id"));
        if (vendor.equals("nest") && "camera".equals(str(device, "type"))) {
            copy.addProperty("snapshot_url", "https://api.homeservice.example/nest/snapshot/" + str(device, "device_id") + ".jpg");
        }
        if (vendor.equals("ihealth")) {
            copy.addProperty("measurement_time", Handlers.time(device));
            copy.addProperty("MDate", Handlers.time(device) / 1000);
        }
        if (!vendor.equals("netatmo")) {
            copy.remove("service_id");
        }
        return copy;
    }

    static JsonObject services() {
        return object("services", state.getAsJsonObject("vendors").getAsJsonArray("services"));
    }

    private static JsonObject enabled(String serviceId) {
        JsonObject service = found(state.getAsJsonObject("vendors").getAsJsonArray("services"), "service_id", serviceId, "Servizio");
        if (!"ENABLED".equals(str(service, "status"))) {
            throw new BackendStandIn.Failure(REFUSED, "Servizio non attivo");
        }
        return service;
    }

    /** get_vendor_token.sr: a token for the vendor's pages (its sign-up portal: the service need not be active yet). */
    static JsonObject token(JsonObject body) {
        found(state.getAsJsonObject("vendors").getAsJsonArray("services"), "service_id", need(body, "service_id"), "Servizio");
        return object("token", UUID.randomUUID().toString());
    }

    /** send_sicuritalia_alarm.sr: the SOS reaches the surveillance service, which keeps it. */
    static JsonElement sos() {
        JsonObject service = null;
        for (JsonElement s : state.getAsJsonObject("vendors").getAsJsonArray("services")) {
            if ("SICURITALIA".equals(str(s.getAsJsonObject(), "service_type"))) {
                service = enabled(str(s.getAsJsonObject(), "service_id"));
            }
        }
        if (service == null) {
            throw new BackendStandIn.Failure(Handlers.NOT_FOUND, "Servizio SOS non attivo");
        }
        list(service, "alarms").add(System.currentTimeMillis());
        return null;
    }

    /** set_*_token.sr: the code of the vendor's login page authorizes the account; iHealth's devices join the first place. */
    static JsonElement setToken(String vendor, JsonObject body) {
        need(body, "auth_code");
        vendor(vendor).addProperty("token", true);
        if (vendor.equals("ihealth")) {
            JsonObject place = list("places").get(0).getAsJsonObject();
            String serviceId = service(place, "IHEALTH");
            for (JsonElement d : vendor("ihealth").getAsJsonArray("devices")) {
                d.getAsJsonObject().addProperty("service_id", serviceId);
            }
        }
        return vendor.equals("netatmo") ? object("user_id", str(vendor(vendor), "user_id")) : null;
    }

    /** delete_*_token.sr: the authorization ends and the vendor's service leaves the place. */
    static JsonElement deleteToken(String vendor, JsonObject body) {
        JsonObject place = Handlers.place(need(body, "place_id"));
        String serviceId = vendor.toUpperCase(Locale.ROOT) + "-" + str(place, "place_id");
        Handlers.remove(place.getAsJsonArray("services"), "service_id", serviceId);
        release(serviceId);
        vendor(vendor).addProperty("token", false);
        return null;
    }

    /** check_timtag_authorization.sr: the TIM tag account's credentials. */
    static JsonElement timTagLogin(JsonObject body) {
        JsonObject timtag = vendor("timtag");
        if (!str(timtag, "username").equals(str(body, "username")) || !str(timtag, "password").equals(str(body, "password"))) {
            throw new BackendStandIn.Failure(Account.WRONG_CREDENTIALS, "Credenziali errate");
        }
        timtag.addProperty("token", true);
        return null;
    }

    /** get_available_*_device.sr: the vendor's devices not yet in a place. */
    static JsonObject available(String vendor) {
        authorized(vendor);
        JsonArray thermostats = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement d : vendor(vendor).getAsJsonArray("devices")) {
            JsonObject device = d.getAsJsonObject();
            if (!device.has("service_id")) {
                ("camera".equals(str(device, "type")) ? others : vendor.equals("timtag") ? others : thermostats).add(render(vendor, device));
            }
        }
        return vendor.equals("nest") ? object("thermostats", thermostats, "cameras", others)
                : vendor.equals("netatmo") ? object("thermostats", thermostats)
                : object("details", new JsonObject(), "devices", others);
    }

    /** onboard_*_devices.sr: the chosen devices join the place's service of that vendor. */
    static JsonElement onboard(String vendor, JsonObject body, String idsKey) {
        authorized(vendor);
        String serviceId = service(Handlers.place(need(body, "place_id")), vendor.toUpperCase(Locale.ROOT));
        String key = vendor.equals("netatmo") ? "unique_id" : "device_id";
        for (JsonElement id : body.getAsJsonArray(idsKey)) {
            found(vendor(vendor).getAsJsonArray("devices"), key, id.getAsString(), "Dispositivo").addProperty("service_id", serviceId);
        }
        return null;
    }

    /** The place's service of a vendor, added when missing. */
    private static String service(JsonObject place, String type) {
        String serviceId = type + "-" + str(place, "place_id");
        if (find(place.getAsJsonArray("services"), "service_id", serviceId) == null) {
            JsonObject service = object("service_id", serviceId, "service_type", type);
            if (!type.equals("TIMTAG")) {
                service.add("user_id", vendor(vendorOf(type)).get("user_id"));
            }
            place.getAsJsonArray("services").add(service);
        }
        return serviceId;
    }

    /** Devices of a service that left its place become available again. */
    static void release(String serviceId) {
        for (String vendor : new String[]{"nest", "netatmo", "ihealth", "timtag"}) {
            for (JsonElement d : vendor(vendor).getAsJsonArray("devices")) {
                if (serviceId.equals(str(d.getAsJsonObject(), "service_id"))) {
                    d.getAsJsonObject().remove("service_id");
                }
            }
        }
    }

    /** get_service_details.sr for a vendor type: the devices of the services asked for. */
    static JsonObject details(String serviceType, JsonArray ids) {
        String vendor = vendorOf(serviceType);
        if (!vendor.equals("timtag")) {
            authorized(vendor);
        }
        JsonArray devices = new JsonArray();
        for (JsonElement d : vendor(vendor).getAsJsonArray("devices")) {
            if (d.getAsJsonObject().has("service_id") && ids.contains(d.getAsJsonObject().get("service_id"))) {
                devices.add(render(vendor, d.getAsJsonObject()));
            }
        }
        JsonObject details = vendor.equals("ihealth") ? vendor("ihealth").getAsJsonObject("details") : new JsonObject();
        return object("details", details, "devices", devices);
    }

    private static JsonObject nest(String deviceId) {
        authorized("nest");
        JsonObject device = found(vendor("nest").getAsJsonArray("devices"), "device_id", deviceId, "Dispositivo");
        if (!device.has("service_id")) {
            throw new BackendStandIn.Failure(Handlers.NOT_FOUND, "Dispositivo non trovato: " + deviceId);
        }
        return device;
    }

    /** update_nest_thermostat.sr: mode (heat, cool, eco, off) and, when given, the target. */
    static JsonElement updateNest(JsonObject body) {
        JsonObject device = nest(need(body, "device_id"));
        device.addProperty("hvac_mode", need(body, "target_mode"));
        device.addProperty("hvac_state", need(body, "target_mode"));
        if (body.has("target_temperature")) {
            device.add("target_temperature_c", body.get("target_temperature"));
        }
        return null;
    }

    /** update_netatmo_thermostat.sr: setpoint mode and, when given, temperature. */
    static JsonElement updateNetatmo(JsonObject body) {
        authorized("netatmo");
        JsonObject device = found(vendor("netatmo").getAsJsonArray("devices"), "unique_id", need(body, "service_id"), "Dispositivo");
        device.addProperty("setpoint_mode", need(body, "setpoint_mode"));
        if (body.has("setpoint_temp")) {
            device.add("setpoint_temp", body.get("setpoint_temp"));
        }
        return null;
    }

    // ---- TIM tags: geofences and removal ----

    private static JsonObject geofence(String id) {
        for (JsonElement t : vendor("timtag").getAsJsonArray("devices")) {
            JsonObject fence = find(list(t.getAsJsonObject(), "geofences"), "geofence_id", id);
            if (fence != null) {
                return fence;
            }
        }
        throw new BackendStandIn.Failure(Handlers.NOT_FOUND, "Area non trovata: " + id);
    }

    /** edit_rule.sr with a position and no id: a geofence for the first TIM tag in a place; its id at top level. */
    static BackendStandIn.Reply createGeofence(JsonObject body) {
        JsonObject tag = null;
        for (JsonElement t : vendor("timtag").getAsJsonArray("devices")) {
            if (tag == null && t.getAsJsonObject().has("service_id")) {
                tag = t.getAsJsonObject();
            }
        }
        if (tag == null) {
            throw new BackendStandIn.Failure(Handlers.NOT_FOUND, "Nessun TIM tag associato");
        }
        int id = Handlers.nextId();
        list(tag, "geofences").add(object("geofence_id", id, "name", "Area " + id,
                "shape", object("center", object("latitude", body.get("latitude"), "longitude", body.get("longitude")), "radius", body.get("radius"))));
        JsonObject reply = envelope(0, "OK", new JsonPrimitive(String.valueOf(id)));
        reply.addProperty("id", String.valueOf(id));
        return BackendStandIn.Reply.json(reply);
    }

    /** edit_rule.sr with geofenceId: moves or resizes the geofence. */
    static JsonElement editGeofence(JsonObject body) {
        JsonObject fence = geofence(need(body, "geofenceId"));
        fence.add("shape", object("center", object("latitude", body.get("latitude"), "longitude", body.get("longitude")), "radius", body.get("radius")));
        return null;
    }

    static JsonElement deleteGeofence(JsonObject body) {
        String id = need(body, "geofence_id");
        geofence(id);
        for (JsonElement t : vendor("timtag").getAsJsonArray("devices")) {
            Handlers.remove(list(t.getAsJsonObject(), "geofences"), "geofence_id", id);
        }
        return null;
    }

    /** deleteDevice.sr with a tag: the tag leaves its place. */
    static JsonElement deleteTag(JsonObject body) {
        found(vendor("timtag").getAsJsonArray("devices"), "device_id", need(body, "TAG_UID"), "TIM tag").remove("service_id");
        return null;
    }
}
