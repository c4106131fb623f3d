package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to and that cannot be had here (the IPTV panel, the
 * OneStream portal, the app's cloud and its config server). It listens on 127.0.0.1 only and
 * answers from the data it holds. Each server's routes live in a class of its own beside this one.
 */
public class StubServer {
    public final HttpServer http;
    /** Every form or query received, in order, with the path it came to under the key "path". */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    public final CloudStub cloud;
    /** The OneStream portal, the online account and the config server. */
    public final PortalStub portal;
    public final PanelStub panel;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        cloud = new CloudStub(this);
        portal = new PortalStub(this);
        panel = new PanelStub(this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves path with handler; the fields of each request are recorded first. */
    public void route(String path, HttpHandler handler) {
        http.createContext(path, exchange -> {
            try {
                Map<String, String> fields = fields(exchange);
                exchange.setAttribute("fields", fields);
                Map<String, String> record = new LinkedHashMap<>(fields);
                record.put("path", exchange.getRequestURI().getPath());
                received.add(record);
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    /** The query and form fields of a request (as route() has read them). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> fieldsOf(HttpExchange exchange) {
        return (Map<String, String>) exchange.getAttribute("fields");
    }

    public static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final Pattern PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"([^\"]*)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--",
            Pattern.DOTALL);

    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), map);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buf);
        String body = buf.toString(StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Matcher m = PART.matcher(body);
            while (m.find()) {
                map.put(m.group(1), m.group(2));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(body, map);
        }
        return map;
    }

    private static void parseUrlEncoded(String text, Map<String, String> map) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
