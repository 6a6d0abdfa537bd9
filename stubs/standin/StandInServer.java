// Stand-in server (the real backend and the venue's MikroTik hotspot can't be had here). On
// 127.0.0.1 it answers the app's backend under /api/v1 and the hotspot's JSON login page at /login,
// /logout and /status. Users, devices, hotspot sessions and hit counts live in memory; events and
// the banner come from the JSON file named on the command line ("{base}" in it stands for this
// server's address); pictures are served from the media/ folder beside that file.
//
//   java -cp <classpath> standin.StandInServer <port> <events.json>
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer implements HttpHandler {
    public static final int PAGE_SIZE = 5;
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public final String base;
    /** username -> profile (with its password under "password") */
    public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    /** device hash -> username */
    public final Map<String, String> devices = new LinkedHashMap<String, String>();
    /** event id -> views, ad id -> views */
    public final Map<String, Integer> eventHits = new HashMap<String, Integer>();
    public final Map<String, Integer> adHits = new HashMap<String, Integer>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final List<JsonObject> events = new ArrayList<JsonObject>();
    private final JsonObject banner;
    private final File media;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private int nextId = 1;

    private static class Session {
        final String username;
        final long start = System.currentTimeMillis();
        long bytesIn, bytesOut, packetsIn, packetsOut;

        Session(String username) {
            this.username = username;
        }
    }

    public StandInServer(int port, File eventsFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(eventsFile.toPath()), UTF8).replace("{base}", base);
        JsonObject file = new JsonParser().parse(text).getAsJsonObject();
        for (JsonElement e : file.getAsJsonArray("events")) events.add(e.getAsJsonObject());
        Collections.sort(events, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("updated_at").getAsLong(), a.get("updated_at").getAsLong());
            }
        });
        banner = file.has("banner") ? file.getAsJsonObject("banner") : null;
        media = new File(eventsFile.getAbsoluteFile().getParentFile(), "media");
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Ends the user's hotspot session, as the hotspot does when a session times out. */
    public synchronized void endSession(String username) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().username.equals(username)) it.remove();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] request = readAll(ex.getRequestBody());
        byte[] answer;
        String type = "application/json";
        synchronized (this) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/media/")) {
                String name = path.substring(7);
                File f = new File(media, name);
                answer = uploads.containsKey(name) ? uploads.get(name) : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                JsonObject reply = path.startsWith("/api/v1/")
                        ? api(path.substring(8), query, ex.getRequestHeaders().getFirst("Content-Type"), request)
                        : hotspot(path, query, ex.getRemoteAddress().getAddress().getHostAddress());
                answer = gson.toJson(reply).getBytes(UTF8);
            }
            Session s = sessions.get(ex.getRemoteAddress().getAddress().getHostAddress());
            if (s != null) {
                s.bytesIn += answer.length;
                s.bytesOut += request.length + ex.getRequestURI().toString().length();
                s.packetsIn++;
                s.packetsOut++;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, answer.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer);
        out.close();
    }

    private JsonObject hotspot(String path, Map<String, String> query, String ip) {
        JsonObject o = new JsonObject();
        if (path.equals("/login")) {
            // Only the username is checked, and only against known users; a MikroTik hotspot also
            // checks the password.
            String username = query.get("username");
            if (username == null || !users.containsKey(username)) {
                o.addProperty("error", "invalid username or password");
                return o;
            }
            endSession(username);
            sessions.put(ip, new Session(username));
        } else if (path.equals("/logout")) {
            sessions.remove(ip);
        } else if (!path.equals("/status")) {
            o.addProperty("error", "not found");
            return o;
        }
        Session s = sessions.get(ip);
        o.addProperty("logged_in", s != null ? "yes" : "no");
        if (s != null) {
            long seconds = (System.currentTimeMillis() - s.start) / 1000;
            o.addProperty("username", s.username);
            o.addProperty("ip", ip);
            o.addProperty("bytes_in", String.valueOf(s.bytesIn));
            o.addProperty("bytes_in_nice", nice(s.bytesIn));
            o.addProperty("bytes_out", String.valueOf(s.bytesOut));
            o.addProperty("bytes_out_nice", nice(s.bytesOut));
            o.addProperty("packets_in", String.valueOf(s.packetsIn));
            o.addProperty("packets_out", String.valueOf(s.packetsOut));
            // Minutes don't roll into hours, so 3725 seconds reads "62m5s", where a MikroTik
            // hotspot shows "1h2m5s".
            o.addProperty("uptime", (seconds >= 60 ? seconds / 60 + "m" : "") + seconds % 60 + "s");
        }
        return o;
    }

    private static String nice(long bytes) {
        return bytes < 1024 ? bytes + " B" : String.format("%.1f KiB", bytes / 1024.0);
    }

    private JsonObject api(String path, Map<String, String> query, String contentType, byte[] body) {
        Map<String, byte[]> parts = contentType != null && contentType.startsWith("multipart/form-data")
                ? multipart(contentType, body) : null;
        Map<String, String> p = parts == null ? form(new String(body, UTF8)) : text(parts);
        String[] seg = path.split("/");
        if (path.equals("login")) {
            JsonObject user = users.get(p.get("username"));
            if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                return reply("401", "Wrong username or password", null);
            }
            return reply("200", "OK", profile(user));
        } else if (path.equals("register")) {
            for (String k : new String[]{"name", "email", "password", "birthday", "gender"}) {
                if (p.get(k) == null || p.get(k).isEmpty()) return reply("400", "Incomplete data", null);
            }
            if (users.containsKey(p.get("email"))) return reply("409", "Email is already registered", null);
            JsonObject user = new JsonObject();
            user.addProperty("id", nextId++);
            user.addProperty("username", p.get("email"));
            user.addProperty("email", p.get("email"));
            setName(user, p.get("name"));
            user.addProperty("birthday", p.get("birthday"));
            user.addProperty("gender", p.get("gender"));
            user.addProperty("password", p.get("password"));
            users.put(p.get("email"), user);
            return reply("201", "Created", profile(user));
        } else if (path.equals("forgot")) {
            return users.containsKey(p.get("username"))
                    ? reply("200", "We've sent you an email", null)
                    : reply("404", "Email is not registered", null);
        } else if (seg[0].equals("user") && seg.length == 2) {
            JsonObject user = users.get(seg[1]);
            if (user == null) return reply("404", "User not found", null);
            if (!"PUT".equals(query.get("_method"))) return reply("200", "OK", profile(user));
            return updateUser(user, p, parts);
        } else if (path.equals("device")) {
            if (!"DELETE".equals(query.get("_method"))) {
                devices.put(p.get("hash"), p.get("username"));
                return reply("201", "Created", null);
            }
            return devices.remove(p.get("hash")) != null
                    ? reply("204", "Deleted", null) : reply("404", "Device not found", null);
        } else if (path.equals("events")) {
            JsonArray page = new JsonArray();
            String before = query.get("timestamp");
            for (JsonObject e : events) {
                if (page.size() < PAGE_SIZE && (before == null
                        || e.get("updated_at").getAsLong() < Long.parseLong(before))) page.add(e);
            }
            return reply("200", "OK", page);
        } else if (seg[0].equals("events") && seg.length == 2) {
            for (JsonObject e : events) {
                if (e.get("id").getAsString().equals(seg[1])) {
                    eventHits.put(seg[1], eventHits.containsKey(seg[1]) ? eventHits.get(seg[1]) + 1 : 1);
                    return reply("200", "OK", e);
                }
            }
            return reply("404", "Event not found", null);
        } else if (path.equals("banner")) {
            return banner != null ? reply("200", "OK", banner) : reply("404", "No banner", null);
        } else if (seg[0].equals("ad") && seg.length == 2) {
            adHits.put(seg[1], adHits.containsKey(seg[1]) ? adHits.get(seg[1]) + 1 : 1);
            JsonObject hit = new JsonObject();
            hit.addProperty("id", adHits.get(seg[1]));
            hit.addProperty("ads_id", seg[1]);
            hit.addProperty("username", query.get("username"));
            return reply("201", "Created", hit);
        }
        return reply("404", "Not found", null);
    }

    private JsonObject updateUser(JsonObject user, Map<String, String> p, Map<String, byte[]> parts) {
        if (p.containsKey("new_password")) {
            if (!user.get("password").getAsString().equals(p.get("current_password"))) {
                return reply("400", "Current password is wrong", null);
            }
            user.addProperty("password", p.get("new_password"));
            return reply("200", "OK", profile(user));
        }
        String newName = p.get("username");
        if (newName != null) {
            if (users.containsKey(newName)) return reply("409", "Email is already registered", null);
            users.remove(user.get("username").getAsString());
            for (Map.Entry<String, String> d : devices.entrySet()) {
                if (d.getValue().equals(user.get("username").getAsString())) d.setValue(newName);
            }
            user.addProperty("username", newName);
            user.addProperty("email", newName);
            users.put(newName, user);
        }
        if (p.get("fullname") != null) setName(user, p.get("fullname"));
        if (p.get("birthday") != null) user.addProperty("birthday", p.get("birthday"));
        if (p.get("gender") != null) user.addProperty("gender", p.get("gender"));
        if (parts != null && parts.get("image") != null) {
            String name = "user" + user.get("id").getAsString() + "-" + (uploads.size() + 1) + ".jpg";
            uploads.put(name, parts.get("image"));
            user.addProperty("image", base + "/media/" + name);
        }
        return reply("200", "OK", profile(user));
    }

    private static void setName(JsonObject user, String fullName) {
        String name = fullName.trim();
        int space = name.indexOf(' ');
        user.addProperty("firstname", space < 0 ? name : name.substring(0, space));
        user.addProperty("lastname", space < 0 ? "" : name.substring(space + 1).trim());
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password")) copy.add(e.getKey(), e.getValue());
        }
        return copy;
    }

    private static JsonObject reply(String code, String message, JsonElement data) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        if (data != null) o.add("data", data);
        return o;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) return map;
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }

    /** Parts of a multipart/form-data body by name; bodies kept as bytes. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, LATIN1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            parts.put(name, value.getBytes(LATIN1));
        }
        return parts;
    }

    private static Map<String, String> text(Map<String, byte[]> parts) {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            if (!e.getKey().equals("image")) map.put(e.getKey(), new String(e.getValue(), UTF8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("Stand-in server on " + s.base);
    }
}
