// Stand-in for the telematics backend that registers devices, commands them through heartbeats,
// takes trip uploads and serves trips and profiles (plus the third-party registration server).
// Listens on 127.0.0.1 only; all state is in memory for one run. Paths are under /api/ (app base
// URL http://127.0.0.1:PORT/api/); trailing '/' is ignored. Errors are {"error","code"}.
// Rules:
// - POST /api/activate {name,email,...}: 400 without email, 403 if the email is registered (case
//   ignored), else a new device: subscription id, device token and trip key are random; client_id
//   is "C<n>" (n-th device); customer_group is the email's domain. The body holds
//   X-MyDrive-SubscriptionID, X-MyDrive-DeviceAuthorizationToken and Link (= /api/config).
// - Device calls send the device token as Authorization (401 if unknown). GET /api/config[/<id>]
//   gives the config: trip URL /api/trips, the device's trip key, host page /, and the app's own
//   thresholds (speed start/stop 3.47 m/s, timeout start 5 s, stop 600 s; autostart 5 s / 120 s).
// - Commands: the operator queues one (POST /admin/command {"device": email or subscription id,
//   "type"} or queueCommand). POST /api/heartbeat answers client_id, customer_group and the
//   device's queued commands, each with callback_url /api/commands/<id> (config also url
//   /api/config/<id>, the config to load). A POST to the callback URL (no token needed: the app
//   wipes it on terminate) records the acknowledgement and removes the command from the queue.
// - POST /api/trips: "basic base64(tripKey:)" must name a device's trip key (401), the body must
//   gunzip and its MD5 (hex) equal X-MD5-CHECKSUM (400); the trip is stored, 201 {"trip_id"}.
// - Per trip, from the samples: distance = sum of great-circle steps (R 6371 km); events are runs
//   of consecutive samples: speed > 130 km/h (speed162kph if any sample of the run is > 162, else
//   speed130kph), braking/acceleration where speed falls/rises >= 12 km/h per second between two
//   samples; a trip without events gets one "good" event at its last sample.
//   score = max(0, 100 - 10 * (braking + acceleration + speed130kph) - 20 * speed162kph).
// - Trip lists (trips_paginated?count, trip_summaries and v2/trip_summaries?trips_per_page&
//   page_number from 1): the device's trips newest start first, deleted_state "", a message and an
//   event-based message per event (at its first sample; event geometry = the run's samples),
//   score_based_message "Score <s>". Geometry text: "lat,lng" points joined by ';'
//   (TripManagerHelper.processGeometry); simplified_geometry keeps every k-th sample,
//   k = ceil(n / 100), and the last.
// - Profile values are distance-weighted means over the device's trips (plain means if all are 0
//   km): profile_score_history has one entry per trip by end time (score and distance so far, km);
//   distance_in_periods?date=yyyy-MM-dd has one period (effective_period 1) of the trips started
//   since that day (all if no date); latest_rank value = 1 + devices of the same customer group
//   with a higher mean score; GET profile: expert = score, pace = 100 - 10*speed130 - 20*speed162,
//   smoothness = 100 - 10*(braking+acceleration), anticipation = 100 - 10*braking,
//   aggression = 10*acceleration (each per trip, within 0..100), consistency = 100 - (best - worst
//   trip score), ead = distance * 365 / days from first start to last end (at least 1).
//   PUT /api/data merges the JSON object into the device's data and answers it.
// - Third party: POST /api/thirdparty (register, as activate) and /api/reset (email must be
//   registered, 404) take the body as AESInterceptor writes it (Base64 of AES/ECB/PKCS5 with key
//   MD5(account key)[0..16]) and answer subscription_id, authorization_token, customer_group,
//   device_configuration. The account key is a start argument or -Dbackend.accountKey ("").
// - X-MyDrive-App-Token (licence key) is neither issued nor checked. GET /admin/acks, /admin/trips.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntPredicate;
import java.util.function.ToDoubleFunction;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendStandIn implements HttpHandler {

    private static final DateTimeFormatter PROFILE_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+00:00'").withZone(ZoneOffset.UTC);

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String base;
    private final String accountKey;
    private final List<Device> devices = new ArrayList<>();
    private final List<Command> queue = new ArrayList<>();
    private final List<Map<String, Object>> acks = new ArrayList<>();
    private final List<Trip> trips = new ArrayList<>();
    private int nextCommandId = 1;

    static class Device {
        int n;
        String sub, token, tripKey, name, email, group;
        Map<String, Object> data = new LinkedHashMap<>();
    }

    static class Command {
        int id;
        String type;
        Device device;
    }

    static class Event {
        String type;
        int first, last;

        Event(String type, int first, int last) {
            this.type = type;
            this.first = first;
            this.last = last;
        }
    }

    static class Trip {
        String id;
        Device device;
        long start, end;
        double km, score;
        List<double[]> samples = new ArrayList<>(); // time ms, lat, lng, km/h
        List<Event> events = new ArrayList<>();
        JsonObject upload;

        int count(String type) {
            int c = 0;
            for (Event e : events) {
                if (e.type.equals(type)) c++;
            }
            return c;
        }
    }

    static class Answer {
        int status;
        Object body;

        Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private BackendStandIn(int port, String accountKey) throws IOException {
        this.accountKey = accountKey;
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static BackendStandIn start(int port) throws IOException {
        return start(port, System.getProperty("backend.accountKey", ""));
    }

    public static BackendStandIn start(int port, String accountKey) throws IOException {
        return new BackendStandIn(port, accountKey);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, args.length > 1 ? args[1] : System.getProperty("backend.accountKey", ""));
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/api/");
    }

    /** Queues a command for the device with this email or subscription id; -1 if none. */
    public synchronized int queueCommand(String device, String type) {
        for (Device d : devices) {
            if (d.email.equalsIgnoreCase(device) || d.sub.equals(device)) {
                Command c = new Command();
                c.id = nextCommandId++;
                c.type = type;
                c.device = d;
                queue.add(c);
                return c.id;
            }
        }
        return -1;
    }

    /** Recorded acknowledgements: id, type, subscription_id, path, time. */
    public synchronized List<Map<String, Object>> acknowledgements() {
        return new ArrayList<>(acks);
    }

    /** Uploaded trip bodies as received, each with its trip_id and subscription_id added. */
    public synchronized List<JsonObject> trips() {
        List<JsonObject> list = new ArrayList<>();
        for (Trip t : trips) {
            JsonObject o = t.upload.deepCopy();
            o.addProperty("trip_id", t.id);
            o.addProperty("subscription_id", t.device.sub);
            list.add(o);
        }
        return list;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            a = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()),
                    read(ex.getRequestBody()), ex.getRequestHeaders());
        } catch (Exception e) {
            a = err(400, 1, e.toString());
        }
        byte[] out = gson.toJson(a.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(a.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Answer route(String method, String path, Map<String, String> q, byte[] body, Headers h) throws Exception {
        switch (path) {
            case "/admin/command":
                JsonObject o = parse(body);
                int id = queueCommand(o.get("device").getAsString(), o.get("type").getAsString());
                return id < 0 ? err(404, 10, "no such device") : new Answer(200, command(queue.get(queue.size() - 1)));
            case "/admin/acks":
                return new Answer(200, acks);
            case "/admin/trips":
                return new Answer(200, trips());
            case "/api/activate":
                return register(parse(body), false);
            case "/api/thirdparty":
            case "/api/reset":
                JsonObject user = parse(decrypt(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                if (path.equals("/api/thirdparty")) return register(user, true);
                Device known = byEmail(str(user, "email"));
                return known == null ? err(404, 10, "email not registered") : new Answer(200, thirdParty(known));
            case "/api/trips":
                return upload(h, body);
        }
        if (method.equals("POST") && path.startsWith("/api/commands/")) {
            return acknowledge(path);
        }
        Device d = null;
        for (Device x : devices) {
            if (x.token.equals(h.getFirst("Authorization"))) d = x;
        }
        if (d == null) return err(401, 4, "unknown device token");
        if (path.startsWith("/api/config")) return new Answer(200, config(d));
        List<Trip> newest = tripsOf(d, Comparator.comparingLong((Trip t) -> t.start).reversed());
        switch (path) {
            case "/api/heartbeat":
                List<Object> commands = new ArrayList<>();
                for (Command c : queue) {
                    if (c.device == d) commands.add(command(c));
                }
                return new Answer(200, map("client_id", "C" + d.n, "customer_group", d.group, "commands", commands));
            case "/api/trips_paginated":
                return new Answer(200, page(newest, num(q, "count", newest.size()), 1));
            case "/api/trip_summaries":
            case "/api/v2/trip_summaries":
                return new Answer(200, page(newest, num(q, "trips_per_page", newest.size()), num(q, "page_number", 1)));
            case "/api/profile_score_history":
                return new Answer(200, history(d));
            case "/api/distance_in_periods":
                String date = q.get("date");
                long from = date == null || date.isEmpty() ? 0 : LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
                int count = 0;
                double km = 0;
                for (Trip t : newest) {
                    if (t.start >= from) {
                        count++;
                        km += t.km;
                    }
                }
                return new Answer(200, map("date", iso(from == 0 ? System.currentTimeMillis() : from), "distance_in_periods",
                        Arrays.asList(map("effective_period", 1, "count", count, "distance", round(km)))));
            case "/api/latest_rank":
                double mine = mean(tripsOf(d, null), t -> t.score);
                int rank = 1;
                for (Device x : devices) {
                    if (x.group.equals(d.group) && mean(tripsOf(x, null), t -> t.score) > mine) rank++;
                }
                return new Answer(200, map("date", iso(System.currentTimeMillis()), "rankings",
                        Arrays.asList(map("customer_group", d.group, "type", "score", "value", String.valueOf(rank)))));
            case "/api/profile":
                return new Answer(200, profile(d));
            case "/api/data":
                for (Map.Entry<String, JsonElement> e : parse(body).entrySet()) {
                    d.data.put(e.getKey(), e.getValue().getAsString());
                }
                return new Answer(200, d.data);
        }
        return err(404, 10, "no such resource");
    }

    private Answer register(JsonObject user, boolean thirdParty) {
        String email = str(user, "email");
        if (email == null || email.isEmpty()) return err(400, 1, "email missing");
        if (byEmail(email) != null) return err(403, 8, "email already registered");
        Device d = new Device();
        d.n = devices.size() + 1;
        d.sub = UUID.randomUUID().toString();
        d.token = UUID.randomUUID().toString().replace("-", "");
        d.tripKey = UUID.randomUUID().toString().replace("-", "");
        d.name = str(user, "name");
        d.email = email;
        d.group = email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT);
        devices.add(d);
        return new Answer(200, thirdParty ? thirdParty(d) : map("X-MyDrive-SubscriptionID", d.sub,
                "X-MyDrive-DeviceAuthorizationToken", d.token, "Link", base + "/api/config"));
    }

    private Map<String, Object> config(Device d) {
        return map("mydrive_trip_url", base + "/api/trips", "mydrive_trip_key", d.tripKey, "mydrive_host_page", base + "/",
                "mydrive_speed_start", 3.47, "mydrive_speed_stop", 3.47, "mydrive_timeout_start", 5, "mydrive_timeout_stop", 600);
    }

    private Map<String, Object> thirdParty(Device d) {
        Map<String, Object> conf = config(d);
        conf.put("autostart_duration_s", 5.0);
        conf.put("autostart_period_s", 120.0);
        return map("subscription_id", d.sub, "authorization_token", d.token, "customer_group", d.group,
                "device_configuration", conf);
    }

    private Map<String, Object> command(Command c) {
        Map<String, Object> data = map("callback_url", base + "/api/commands/" + c.id);
        if (c.type.equals("config")) data.put("url", base + "/api/config/" + c.id);
        return map("id", c.id, "type", c.type, "data", data);
    }

    private Answer acknowledge(String path) {
        int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        for (Command c : queue) {
            if (c.id == id) {
                queue.remove(c);
                acks.add(map("id", id, "type", c.type, "subscription_id", c.device.sub, "path", path,
                        "time", iso(System.currentTimeMillis())));
                return new Answer(200, map("id", id));
            }
        }
        return err(404, 11, "command not found");
    }

    private Answer upload(Headers h, byte[] body) throws Exception {
        String auth = h.getFirst("Authorization");
        Device d = null;
        if (auth != null && auth.toLowerCase(Locale.ROOT).startsWith("basic ")) {
            String credentials = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            for (Device x : devices) {
                if (credentials.equals(x.tripKey + ":")) d = x;
            }
        }
        if (d == null) return err(401, 4, "trip key not accepted");
        byte[] json;
        try {
            json = read(new GZIPInputStream(new ByteArrayInputStream(body)));
        } catch (IOException e) {
            return err(400, 1, "body is not gzip");
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(json)) {
            md5.append(String.format("%02x", b));
        }
        if (!md5.toString().equalsIgnoreCase(h.getFirst("X-MD5-CHECKSUM"))) return err(400, 1, "MD5 mismatch");
        Trip t = new Trip();
        t.upload = parse(json);
        t.device = d;
        t.id = "trip-" + (trips.size() + 1);
        for (JsonElement e : t.upload.getAsJsonArray("data")) {
            JsonObject s = e.getAsJsonObject();
            t.samples.add(new double[]{Instant.parse(s.get("time").getAsString()).toEpochMilli(),
                    s.get("lat").getAsDouble(), s.get("lng").getAsDouble(), s.get("speed").getAsDouble()});
        }
        List<double[]> s = t.samples;
        t.start = Instant.parse(t.upload.get("ignition_on").getAsString()).toEpochMilli();
        t.end = Instant.parse(t.upload.get("ignition_off").getAsString()).toEpochMilli();
        for (int i = 1; i < s.size(); i++) {
            t.km += distanceKm(s.get(i - 1), s.get(i));
        }
        t.km = round(t.km);
        runs(t, "speed130kph", i -> s.get(i)[3] > 130);
        for (Event e : t.events) {
            for (int i = e.first; i <= e.last; i++) {
                if (s.get(i)[3] > 162) e.type = "speed162kph";
            }
        }
        runs(t, "braking", i -> change(s, i) <= -12);
        runs(t, "acceleration", i -> change(s, i) >= 12);
        if (t.events.isEmpty() && !s.isEmpty()) t.events.add(new Event("good", s.size() - 1, s.size() - 1));
        t.events.sort(Comparator.comparingInt((Event e) -> e.first));
        t.score = Math.max(0, 100 - 10 * (t.count("braking") + t.count("acceleration") + t.count("speed130kph"))
                - 20 * t.count("speed162kph"));
        trips.add(t);
        return new Answer(201, map("trip_id", t.id));
    }

    /** Adds one event per run of consecutive samples that satisfy the rule. */
    private static void runs(Trip t, String type, IntPredicate rule) {
        for (int i = 0; i < t.samples.size(); i++) {
            if (!rule.test(i)) continue;
            int first = i;
            while (i + 1 < t.samples.size() && rule.test(i + 1)) i++;
            t.events.add(new Event(type, first, i));
        }
    }

    /** Speed change in km/h per second from the previous sample, 0 for the first. */
    private static double change(List<double[]> s, int i) {
        double seconds = i == 0 ? 0 : (s.get(i)[0] - s.get(i - 1)[0]) / 1000;
        return seconds <= 0 ? 0 : (s.get(i)[3] - s.get(i - 1)[3]) / seconds;
    }

    private static double distanceKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLng = Math.toRadians(b[2] - a[2]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String geometry(List<double[]> s, int first, int last, int step) {
        StringBuilder g = new StringBuilder();
        for (int i = first; i <= last; i++) {
            if ((i - first) % step != 0 && i != last) continue;
            if (g.length() > 0) g.append(';');
            g.append(String.format(Locale.ROOT, "%.8f,%.8f", s.get(i)[1], s.get(i)[2]));
        }
        return g.toString();
    }

    private List<Object> page(List<Trip> newest, int perPage, int page) {
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(newest.size(), page * perPage); i++) {
            list.add(summary(newest.get(i)));
        }
        return list;
    }

    private Map<String, Object> summary(Trip t) {
        List<double[]> s = t.samples;
        List<Object> messages = new ArrayList<>();
        List<Object> eventMessages = new ArrayList<>();
        for (Event e : t.events) {
            double[] at = s.get(e.first);
            messages.add(map("type", e.type, "lat", at[1], "lng", at[2], "time", iso((long) at[0])));
            boolean good = e.type.equals("good");
            eventMessages.add(map("title", e.type, "code", e.type, "text", e.type + " over " + (e.last - e.first + 1) + " sample(s)",
                    "geometry", geometry(s, e.first, e.last, 1), "severity", good ? 0 : 1, "severity_band", good ? "good" : "bad",
                    "variant", 0, "start_time", iso((long) at[0]), "end_time", iso((long) s.get(e.last)[0])));
        }
        int bad = t.events.size() - t.count("good");
        return map("id", t.id, "deleted_state", "", "start_time", iso(t.start), "end_time", iso(t.end),
                "distance", t.km, "score", t.score,
                "simplified_geometry", s.isEmpty() ? "" : geometry(s, 0, s.size() - 1, (s.size() + 99) / 100),
                "messages", messages, "event_based_messages", eventMessages,
                "score_based_message", map("title", "Score " + (int) t.score, "body", (int) t.score + " points, " + bad + " event(s)"));
    }

    private List<Object> history(Device d) {
        List<Object> list = new ArrayList<>();
        List<Trip> sofar = new ArrayList<>();
        for (Trip t : tripsOf(d, Comparator.comparingLong((Trip x) -> x.end))) {
            sofar.add(t);
            double km = 0;
            for (Trip x : sofar) km += x.km;
            list.add(map("score", mean(sofar, x -> x.score), "profile_end_date", iso(t.end),
                    "distance_in_profile", round(km), "distance_units", "km"));
        }
        return list;
    }

    private Map<String, Object> profile(Device d) {
        List<Trip> ts = tripsOf(d, Comparator.comparingLong((Trip x) -> x.start));
        double km = 0, best = 0, worst = 100;
        long first = Long.MAX_VALUE, last = 0;
        for (Trip t : ts) {
            km += t.km;
            best = Math.max(best, t.score);
            worst = Math.min(worst, t.score);
            first = Math.min(first, t.start);
            last = Math.max(last, t.end);
        }
        double days = ts.isEmpty() ? 1 : Math.max(1, (last - first) / 86400000.0);
        return map("distance", round(km), "ead", round(km * 365 / days), "trip_count", ts.size(),
                "expert", mean(ts, t -> t.score),
                "pace", mean(ts, t -> bound(100 - 10 * t.count("speed130kph") - 20 * t.count("speed162kph"))),
                "smoothness", mean(ts, t -> bound(100 - 10 * (t.count("braking") + t.count("acceleration")))),
                "anticipation", mean(ts, t -> bound(100 - 10 * t.count("braking"))),
                "aggression", mean(ts, t -> bound(10 * t.count("acceleration"))),
                "consistency", ts.isEmpty() ? 0 : 100 - (best - worst),
                "start_date", ts.isEmpty() ? null : PROFILE_DATE.format(Instant.ofEpochMilli(first)),
                "end_date", ts.isEmpty() ? null : PROFILE_DATE.format(Instant.ofEpochMilli(last)));
    }

    /** Distance-weighted mean; a plain mean when all trips are 0 km; 0 without trips. */
    private static double mean(List<Trip> ts, ToDoubleFunction<Trip> f) {
        double sum = 0, weights = 0, plain = 0;
        for (Trip t : ts) {
            sum += f.applyAsDouble(t) * t.km;
            weights += t.km;
            plain += f.applyAsDouble(t);
        }
        return weights > 0 ? sum / weights : ts.isEmpty() ? 0 : plain / ts.size();
    }

    private List<Trip> tripsOf(Device d, Comparator<Trip> order) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : trips) {
            if (t.device == d) list.add(t);
        }
        if (order != null) list.sort(order);
        return list;
    }

    private Device byEmail(String email) {
        for (Device d : devices) {
            if (d.email.equalsIgnoreCase(email)) return d;
        }
        return null;
    }

    private String decrypt(String text) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(accountKey.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static double bound(double v) {
        return Math.max(0, Math.min(100, v));
    }

    private static double round(double km) {
        return Math.round(km * 1000) / 1000.0;
    }

    private static String iso(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    private static Answer err(int status, int code, String message) {
        return new Answer(status, map("error", message, "code", code));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int num(Map<String, String> q, String key, int otherwise) {
        return q.containsKey(key) ? Integer.parseInt(q.get(key)) : otherwise;
    }

    private static JsonObject parse(byte[] json) {
        return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
