package stubs;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's cloud: /cloud/favourite keeps each user's synced favourites, added
 * ("reqtype" add) or removed (del), keyed by "user@url stream_type stream_id|series_id".
 */
public class CloudStub {
    public final Set<String> favourites = ConcurrentHashMap.newKeySet();
    /** How long each answer waits once the change is kept, as a slow cloud's does. */
    public volatile long answerDelayMillis;

    CloudStub(StubServer server) {
        server.route("/cloud/favourite", exchange -> {
            Map<String, String> fields = StubServer.fieldsOf(exchange);
            if (fields.get("user") == null || fields.get("stream_type") == null || fields.get("reqtype") == null) {
                StubServer.send(exchange, 400, "{\"status\":false,\"error\":\"missing fields\"}");
                return;
            }
            String id = fields.getOrDefault("series_id", "").isEmpty() ? fields.get("stream_id") : fields.get("series_id");
            String key = fields.get("user") + "@" + fields.get("url") + " " + fields.get("stream_type") + " " + id;
            if ("add".equals(fields.get("reqtype"))) {
                favourites.add(key);
            } else {
                favourites.remove(key);
            }
            try {
                Thread.sleep(answerDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StubServer.send(exchange, 200, "{\"status\":true,\"count\":" + favourites.size() + "}");
        });
    }
}
