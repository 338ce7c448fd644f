/*
 * Stand-in for the app's backend (api.service.example, api.backend.example, api.smarthome.example,
 * api.homeservice.example, media.example): one small HTTPS server on port 443 that answers the
 * ".sr" paths the app's request classes post to, in the reply shape {"result":{"code","message"},"data"},
 * the GETs of pictures and clips (Images), and media.example's line service (Account.timent).
 * State lives in memory, seeded from stubs/backend/seed.json; Handlers dispatches to one class per
 * family (Account, Kits, Places, Alyt, Rules, Vendors), which read and change it.
 * The host names reach this machine through the hosts file beside this one (-Djdk.net.hosts.file,
 * 127.0.0.1; the server listens where they point) and the certificate made at build time (keystore
 * in -Dstandin.keystore, trusted through javax.net.ssl.trustStore).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn {

    public static final int PORT = 443;
    private static final char[] PASSWORD = "standin".toCharArray();

    private static HttpsServer server;
    /** The account's state; handlers change it, later reads return the change. */
    public static JsonObject state;
    /** When the seed was loaded: the seed's "ago_minutes" count back from here. */
    static long loadedAt;

    /** Starts the server once (later calls only reset the state to the seed). */
    public static synchronized void start() throws Exception {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        loadedAt = System.currentTimeMillis();
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // a test with another Robolectric configuration loads these classes again: its server takes the port
        Object previous = System.getProperties().get(BackendStandIn.class.getName());
        if (previous != null) {
            ((HttpsServer) previous).stop(0);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.service.example"), PORT), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.getProperties().put(BackendStandIn.class.getName(), server);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Reply reply;
        try {
            String text = new String(body, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject request = type != null && type.startsWith("application/x-www-form-urlencoded") ? form(text)
                    : body.length == 0 ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                form(query).entrySet().forEach(e -> request.add(e.getKey(), e.getValue()));
            }
            synchronized (BackendStandIn.class) {
                reply = Handlers.answer(host == null ? "" : host.replaceAll(":\\d+$", ""), path,
                        exchange.getRequestMethod(), exchange.getRequestHeaders(), request);
            }
        } catch (Failure f) {
            reply = Reply.json(envelope(f.code, f.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Form or query parameters (a=1&b=2) as a JsonObject of strings. */
    private static JsonObject form(String text) {
        JsonObject params = new JsonObject();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An error answer with a result code the app's presenters handle. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final java.util.Map<String, String> headers = new java.util.HashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }
}
