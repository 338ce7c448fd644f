/*
 * Dispatches each request by host, method and the last path segment: media.example goes to
 * Account.timent, any other GET goes to Images.get, and each known ".sr" name goes to a family
 * method whose result ok wraps in an envelope with code 0. An unknown name raises a Failure with
 * 404. edit_rule.sr picks one of three handlers by whether the body has "rule" or "geofenceId",
 * and the token paths pass the vendor name cut out of the path. The helpers below are shared by
 * the families: str and need read parameters, need refusing missing or empty ones with REFUSED;
 * find and found look items up by a key compared as text; pick and object build replies; nextId
 * advances "next_id" in BackendStandIn.state; and time and date turn seeded ages into timestamps.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.backend.BackendStandIn.envelope;
import static standin.backend.BackendStandIn.state;

/** The stand-in's answers, one method per path family, computed from BackendStandIn.state. */
class Handlers {

    /** Result codes the presenters show with the server's message (6 would only hide the dialog). */
    static final int NOT_FOUND = 2;
    static final int REFUSED = 3;

    static BackendStandIn.Reply answer(String host, String path, String method, Headers headers, JsonObject body) {
        if (host.equals("media.example")) {
            return Account.timent(path, method, headers, body);
        }
        if (method.equals("GET")) {
            return Images.get(path);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "get_configuration.sr":
                return ok(state.get("configuration"));
            case "login_tim.sr":
                return ok(Account.login(body));
            case "login.sr":
                return ok(Account.loginPlain(body));
            case "logout.sr":
                return ok(Account.logout());
            case "get_account_info.sr":
            case "get_places.sr":
            case "update_profile.sr":
                return ok(Account.details());
            case "accept_terms_and_conditions.sr":
                return ok(Account.acceptTerms());
            case "get_vouchers.sr":
            case "register.sr":
                return ok(Account.vouchers());
            case "get_token.sr":
                return ok(Account.token());
            case "get_vendor_token.sr":
                return ok(Vendors.token(body));
            case "get_timent_headers.sr":
                return ok(Account.timentHeaders());
            case "check_cli.sr":
                return ok(Account.checkCli(body));
            case "search_helpit_customer.sr":
                return ok(Account.helpitCustomer(null));
            case "edit_helpit_customer.sr":
                return ok(Account.helpitCustomer(body));

            case "get_service_details.sr":
                return ok(serviceDetails(body));
            case "edit_kit.sr":
                return ok(Kits.setStatus(body));
            case "rename_kit.sr":
                return ok(Kits.rename(body));
            case "associate_kit.sr":
                return ok(Kits.associate(body));
            case "add_device.sr":
                return ok(Kits.addDevice(body));
            case "edit_device.sr":
                return ok(Kits.editDevice(body));
            case "check_pin.sr":
                return ok(Kits.checkPin(body));
            case "modify_pin.sr":
                return ok(Kits.modifyPin(body));
            case "reset_pin.sr":
                return ok(Kits.resetPin(body));
            case "get_cameras.sr":
                return ok(Kits.cameras(body));
            case "check_data_allowance.sr":
                return ok(Kits.dataAllowance(body));
            case "get_live_streaming_url.sr":
                return ok(Kits.liveUrl(body));
            case "get_events.sr":
                return ok(Kits.events(body));

            case "create_place.sr":
                return ok(Places.create(body));
            case "edit_place.sr":
                return ok(Places.edit(body));
            case "delete_place.sr":
                return ok(Places.delete(body));
            case "edit_service.sr":
                return ok(Places.moveService(body));
            case "delete_service.sr":
                return ok(Places.deleteService(body));
            case "edit_alyt_kit.sr":
                return ok(Places.renameService(body));
            case "getUserKits.sr":
                return ok(Places.kits());
            case "getDevicesByServiceType.sr":
                return ok(Places.devicesByType(body));
            case "getUserRoomsByKitId.sr":
                return ok(Places.rooms(body));
            case "deleteRoomByKitId.sr":
                return ok(Places.room(body));
            case "get_shortcuts.sr":
                return ok(Places.shortcuts());
            case "edit_shortcuts.sr":
                return ok(Places.addShortcut(body));
            case "delete_shortcuts.sr":
                return ok(Places.deleteShortcuts(body));

            case "set_alyt_status.sr":
                return ok(Alyt.setStatus(body));
            case "edit_alyt_device.sr":
                return ok(Alyt.editDevice(body));
            case "remove_alyt_device.sr":
                return ok(Alyt.removeDevice(body));
            case "start_learning.sr":
                return ok(Alyt.startLearning(body));
            case "stop_learning.sr":
            case "stop_remove_zwave_device.sr":
                return ok(Alyt.stopLearning(body));
            case "start_remove_zwave_device.sr":
                return ok(Alyt.startRemoving(body));
            case "get_learning_status.sr":
            case "remove_zwave_device.sr":
                return ok(Alyt.learningStatus(body));
            case "add_ipcam.sr":
                return ok(Alyt.addIpCam(body));
            case "save_ipcam_list.sr":
                return ok(Alyt.saveIpCams(body));
            case "set_ipcam_credentials.sr":
                return ok(Alyt.ipCamCredentials(body));
            case "start_recording.sr":
                return ok(Alyt.recording(body, true));
            case "stop_recording.sr":
                return ok(Alyt.recording(body, false));
            case "get_alyt_snapshot.sr":
                return ok(Alyt.snapshot(body));
            case "get_next_image.sr":
                return ok(Alyt.nextImage(body));
            case "get_horizontal_events.sr":
                return ok(Alyt.events(body, false));
            case "get_horizontal_videos.sr":
                return ok(Alyt.events(body, true));
            case "onboard_alyt.sr":
                return ok(Alyt.onboard(body));
            case "delete_alyt.sr":
                return ok(Alyt.unlink());

            case "get_rules.sr":
                return ok(Rules.rules(body));
            case "edit_rule.sr":
                if (!body.has("rule") && !body.has("geofenceId")) {
                    return Vendors.createGeofence(body);
                }
                return ok(body.has("rule") ? Rules.saveRule(body) : Vendors.editGeofence(body));
            case "delete_rule.sr":
                return ok(Rules.deleteRule(body));
            case "change_rule_status.sr":
                return ok(Rules.ruleStatus(body));
            case "get_scenarios.sr":
                return ok(Rules.scenarios(body));
            case "edit_scenario.sr":
                return ok(Rules.saveScenario(body));
            case "delete_scenario.sr":
                return ok(Rules.deleteScenario(body));
            case "change_scenario_status.sr":
                return ok(Rules.scenarioStatus(body));

            case "get_vendor_services.sr":
                return ok(Vendors.services());
            case "send_sicuritalia_alarm.sr":
                return ok(Vendors.sos());
            case "set_nest_token.sr":
            case "set_netatmo_token.sr":
            case "set_ihealth_token.sr":
                return ok(Vendors.setToken(name.substring(4, name.indexOf("_token")), body));
            case "delete_nest_token.sr":
            case "delete_netatmo_token.sr":
            case "delete_ihealth_token.sr":
                return ok(Vendors.deleteToken(name.substring(7, name.indexOf("_token")), body));
            case "check_timtag_authorization.sr":
                return ok(Vendors.timTagLogin(body));
            case "get_available_nest_device.sr":
                return ok(Vendors.available("nest"));
            case "get_available_netatmo_device.sr":
                return ok(Vendors.available("netatmo"));
            case "get_available_timtag_device.sr":
                return ok(Vendors.available("timtag"));
            case "onboard_nest_devices.sr":
                return ok(Vendors.onboard("nest", body, "devices"));
            case "onboard_netatmo_devices.sr":
                return ok(Vendors.onboard("netatmo", body, "unique_ids"));
            case "onboard_timtag_devices.sr":
                return ok(Vendors.onboard("timtag", body, "device_ids"));
            case "update_nest_thermostat.sr":
                return ok(Vendors.updateNest(body));
            case "update_netatmo_thermostat.sr":
                return ok(Vendors.updateNetatmo(body));
            case "deleteDevice.sr":
                return ok(body.has("geofence_id") ? Vendors.deleteGeofence(body) : Vendors.deleteTag(body));
            default:
                throw new BackendStandIn.Failure(404, "unknown path " + path);
        }
    }

    /** get_service_details.sr serves the kit (TIMVSS), the Alyt hubs and the vendors' services. */
    private static JsonElement serviceDetails(JsonObject body) {
        String type = str(body, "service_type");
        JsonArray ids = body.has("service_id") ? body.getAsJsonArray("service_id") : new JsonArray();
        if ("TIMVSS".equals(type)) {
            return Kits.details(ids);
        }
        if ("STBALYT".equals(type)) {
            return Alyt.details(ids);
        }
        return Vendors.details(type, ids);
    }

    static BackendStandIn.Reply ok(JsonElement data) {
        return BackendStandIn.Reply.json(envelope(0, "OK", data));
    }

    // ---- small helpers shared by the families ----

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** A required parameter; missing ones are refused with the server's message. */
    static String need(JsonObject o, String key) {
        String value = str(o, key);
        if (value == null || value.isEmpty()) {
            throw new BackendStandIn.Failure(REFUSED, "Parametro mancante: " + key);
        }
        return value;
    }

    static JsonArray list(String key) {
        return state.getAsJsonArray(key);
    }

    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** The element of the list whose key holds this value (compared as text), or null. */
    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** Like find, but an unknown id is answered with NOT_FOUND. */
    static JsonObject found(JsonArray list, String key, String value, String what) {
        JsonObject o = find(list, key, value);
        if (o == null) {
            throw new BackendStandIn.Failure(NOT_FOUND, what + " non trovato: " + value);
        }
        return o;
    }

    static boolean remove(JsonArray list, String key, String value) {
        JsonObject o = find(list, key, value);
        return o != null && list.remove(o);
    }

    /** A copy holding only the given keys (the fields the app's model class reads). */
    static JsonObject pick(JsonObject source, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (source.has(key)) {
                copy.add(key, source.get(key).deepCopy());
            }
        }
        return copy;
    }

    static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? null : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static int nextId() {
        int id = state.get("next_id").getAsInt();
        state.addProperty("next_id", id + 1);
        return id;
    }

    /** Milliseconds of an item dated "ago_minutes" before the seed was loaded (or at "at"). */
    static long time(JsonObject o) {
        return o.has("at") ? o.get("at").getAsLong()
                : BackendStandIn.loadedAt - (o.has("ago_minutes") ? o.get("ago_minutes").getAsLong() : 0) * 60000L;
    }

    /** The date format the event lists parse: 2024-05-10T08:30:00+0200. */
    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(millis));
    }

    static JsonObject place(String placeId) {
        return found(list("places"), "place_id", placeId, "Luogo");
    }
}
