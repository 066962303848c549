/*
 * Stand-in for the ad network's server, which can't be had here. A small HTTP server on 127.0.0.1
 * that answers ad requests from the inventory in stubs/inventory.json, serves the placeholder
 * images in stubs/images and counts impression tracker hits. Tests and the example start it
 * in-process.
 */
package com.ads.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInAdServer {

    static final File DIR = new File("stubs");

    private final JSONObject inventory;
    private final HttpServer server;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<JSONObject>();
    private final List<String> authorizations = new CopyOnWriteArrayList<String>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    /**
     * Starts on the given port of 127.0.0.1; 0 takes any free one.
     */
    public StandInAdServer(int port) throws IOException, JSONException {
        inventory = new JSONObject(new String(Files.readAllBytes(new File(DIR, "inventory.json").toPath()),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/requests", exchange -> handle(exchange, this::answerRequest));
        server.createContext("/images/", exchange -> handle(exchange, this::answerImage));
        server.createContext("/trackers/", exchange -> handle(exchange, this::answerTracker));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies of the ad requests received, in order. */
    public List<JSONObject> requests() {
        return requests;
    }

    /** Authorization headers of the ad requests received, in order. */
    public List<String> authorizations() {
        return authorizations;
    }

    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /** The next request of this path fails with 500 and is not counted. */
    public void failNextHit(String path) {
        failing.add(path);
    }

    interface Answer {
        void answer(HttpExchange exchange, byte[] body) throws Exception;
    }

    private void handle(HttpExchange exchange, Answer answer) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            answer.answer(exchange, body.toByteArray());
        } catch (Exception e) {
            send(exchange, 400, "application/json", error(400, String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void answerRequest(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        requests.add(request);
        authorizations.add(authorization);
        if (authorization == null || authorization.isEmpty()) {
            send(exchange, 401, "application/json", error(401, "Missing app key"));
            return;
        }
        String name = request.getJSONObject("placement").optString("name");
        JSONObject placement = inventory.getJSONObject("placements").optJSONObject(name);
        JSONArray ads = placement == null ? null : placement.optJSONArray("ads");
        JSONObject response = new JSONObject().put("code", 200).put("message", "OK")
                .put("requestId", UUID.randomUUID().toString())
                .put("isFilled", ads != null && ads.length() > 0);
        if (ads != null && ads.length() > 0) {
            JSONArray served = new JSONArray();
            int slots = request.getJSONObject("placement").optInt("slots", 1);
            for (int i = 0; i < slots && i < ads.length(); i++) {
                served.put(pointAtSelf(new JSONObject(ads.getJSONObject(i).toString())));
            }
            response.put("ads", served);
            JSONObject placementOut = new JSONObject().put("name", name);
            int version = inventory.getInt("version");
            if (request.optInt("dynamicConfVersion", 0) != version) {
                placementOut.put("dynamicLayout", placement.getJSONObject("layout"));
                response.put("dynamicConfiguration", configuration(version));
            }
            response.put("placement", placementOut);
        }
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject configuration(int version) throws JSONException {
        JSONObject placements = new JSONObject();
        JSONObject all = inventory.getJSONObject("placements");
        for (Iterator<String> names = all.keys(); names.hasNext(); ) {
            String name = names.next();
            placements.put(name, all.getJSONObject(name).optJSONObject("configuration"));
        }
        return new JSONObject().put("version", version).put("placements", placements);
    }

    /** Image, icon, tracker and extra-image paths become URLs of this server. */
    private JSONObject pointAtSelf(JSONObject ad) throws JSONException {
        for (String key : new String[] {"image", "iconImage"}) {
            JSONObject image = ad.optJSONObject(key);
            if (image != null) {
                image.put("url", baseUrl() + image.getString("url"));
            }
        }
        JSONArray trackers = ad.optJSONArray("trackers");
        for (int i = 0; trackers != null && i < trackers.length(); i++) {
            trackers.getJSONObject(i).put("url", baseUrl() + trackers.getJSONObject(i).getString("url"));
        }
        JSONArray extras = ad.optJSONArray("extra");
        for (int i = 0; extras != null && i < extras.length(); i++) {
            JSONObject extra = extras.getJSONObject(i);
            if ("image".equals(extra.optString("type"))) {
                extra.put("value", baseUrl() + extra.getString("value"));
            }
        }
        return ad;
    }

    private void answerImage(HttpExchange exchange, byte[] body) throws IOException {
        File file = new File(new File(DIR, "images"), new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answerTracker(HttpExchange exchange, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (failing.remove(path)) {
            send(exchange, 500, "text/plain", "Failed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        send(exchange, 200, "text/plain", new byte[0]);
    }

    private static byte[] error(int code, String message) {
        return ("{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
