/*
 * Stand-in for the app's server, which cannot be had here: a small HTTP server (the JDK's) on this machine that
 * answers the app's five API calls as BaseResp JSON ({code, msg, data}), computed from the data file it ships,
 * oil-server-data.json. Tests and the start command run it on the port of the app's api_base_url setting.
 */
package oilserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

public final class OilServer {
    /** The code of a successful answer, the one the app's ResponseUtils.isSuccess accepts. */
    public static final int SUCCESS_CODE = 200;
    public static final int NOT_FOUND_CODE = 404;

    private final JsonObject data;
    private final HttpServer server;
    private final Random random = new Random();

    private OilServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                OilServer.class.getResourceAsStream("/oil-server-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oil/city", exchange -> answer(exchange, query -> {
            JsonArray rows = history(query.get("city"));
            return rows == null ? null : newest(rows);
        }));
        server.createContext("/oil/history", exchange -> answer(exchange, query -> history(query.get("city"))));
        server.createContext("/oil/list", exchange -> answer(exchange, query -> {
            JsonArray list = new JsonArray();
            for (String city : prices().keySet()) {
                JsonObject newest = newest(history(city));
                if (newest != null) {
                    list.add(newest);
                }
            }
            return list;
        }));
        server.createContext("/jitang", exchange -> answer(exchange, query -> {
            JsonArray lines = data.getAsJsonArray("jitang");
            return lines.get(random.nextInt(lines.size()));
        }));
        server.createContext("/online/data", exchange -> answer(exchange, query -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> pair : data.getAsJsonObject("online").entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("online_key", pair.getKey());
                row.add("online_value", pair.getValue());
                list.add(row);
            }
            return list;
        }));
        server.start();
    }

    /** Starts answering on this machine's loopback address, at the given port. */
    public static OilServer start(int port) throws IOException {
        return new OilServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject prices() {
        return data.getAsJsonObject("prices");
    }

    /** A city's dated prices, each row with its city; null for a city the file lacks. */
    private JsonArray history(String city) {
        if (city == null || !prices().has(city)) {
            return null;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : prices().getAsJsonArray(city)) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            row.addProperty("city", city);
            rows.add(row);
        }
        return rows;
    }

    /** The row with the latest date (dates are yyyy-MM-dd); null when there are no rows. */
    private static JsonObject newest(JsonArray rows) {
        JsonObject newest = null;
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            if (newest == null || row.get("date").getAsString().compareTo(newest.get("date").getAsString()) > 0) {
                newest = row;
            }
        }
        return newest;
    }

    /** Writes the answer as BaseResp JSON; no data (a city without prices) is an error answer. */
    private void answer(HttpExchange exchange, Function<Map<String, String>, JsonElement> handler) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonElement result = handler.apply(query);
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", result == null ? NOT_FOUND_CODE : SUCCESS_CODE);
        resp.put("msg", result == null ? "no price for city: " + query.get("city") : "success");
        resp.put("data", result);
        byte[] body = new Gson().toJson(resp).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
