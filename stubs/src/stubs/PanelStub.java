package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IPTV panel: /player_api.php answers get_vod_info (vod_id) and get_series_info
 * (series_id) from the details it holds, for an account it holds (username, password); any other
 * login gets the panel's "auth 0" answer. It holds no account until a test or load() adds one.
 */
public class PanelStub {
    /** username -> password. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** vod_id -> the get_vod_info answer (JSON). */
    public final Map<String, String> vodInfo = new ConcurrentHashMap<>();
    /** series_id -> the get_series_info answer (JSON). */
    public final Map<String, String> seriesInfo = new ConcurrentHashMap<>();

    PanelStub(StubServer server) {
        server.route("/player_api.php", exchange -> {
            Map<String, String> fields = StubServer.fieldsOf(exchange);
            String password = accounts.get(String.valueOf(fields.get("username")));
            if (password == null || !password.equals(fields.get("password"))) {
                StubServer.send(exchange, 200, "{\"user_info\":{\"auth\":0}}");
                return;
            }
            String action = String.valueOf(fields.get("action"));
            String answer;
            if (action.equals("get_vod_info")) {
                answer = vodInfo.get(String.valueOf(fields.get("vod_id")));
            } else if (action.equals("get_series_info")) {
                answer = seriesInfo.get(String.valueOf(fields.get("series_id")));
            } else {
                StubServer.send(exchange, 400, "{\"error\":\"unknown action\"}");
                return;
            }
            StubServer.send(exchange, 200, answer != null ? answer : "[]");
        });
    }

    /** Adds the accounts, vod and series of a JSON file: {"accounts":{user:password},"vod":{id:answer},"series":{id:answer}}. */
    public void load(Path file) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("accounts").entrySet()) {
            accounts.put(e.getKey(), e.getValue().getAsString());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("vod").entrySet()) {
            vodInfo.put(e.getKey(), e.getValue().toString());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("series").entrySet()) {
            seriesInfo.put(e.getKey(), e.getValue().toString());
        }
    }
}
