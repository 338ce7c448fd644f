package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.UUID;

import static standin.backend.BackendStandIn.state;
import static standin.backend.Handlers.find;
import static standin.backend.Handlers.list;
import static standin.backend.Handlers.object;
import static standin.backend.Handlers.pick;
import static standin.backend.Handlers.str;

/** Login, session and account answers of the backend stand-in, and the line service on media.example. */
class Account {

    static final int WRONG_CREDENTIALS = 1;

    private static JsonObject account() {
        return state.getAsJsonObject("account");
    }

    private static boolean matches(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() && account().has(key)
                && account().get(key).getAsString().equals(body.get(key).getAsString());
    }

    /** login_tim.sr: username+password, a remembered csid, or username+web token; answers a new csid; keeps the push tokens sent. */
    static JsonObject login(JsonObject body) {
        JsonObject account = account();
        boolean byToken = matches(body, "username") && body.has("token") && account.has("web_token")
                && account.get("web_token").getAsString().equals(body.get("token").getAsString());
        if (!(matches(body, "username") && matches(body, "password")) && !matches(body, "csid") && !byToken) {
            throw new BackendStandIn.Failure(WRONG_CREDENTIALS, "Credenziali errate");
        }
        account.addProperty("csid", UUID.randomUUID().toString());
        for (String key : new String[]{"firebase_token", "device"}) { // where the pushes go
            if (body.has(key)) {
                account.add(key, body.get(key));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("csid", account.get("csid").getAsString());
        data.add("accountType", account.get("accountType"));
        data.add("nextStep", account.get("next_step"));
        return data;
    }

    /** login.sr (older login): the account's user id. */
    static JsonElement loginPlain(JsonObject body) {
        if (!matches(body, "username") || !matches(body, "password")) {
            throw new BackendStandIn.Failure(WRONG_CREDENTIALS, "Credenziali errate");
        }
        return account().get("fiscal_code");
    }

    /** logout.sr: the remembered csid stops working. */
    static JsonElement logout() {
        account().remove("csid");
        return null;
    }

    /** get_account_info.sr (and get_places.sr, update_profile.sr): the account, its kit and its places. */
    static JsonObject details() {
        JsonObject account = account();
        JsonObject data = pick(account, "nickname", "mobileList", "terms_and_conditions", "terms_and_conditions_url");
        data.add("cli", account.get("joined_line"));
        data.add("defaultLine", account.getAsJsonArray("lines").get(0));
        for (JsonElement kit : list("kits")) {
            if (kit.getAsJsonObject().has("place_id")) {
                data.add("kit", Kits.kit(kit.getAsJsonObject()));
                break;
            }
        }
        data.add("places", Places.all());
        return data;
    }

    static JsonElement acceptTerms() {
        account().addProperty("terms_and_conditions", true);
        return null;
    }

    /** get_vouchers.sr: one voucher for each kit of a place, held by the account's fiscal code. */
    static JsonObject vouchers() {
        JsonArray vouchers = new JsonArray();
        for (JsonElement e : list("kits")) {
            JsonObject kit = e.getAsJsonObject();
            if (kit.has("place_id")) {
                vouchers.add(object("contractor", object("fiscal_code", str(account(), "fiscal_code")),
                        "kit", Kits.kit(kit), "voucher_number", "V-" + str(kit, "code"), "status", "ACTIVE",
                        "product_type", str(kit, "type_label"), "installer_requested", false));
            }
        }
        return object("vouchers", vouchers);
    }

    /** get_token.sr: a new web token; login_tim.sr and the line service accept it. */
    static JsonObject token() {
        account().addProperty("web_token", UUID.randomUUID().toString());
        return object("token", str(account(), "web_token"));
    }

    /** get_timent_headers.sr: the line service's credentials, with the current web token if one was issued. */
    static JsonObject timentHeaders() {
        JsonObject data = account().getAsJsonObject("timent").deepCopy();
        data.add("token", account().get("web_token"));
        return data;
    }

    /** check_cli.sr: ASSOCIATED when a kit uses the line, ACTIVE for the account's other lines. */
    static JsonObject checkCli(JsonObject body) {
        JsonArray clis = new JsonArray();
        for (JsonElement cli : body.getAsJsonArray("clis")) {
            String number = cli.getAsString();
            String status = !account().getAsJsonArray("lines").contains(cli) ? "UNREGISTERED"
                    : find(list("kits"), "cli", number) != null ? "ASSOCIATED" : "ACTIVE";
            clis.add(object("cli", number, "status", status));
        }
        return object("clis", clis);
    }

    /** search_helpit_customer.sr / edit_helpit_customer.sr: the surveillance-service subscription. */
    static JsonObject helpitCustomer(JsonObject edit) {
        JsonObject account = account();
        if (!account.has("helpit")) {
            account.add("helpit", object("customer_name", str(account, "customer_name"),
                    "customer_surname", str(account, "customer_surname"), "hit_service_status", "DEACTIVATED"));
        }
        JsonObject helpit = account.getAsJsonObject("helpit");
        if (edit != null) {
            edit.entrySet().stream().filter(e -> !e.getKey().equals("locale"))
                    .forEach(e -> helpit.add(e.getKey(), e.getValue()));
            if (edit.has("card_token")) {
                helpit.addProperty("hit_service_status", "ACTIVATED");
            }
        }
        return helpit;
    }

    /**
     * media.example /te-be/ext/cli (GET: the line joined to the account, 404 when none) and
     * /te-be/ext/join (POST joins a line of the account, DELETE leaves it); Basic credentials from
     * get_timent_headers.sr, X-Authorization a web token; errors as {"code":"ERR_xx"}.
     */
    static BackendStandIn.Reply timent(String path, String method, Headers headers, JsonObject body) {
        JsonObject account = account();
        if (!("Basic " + str(account.getAsJsonObject("timent"), "authorization")).equals(headers.getFirst("Authorization"))) {
            return BackendStandIn.Reply.json(401, object("code", "ERR_01"));
        }
        if (path.endsWith("/cli") && method.equals("GET")) {
            String line = str(account, "joined_line");
            return line == null ? BackendStandIn.Reply.json(404, object("code", "ERR_02")) : BackendStandIn.Reply.json(line(line));
        }
        if (!path.endsWith("/join") || !(method.equals("POST") || method.equals("DELETE"))) {
            return BackendStandIn.Reply.json(404, object("code", "ERR_02"));
        }
        if (!account.has("web_token") || !str(account, "web_token").equals(headers.getFirst("X-Authorization"))) {
            return BackendStandIn.Reply.json(401, object("code", "ERR_01"));
        }
        String number = String.valueOf(str(body, "address")).replaceFirst("^tel:", "");
        if (!account.get("username").getAsString().equals(str(body, "username"))
                || !account.getAsJsonArray("lines").contains(new com.google.gson.JsonPrimitive(number))) {
            return BackendStandIn.Reply.json(409, object("code", "ERR_05"));
        }
        if (method.equals("DELETE")) {
            if (!number.equals(str(account, "joined_line"))) {
                return BackendStandIn.Reply.json(404, object("code", "ERR_02"));
            }
            account.remove("joined_line");
            return BackendStandIn.Reply.json(new JsonObject());
        }
        account.addProperty("joined_line", number);
        return BackendStandIn.Reply.json(line(number));
    }

    private static JsonObject line(String number) {
        return object("address", "tel:" + number, "phoneDistrict", number.substring(0, 2), "phoneNumber", number.substring(2));
    }
}
