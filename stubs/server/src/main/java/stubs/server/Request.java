package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a client sent: method, path, query, headers, cookies and body. */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final byte[] body;
    public final StandInServer server;
    private final HttpExchange exchange;
    Map<String, String> params = new HashMap<>();

    Request(HttpExchange exchange, StandInServer server) throws IOException {
        this.exchange = exchange;
        this.server = server;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        this.body = StandInServer.readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery(), query);
    }

    /** A path parameter of the route's pattern. */
    public String param(String name) {
        return decode(params.get(name));
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (JsonNull when empty). */
    public JsonElement json() {
        String text = text().trim();
        return text.isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(text);
    }

    /** The body as a JSON object, failing with 400 when it is not one. */
    public JsonObject object() {
        JsonElement json = json();
        if (!json.isJsonObject()) {
            throw new Reply.Failure(Reply.status(400, "text/plain", "a JSON object is expected".getBytes(StandardCharsets.UTF_8)));
        }
        return json.getAsJsonObject();
    }

    /** A form-encoded body (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        Map<String, String> form = new HashMap<>();
        parseForm(text(), form);
        return form;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
