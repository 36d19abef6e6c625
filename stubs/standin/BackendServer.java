/*
 * Stand-in for the Welvitec backend (the real server cannot be had here). A small HTTP server on
 * 127.0.0.1 (a free port) serving the endpoints that the app's WelvitecApi declares, with in-memory state
 * (BackendState) and answers computed from each request, in the app's ResponseServerModel envelope.
 * Runs and tests point the app at url() through the custom server URL of the developer options.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One endpoint: answers the data of the envelope, or refuses. */
    public interface Route {
        Object answer(Call call) throws Refusal;
    }

    /** A request as the endpoint sees it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final JsonObject body;

        Call(String method, String path, Map<String, String> query, Map<String, List<String>> headers, JsonObject body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        public double number(String name) throws Refusal {
            try {
                return Double.parseDouble(query.get(name));
            } catch (NullPointerException | NumberFormatException e) {
                throw new Refusal(400, "Missing or wrong parameter: " + name);
            }
        }
    }

    /** An answer with a non-zero code and a message for the user. */
    public static final class Refusal extends Exception {
        final int code;
        final boolean reloadRestaurant;

        public Refusal(int code, String userMessage) {
            this(code, userMessage, false);
        }

        public Refusal(int code, String userMessage, boolean reloadRestaurant) {
            super(userMessage);
            this.code = code;
            this.reloadRestaurant = reloadRestaurant;
        }
    }

    public final BackendState state = new BackendState();
    /** Every request served, oldest first. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    public BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        AppRoutes.register(this);
        OrderRoutes.register(this);
        AccountRoutes.register(this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " /" + path, route);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        JsonObject body = new JsonObject();
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!text.isEmpty()) {
                JsonElement element = JsonParser.parseString(text);
                if (element.isJsonObject()) {
                    body = element.getAsJsonObject();
                }
            }
        }
        Call call = new Call(exchange.getRequestMethod(), path, query, exchange.getRequestHeaders(), body);
        calls.add(call);

        JsonObject envelope = new JsonObject();
        int status = 200;
        Route route = routes.get(call.method + " " + path);
        if (route == null) {
            status = 404;
            envelope.addProperty("code", 404);
            envelope.addProperty("userMessage", "No such endpoint: " + path);
        } else {
            try {
                Object data;
                synchronized (state) {
                    data = route.answer(call);
                }
                envelope.add("data", gson.toJsonTree(data));
                envelope.addProperty("code", 0);
            } catch (Refusal refusal) {
                envelope.addProperty("code", refusal.code);
                envelope.addProperty("userMessage", refusal.getMessage());
                envelope.addProperty("reloadRestaurant", refusal.reloadRestaurant);
            }
        }
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
