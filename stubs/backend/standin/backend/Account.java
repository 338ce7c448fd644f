package standin.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

import static standin.backend.BackendStandIn.state;

/** Login, session and account answers of the backend stand-in. */
class Account {

    static final int WRONG_CREDENTIALS = 1;

    /** login_tim.sr: username+password, a remembered csid, or a web token; answers a new csid. */
    static JsonObject login(JsonObject body) {
        JsonObject account = state.getAsJsonObject("account");
        boolean byPassword = body.has("username") && account.get("username").getAsString().equals(body.get("username").getAsString())
                && body.has("password") && account.get("password").getAsString().equals(body.get("password").getAsString());
        boolean byCsid = body.has("csid") && account.has("csid") && account.get("csid").getAsString().equals(body.get("csid").getAsString());
        if (!byPassword && !byCsid) {
            throw new BackendStandIn.Failure(WRONG_CREDENTIALS, "Credenziali errate");
        }
        account.addProperty("csid", UUID.randomUUID().toString());
        JsonObject data = new JsonObject();
        data.addProperty("csid", account.get("csid").getAsString());
        data.add("accountType", account.get("accountType"));
        return data;
    }
}
