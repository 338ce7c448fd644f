package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import static standin.backend.BackendStandIn.envelope;
import static standin.backend.BackendStandIn.state;

/** The stand-in's answers, one method per path family, computed from BackendStandIn.state. */
class Handlers {

    static BackendStandIn.Reply answer(String host, String path, String method, Headers headers, JsonObject body) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "get_configuration.sr":
                return ok(state.get("configuration"));
            case "login_tim.sr":
                return ok(Account.login(body));
            default:
                throw new BackendStandIn.Failure(404, "unknown path " + path);
        }
    }

    static BackendStandIn.Reply ok(JsonElement data) {
        return BackendStandIn.Reply.json(envelope(0, "OK", data));
    }
}
