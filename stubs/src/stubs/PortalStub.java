package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the OneStream portal's auth endpoint, the app's online account (adding a playlist to
 * it) and its config server. It holds no portal account, no online user and no config until a test
 * or a run adds them.
 */
public class PortalStub {
    /** OneStream accounts by username: {password, token, expiry}. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** Online-account users by id, each with the playlists added to it (name to URL). */
    public final Map<String, Map<String, String>> onlinePlaylists = new ConcurrentHashMap<>();
    /** The main config (JSON, with its own enc_level) the config server hands out, or null. */
    public volatile String config;

    PortalStub(StubServer server) {
        server.route("/play/b2c/v1/auth", this::auth);
        server.route("/online/add_xstream", this::addPlaylist);
        server.route("/config", this::config);
    }

    /** Adds a portal account expiring at expiry ("yyyy-MM-dd'T'HH:mm:ss.000000'Z'", or null: no "exp" sent); returns its token. */
    public String addAccount(String username, String password, String expiry) {
        String token = UUID.randomUUID().toString();
        accounts.put(username, new String[]{password, token, expiry});
        return token;
    }

    public void addOnlineUser(String userId) {
        onlinePlaylists.put(userId, new ConcurrentHashMap<>());
    }

    private void auth(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StubServer.fieldsOf(exchange);
        String[] account = accounts.get(String.valueOf(fields.get("username")));
        if (account == null || !account[0].equals(fields.get("password"))) {
            StubServer.send(exchange, 200, json(Map.of("error", "Invalid username or password")));
            return;
        }
        StubServer.send(exchange, 200, json(account[2] == null ? Map.of("auth_token", account[1])
                : Map.of("auth_token", account[1], "exp", account[2])));
    }

    private void addPlaylist(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StubServer.fieldsOf(exchange);
        Map<String, String> playlists = onlinePlaylists.get(String.valueOf(fields.get("userid")));
        if (playlists == null) {
            StubServer.send(exchange, 404, json(Map.of("error", true, "status", "Unknown user")));
            return;
        }
        playlists.put(fields.get("name"), fields.get("url"));
        StubServer.send(exchange, 200, json(Map.of("error", false, "status", "Playlist added")));
    }

    /** The config, Base64-encoded as many times as its enc_level says. */
    private void config(HttpExchange exchange) throws IOException {
        String body = config;
        if (body == null) {
            StubServer.send(exchange, 404, json(Map.of("error", "No config")));
            return;
        }
        long level = JsonParser.parseString(body).getAsJsonObject().get("enc_level").getAsLong();
        for (long i = 0; i < level; i++) {
            body = Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
        }
        StubServer.send(exchange, 200, body);
    }

    private static String json(Map<String, ?> map) {
        return new Gson().toJson(map);
    }
}
