package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.backend.Handlers.found;
import static standin.backend.Handlers.list;
import static standin.backend.Handlers.need;
import static standin.backend.Handlers.object;
import static standin.backend.Handlers.pick;
import static standin.backend.Handlers.place;
import static standin.backend.Handlers.str;

/** A place's rules and scenarios. */
class Rules {

    /** A new rule with the same trigger as another of the place; the app then offers to force it. */
    static final int RULE_CONFLICT = 400300;

    private static final String[] RULE_FIELDS = {"rule_id", "place_id", "name", "description", "active", "icon_id",
            "calendar", "if_statement", "then_statement", "cron", "send_push"};
    private static final String[] SCENARIO_FIELDS = {"scenario_id", "place_id", "name", "description", "active",
            "icon_id", "calendar", "positive_action"};

    static JsonObject rules(JsonObject body) {
        JsonArray rules = new JsonArray();
        place(need(body, "place_id")).getAsJsonArray("rules").forEach(r -> rules.add(pick(r.getAsJsonObject(), RULE_FIELDS)));
        return object("rules", rules);
    }

    /** edit_rule.sr with a rule: without rule_id a new one (unless its trigger is taken), else the edit. */
    static JsonElement saveRule(JsonObject body) {
        JsonObject place = place(need(body, "place_id"));
        JsonArray rules = place.getAsJsonArray("rules");
        JsonObject rule = pick(body.getAsJsonObject("rule"), RULE_FIELDS);
        rule.add("place_id", place.get("place_id"));
        boolean force = body.getAsJsonObject("rule").has("force_creation") && body.getAsJsonObject("rule").get("force_creation").getAsBoolean();
        if (str(rule, "rule_id") == null) {
            for (JsonElement other : rules) {
                JsonObject o = other.getAsJsonObject();
                if (!force && trigger(o).equals(trigger(rule))) {
                    throw new BackendStandIn.Failure(RULE_CONFLICT, "La regola \"" + str(o, "name") + "\" ha già questa condizione");
                }
            }
            rule.addProperty("rule_id", Handlers.nextId());
            rules.add(rule);
        } else {
            JsonObject old = found(rules, "rule_id", str(rule, "rule_id"), "Regola");
            rules.set(indexOf(rules, old), rule);
        }
        return null;
    }

    /** What starts a rule: each condition's device, state and value, and its times. */
    private static String trigger(JsonObject rule) {
        StringBuilder key = new StringBuilder(String.valueOf(rule.get("cron")));
        for (JsonElement c : rule.has("if_statement") ? rule.getAsJsonArray("if_statement") : new JsonArray()) {
            JsonObject condition = c.getAsJsonObject();
            key.append('|').append(str(condition, "device_id")).append(',').append(str(condition, "state_name"))
                    .append(',').append(str(condition, "state_value"));
        }
        return key.toString();
    }

    private static int indexOf(JsonArray list, JsonObject item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    static JsonElement deleteRule(JsonObject body) {
        JsonArray rules = place(need(body, "place_id")).getAsJsonArray("rules");
        rules.remove(found(rules, "rule_id", need(body, "rule_id"), "Regola"));
        return null;
    }

    static JsonElement ruleStatus(JsonObject body) {
        found(place(need(body, "place_id")).getAsJsonArray("rules"), "rule_id", need(body, "rule_id"), "Regola")
                .add("active", body.get("status"));
        return null;
    }

    static JsonObject scenarios(JsonObject body) {
        JsonArray scenarios = new JsonArray();
        place(need(body, "place_id")).getAsJsonArray("scenarios").forEach(s -> scenarios.add(pick(s.getAsJsonObject(), SCENARIO_FIELDS)));
        return object("scenarios", scenarios);
    }

    /** edit_scenario.sr: the scenario names its place; without scenario_id it is a new one. */
    static JsonElement saveScenario(JsonObject body) {
        JsonObject scenario = pick(body.getAsJsonObject("scenario"), SCENARIO_FIELDS);
        JsonArray scenarios = place(need(scenario, "place_id")).getAsJsonArray("scenarios");
        if (str(scenario, "scenario_id") == null) {
            scenario.addProperty("scenario_id", Handlers.nextId());
            scenarios.add(scenario);
        } else {
            scenarios.set(indexOf(scenarios, found(scenarios, "scenario_id", str(scenario, "scenario_id"), "Scenario")), scenario);
        }
        return null;
    }

    static JsonElement deleteScenario(JsonObject body) {
        JsonArray scenarios = place(need(body, "place_id")).getAsJsonArray("scenarios");
        scenarios.remove(found(scenarios, "scenario_id", need(body, "scenario_id"), "Scenario"));
        return null;
    }

    /** change_scenario_status.sr names no place: the scenario is looked up in all of them. */
    static JsonElement scenarioStatus(JsonObject body) {
        String id = need(body, "scenario_id");
        for (JsonElement p : list("places")) {
            JsonObject scenario = Handlers.find(p.getAsJsonObject().getAsJsonArray("scenarios"), "scenario_id", id);
            if (scenario != null) {
                scenario.add("active", body.get("status"));
                return null;
            }
        }
        throw new BackendStandIn.Failure(Handlers.NOT_FOUND, "Scenario non trovato: " + id);
    }
}
