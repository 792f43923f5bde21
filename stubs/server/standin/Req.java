// Stand-in for the app's backend (NOT the real server): one parsed request as the handlers see it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the stand-in backend: method, path, query (parsed from the raw query string, each name and value
 * url-decoded), headers, and the body as JSON (an empty object when there is none or it is not JSON).
 */
public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final JsonObject body;
    /** For a route ending in "/*": the rest of the path below it (e.g. the game id of /task/game/12). */
    public String tail;
    private final HttpExchange exchange;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        JsonObject parsed = new JsonObject();
        try {
            JsonElement element = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            if (element.isJsonObject()) parsed = element.getAsJsonObject();
        } catch (RuntimeException notJson) {
            // not JSON: handlers see an empty body
        }
        this.body = parsed;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A header value, or null when absent or empty (the app sends "" for a null header). */
    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** A query value, or null when absent or empty. */
    public String query(String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** s as an int (surrounding blanks ignored), or otherwise when it is null or not a number. */
    public static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A body field as a string (numbers included), or null when absent, JSON null or empty. */
    public String field(String name) {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull()) return null;
        String s = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        return s.isEmpty() ? null : s;
    }

    /** The user whose token is in the "token" header, or null. */
    public User user() {
        return State.get().userByToken(header("token"));
    }

    /** The token's user; an unknown or missing token answers code -20005 (login expired). */
    public User requireUser() {
        User user = user();
        if (user == null) throw new Reply.Failure(Reply.LOGIN_EXPIRED, "登录已过期，请重新登录");
        return user;
    }

    String describe() {
        StringBuilder sb = new StringBuilder();
        for (String name : new String[]{"token", "deviceId", "channerId", "devoceType"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) sb.append(' ').append(name).append('=').append(value);
        }
        if (body.size() > 0) sb.append(" body=").append(body);
        return sb.toString();
    }
}
