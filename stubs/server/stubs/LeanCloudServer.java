/*
 * Stand-in for the LeanCloud service, which can't be reached here (a sign-in service is not rebuilt). It answers
 * the three calls the app makes through the real SDK, keeping users in memory: sign up (POST /1.1/users), log in
 * (POST /1.1/login) and saving fields of a logged-in user (PUT /1.1/classes/_User/<objectId>).
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LeanCloudServer {

    private static HttpServer server;
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    /** Listens on 127.0.0.1:port, once for the whole process, as the SDK keeps its first server URL. */
    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/1.1/", LeanCloudServer::handle);
            server.start();
        }
    }

    /**
     * Reads no X-LC-Id or signature header, so any app is answered; the LeanCloud service rejects
     * requests without valid app credentials.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String path = exchange.getRequestURI().getPath();
        String now = Instant.now().toString();
        JsonObject answer = new JsonObject();
        if (path.equals("/1.1/users")) {
            JsonObject user = body.deepCopy();
            user.addProperty("objectId", UUID.randomUUID().toString().replace("-", ""));
            user.addProperty("sessionToken", UUID.randomUUID().toString());
            user.addProperty("createdAt", now);
            user.addProperty("updatedAt", now);
            // Makes no check for an empty username or password, which LeanCloud refuses at sign-up
            // with its own error codes; a body without "username" fails here instead.
            if (users.putIfAbsent(body.get("username").getAsString(), user) != null) {
                send(exchange, 400, error(202, "Username has already been taken."));
                return;
            }
            for (String key : new String[]{"objectId", "createdAt", "sessionToken"}) {
                answer.add(key, user.get(key));
            }
            send(exchange, 201, answer);
        } else if (path.equals("/1.1/login")) {
            JsonObject user = users.get(body.get("username").getAsString());
            if (user == null) {
                send(exchange, 400, error(211, "Could not find user."));
            } else if (!user.get("password").equals(body.get("password"))) {
                send(exchange, 400, error(210, "The username and password mismatch."));
            } else {
                JsonObject shown = user.deepCopy();
                shown.remove("password");
                send(exchange, 200, shown);
            }
        } else if (path.startsWith("/1.1/classes/_User/")) {
            String objectId = path.substring("/1.1/classes/_User/".length());
            String session = exchange.getRequestHeaders().getFirst("X-LC-Session");
            for (JsonObject user : users.values()) {
                if (user.get("objectId").getAsString().equals(objectId)
                        && user.get("sessionToken").getAsString().equals(session)) {
                    for (String key : body.keySet()) {
                        user.add(key, body.get(key));
                    }
                    user.addProperty("updatedAt", now);
                    answer.addProperty("objectId", objectId);
                    answer.addProperty("updatedAt", now);
                    send(exchange, 200, answer);
                    return;
                }
            }
            send(exchange, 403, error(206, "The user cannot be altered by a client without the session."));
        } else {
            send(exchange, 404, error(404, "Not found."));
        }
    }

    /** A user's fields as stored, or null. */
    public static JsonObject user(String username) {
        return users.get(username);
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
