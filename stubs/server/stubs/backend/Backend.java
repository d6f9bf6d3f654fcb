/*
 * Stand-in for the app's backend: the own server (app.example:8080, app.example:80) and the media
 * hosts (media.example, media-cdn.example, learning.example on :80), which stubs/hosts maps to
 * 127.0.0.1. It answers from a catalogue data file (stubs/data/catalogue.json: navs, videos,
 * trainVideos, statics, favourites, popConfig, questionnaire) and keeps what the app sends
 * (favourites, labels, playlists, play/download and other records) in memory; later queries answer
 * from that.
 * Requests are routed by name: the `method` parameter on /boku/remote, else the last path segment,
 * whatever the base (/boku/bokuData/, /boku/bokuRecords/, ...). Any *.png/*.jpg is a plain
 * placeholder picture drawn per request; any *.html (and the forgotten-password page) is a plain page that
 * answers HtmlActiviy's Back (BackClick) by closing; a file under /video/ or
 * /boku/video/ (the videos the app plays and downloads) is 64 KiB of bytes made from its path. Other names under /boku/ are
 * kept as records and answered {"result":1}.
 * Start: java -cp <classes>:<gson> stubs.backend.Backend [dataFile]   (as root for port 80)
 * Settings: -Dbackend.ports=8080,80 (ports to listen on), -Dbackend.data=stubs/data/catalogue.json.
 * Test hooks: POST /stub/addVideo with a video as JSON, or addVideo(...); GET /stub/records[?name=]
 * lists what the app sent. Add a route with one line in the constructor.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    /** One request's reply: params are the query and form fields, body the raw request body. */
    interface Route { Object reply(Map<String, String> params, String body); }

    private static Backend running;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
    private final JsonObject data;
    private final JsonArray records = new JsonArray();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    Backend(String dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        // One line per route. Reply keys are the Gson field names of the app's Models, TrainModel,
        // NavModel, VideoModel, FavVideolListResponse and AnswerModel.
        route("queryPopConfigResult", (p, b) -> ok("data", data.get("popConfig")));
        route("video.sync", (p, b) -> ok("data", catalogue(since(p))));
        route("statics.sync", (p, b) -> ok("data", object("videoStatics", data.get("statics"))));
        route("refreshAll", (p, b) -> ok("videoList", changed(data.getAsJsonArray("videos"), since(p))));
        route("getTrainVideoRecords", (p, b) -> ok("videoList", changed(data.getAsJsonArray("trainVideos"), since(p))));
        route("queryUserFavorRecords", (p, b) -> ok("favorRecordsModelList", favourites(p.getOrDefault("ada", ""))));
        route("insertFavorRecords", (p, b) -> saveFavourite(p));
        route("insertViewRecords", (p, b) -> count(p, "playCount"));
        route("insertDownRecords", (p, b) -> count(p, "downloadCount"));
        route("queryQuestionnaire", (p, b) -> ok("data", data.get("questionnaire")));
        route("queryLiveInfo", (p, b) -> liveRoom(p.getOrDefault("video_id", "")));
        route("queryMyLabelRecords", (p, b) -> ok("myLabelRecordsList", labels(p)));
        route("queryPlayListRecords", (p, b) -> ok("playlistList", playlists(p.getOrDefault("ada", ""), null)));
        route("queryPlayListDetailRecords", (p, b) -> ok("playlistDetailList", playlists(p.getOrDefault("ada", ""), p.getOrDefault("playlist_name", ""))));
        route("live_ststc", (p, b) -> ok());
        route("generateBindingRecords", (p, b) -> ok());
        route("feedback.send", (p, b) -> p.getOrDefault("content", "").isBlank() ? object("result", gson.toJsonTree(0)) : ok());
        route("/stub/addVideo", (p, b) -> addVideo(JsonParser.parseString(b).getAsJsonObject()));
        route("/stub/records", (p, b) -> records(p.get("name")));
    }

    public void route(String name, Route route) { routes.put(name, route); }

    public static Backend start() {
        return start(System.getProperty("backend.data", "stubs/data/catalogue.json"));
    }

    /** Starts the stand-in once; later calls return the running one. */
    public static synchronized Backend start(String dataFile) {
        if (running != null) return running;
        Backend backend = null;
        try {
            backend = new Backend(dataFile);
            for (String port : System.getProperty("backend.ports", "8080,80").split(",")) {
                HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("stubs.ip", "127.0.0.1"), Integer.parseInt(port.trim())), 0);
                server.createContext("/", backend::handle);
                server.setExecutor(backend.pool);
                server.start();
                backend.servers.add(server);
            }
            return running = backend;
        } catch (IOException e) {
            if (backend != null) backend.servers.forEach(s -> s.stop(0));
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.servers.forEach(s -> s.stop(0));
        running.pool.shutdownNow();
        running = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? args[0] : System.getProperty("backend.data", "stubs/data/catalogue.json"));
        System.out.println("backend listening on 127.0.0.1:" + System.getProperty("backend.ports", "8080,80"));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) params.putAll(params(body));
            String name = path.startsWith("/stub/") ? path : path.endsWith("/remote") && params.containsKey("method")
                    ? params.get("method") : path.substring(path.lastIndexOf('/') + 1);
            if (name.matches("(?i).*\\.(png|jpe?g)")) {
                send(ex, 200, "image/png", png(path));
            } else if (name.endsWith(".html") || name.equals("forgetpassword")) {
                send(ex, 200, "text/html;charset=UTF-8", ("<html><body><h3>" + path + "</h3><script>function BackClick() { BokuApp.closePage(); }</script></body></html>").getBytes(UTF_8));
            } else if (path.startsWith("/video/") || path.startsWith("/boku/video/")) {
                send(ex, 200, "application/octet-stream", media(path));
            } else if (routes.containsKey(name) || path.startsWith("/boku")) {
                Object reply;
                synchronized (this) {
                    if (!name.startsWith("/stub/")) records.add(record(name, params));
                    Route route = routes.get(name);
                    reply = route == null ? ok() : route.reply(params, body);
                }
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Adds a video to the catalogue, changed now, so the next sync or pull-to-refresh brings it. */
    public synchronized JsonObject addVideo(JsonObject video) {
        JsonArray videos = data.getAsJsonArray("videos");
        long now = System.currentTimeMillis();
        int id = 0;
        for (JsonElement v : videos) id = Math.max(id, v.getAsJsonObject().get("videoId").getAsInt());
        for (JsonElement v : data.getAsJsonArray("trainVideos")) id = Math.max(id, v.getAsJsonObject().get("videoId").getAsInt());
        if (!video.has("videoId")) video.addProperty("videoId", id + 1);
        String upload = "sample" + video.get("videoId").getAsInt();
        Object[] defaults = {"title", upload, "titleUpload", upload, "type", 0, "valid", 1, "detail", "", "tags", "",
                "sign", 3, "webUrl", "", "shootDate", now, "picDate", now, "createDate", now};
        for (int i = 0; i < defaults.length; i += 2) {
            if (!video.has((String) defaults[i])) video.add((String) defaults[i], gson.toJsonTree(defaults[i + 1]));
        }
        video.addProperty("modify_date", now);
        videos.add(video);
        return video;
    }

    /** What the app has sent so far, each {"name":..., params...}; only those of one name if given. */
    public synchronized JsonArray records(String name) {
        JsonArray list = new JsonArray();
        for (JsonElement r : records) {
            if (name == null || name.equals(r.getAsJsonObject().get("name").getAsString())) list.add(r);
        }
        return list;
    }

    /** The sync's reply data: navs by level and videos changed after the given time. */
    private JsonObject catalogue(long since) {
        Map<Long, JsonObject> byId = new HashMap<>();
        for (JsonElement n : data.getAsJsonArray("navs")) byId.put(n.getAsJsonObject().get("navId").getAsLong(), n.getAsJsonObject());
        JsonArray[] levels = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (JsonElement n : changed(data.getAsJsonArray("navs"), since)) {
            int level = 0;
            for (JsonObject p = n.getAsJsonObject(); p.get("parent_id").getAsLong() != 0 && level < 2; level++) {
                p = byId.get(p.get("parent_id").getAsLong());
            }
            levels[level].add(n);
        }
        JsonObject result = object("firstNavigationList", levels[0]);
        result.add("secondNavigationList", levels[1]);
        result.add("thirdNavigationList", levels[2]);
        result.add("video", changed(data.getAsJsonArray("videos"), since));
        return result;
    }

    private static JsonArray changed(JsonArray list, long since) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) if (e.getAsJsonObject().get("modify_date").getAsLong() > since) out.add(e);
        return out;
    }

    private JsonArray favourites(String ada) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("favourites")) {
            JsonObject fav = e.getAsJsonObject();
            // The app's records reach here without ada (its key is blank), so those count for any user.
            String owner = fav.get("ada").getAsString();
            if (owner.isEmpty() || owner.equals(ada)) {
                JsonObject copy = fav.deepCopy();
                copy.addProperty("ada", ada);
                out.add(copy);
            }
        }
        return out;
    }

    private JsonObject saveFavourite(Map<String, String> p) {
        String ada = p.getOrDefault("ada", ""), videoId = p.getOrDefault("video_id", "");
        JsonArray favs = data.getAsJsonArray("favourites");
        for (int i = favs.size() - 1; i >= 0; i--) {
            JsonObject f = favs.get(i).getAsJsonObject();
            if (f.get("video_id").getAsString().equals(videoId) && f.get("ada").getAsString().equals(ada)) favs.remove(i);
        }
        if ("0".equals(p.get("operation_type"))) {
            JsonObject fav = object("video_id", gson.toJsonTree(videoId));
            fav.addProperty("ada", ada);
            fav.addProperty("operation_type", 0);
            fav.addProperty("local_time", new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()));
            favs.add(fav);
        }
        return ok();
    }

    /** Counts a play or download of video_id into the statics that statics.sync returns. */
    private JsonObject count(Map<String, String> p, String counter) {
        JsonArray statics = data.getAsJsonArray("statics");
        JsonObject entry = null;
        for (JsonElement e : statics) {
            if (e.getAsJsonObject().get("videoId").getAsString().equals(p.get("video_id"))) entry = e.getAsJsonObject();
        }
        if (entry == null && p.get("video_id") != null && p.get("video_id").matches("\\d+")) {
            entry = object("videoId", gson.toJsonTree(Long.parseLong(p.get("video_id"))));
            for (String key : new String[]{"searchCount", "playCount", "downloadCount"}) entry.addProperty(key, 0);
            statics.add(entry);
        }
        if (entry != null) entry.addProperty(counter, entry.get(counter).getAsInt() + 1);
        return ok();
    }

    /** The room of a live video (type 2) as OnLiveModel's data; for any other id result 0, no data. */
    private JsonObject liveRoom(String videoId) {
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("videoId").getAsString().equals(videoId) && v.get("type").getAsInt() == 2) {
                JsonObject room = object("id", v.get("videoId"));
                room.add("title", v.get("title"));
                room.add("weburl", v.get("webUrl"));
                return ok("data", room);
            }
        }
        return object("result", gson.toJsonTree(0));
    }

    /**
     * A video's labels, replayed from the insertMyLabelRecords / deleteMyLabelRecords records
     * the app sent; an insert that came without ada (its key is blank) counts for any user.
     */
    private JsonArray labels(Map<String, String> p) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            String name = r.get("name").getAsString(), ada = r.has("ada") ? r.get("ada").getAsString() : "";
            if (!name.endsWith("MyLabelRecords") || !r.has("video_id") || !r.has("label_str")
                    || !r.get("video_id").getAsString().equals(p.get("video_id"))
                    || !(ada.isEmpty() || ada.equals(p.getOrDefault("ada", "")))) continue;
            String label = r.get("label_str").getAsString();
            if (name.equals("deleteMyLabelRecords")) names.remove(label);
            else if (name.equals("insertMyLabelRecords") && !names.contains(label)) names.add(label);
        }
        JsonArray out = new JsonArray();
        for (String label : names) out.add(object("label_str", gson.toJsonTree(label)));
        return out;
    }

    /**
     * The user's playlists, or with a list name that list's videos by sequence, replayed from
     * the playlist records that the app sent (insert, rename, delete of lists; play mode;
     * insert, delete and reorder of videos). A record that came without ada (its key is blank)
     * counts for any user.
     */
    private JsonArray playlists(String ada, String list) {
        Map<String, JsonObject> lists = new LinkedHashMap<>();
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            String owner = text(r, "ada"), name = text(r, "playlist_name");
            if (!owner.isEmpty() && !owner.equals(ada)) continue;
            switch (text(r, "name")) {
                case "insertPlayListRecords":
                    if (!lists.containsKey(name)) lists.put(name, entry(r, ada, "playlist_name", "play_mode", "list_sequence", "mac_url", "local_time"));
                    break;
                case "renameplaylist":
                    String newName = text(r, "new_name");
                    if (!lists.containsKey(name) || lists.containsKey(newName)) break;
                    lists.put(newName, lists.remove(name));
                    lists.get(newName).addProperty("playlist_name", newName);
                    for (JsonObject v : videos) if (text(v, "playlist_name").equals(name)) v.addProperty("playlist_name", newName);
                    break;
                case "volumeDeleteplaylistRecords":
                    for (String n : name.split("\\|")) {
                        lists.remove(n);
                        videos.removeIf(v -> text(v, "playlist_name").equals(n));
                    }
                    break;
                case "changePlayMode":
                    if (lists.containsKey(name)) lists.get(name).addProperty("play_mode", text(r, "play_mode"));
                    break;
                case "insertPlayListDetailRecords":
                    if (videosOf(videos, name).stream().noneMatch(v -> text(v, "video_id").equals(text(r, "video_id")))) {
                        JsonObject v = entry(r, ada, "playlist_name", "video_name", "video_id", "video_format", "video_sequence", "mac_url", "local_time");
                        v.addProperty("server_time", new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()));
                        v.addProperty("isdelete", 0);
                        videos.add(v);
                    }
                    break;
                case "volumeDeleteVideoInPlaylist":
                    List<String> ids = List.of(text(r, "video_id").split("\\|"));
                    videos.removeIf(v -> text(v, "playlist_name").equals(name) && ids.contains(text(v, "video_id")));
                    break;
                case "changeViodeSequence":
                    // The video takes the place of the one at sequence `last`; the others shift by
                    // one and the list keeps its set of sequence numbers.
                    List<JsonObject> in = videosOf(videos, name);
                    List<String> sequences = new ArrayList<>();
                    JsonObject moved = null;
                    int to = -1;
                    for (int i = 0; i < in.size(); i++) {
                        sequences.add(text(in.get(i), "video_sequence"));
                        if (text(in.get(i), "video_id").equals(text(r, "video_id"))) moved = in.get(i);
                        if (sequences.get(i).equals(text(r, "last"))) to = i;
                    }
                    if (moved == null || to < 0) break;
                    in.remove(moved);
                    in.add(to, moved);
                    for (int i = 0; i < in.size(); i++) in.get(i).addProperty("video_sequence", sequences.get(i));
                    break;
                default:
                    break;
            }
        }
        JsonArray out = new JsonArray();
        (list == null ? new ArrayList<>(lists.values()) : videosOf(videos, list)).forEach(out::add);
        return out;
    }

    /** One list's videos, by their sequence number. */
    private static List<JsonObject> videosOf(List<JsonObject> videos, String list) {
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject v : videos) if (text(v, "playlist_name").equals(list)) in.add(v);
        in.sort(java.util.Comparator.comparingLong(v -> text(v, "video_sequence").matches("\\d+") ? Long.parseLong(text(v, "video_sequence")) : 0));
        return in;
    }

    /** The given fields of a record, for the user who asks; operation_type as a number. */
    private static JsonObject entry(JsonObject record, String ada, String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("ada", ada);
        for (String k : keys) o.addProperty(k, text(record, k));
        o.addProperty("operation_type", text(record, "operation_type").matches("\\d+") ? Integer.parseInt(text(record, "operation_type")) : 0);
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A video or audio file: 64 KiB of bytes made from its path (the quality suffix is part of the name). */
    static byte[] media(String path) {
        byte[] file = new byte[64 * 1024];
        new java.util.Random(path.hashCode()).nextBytes(file);
        return file;
    }

    private static long since(Map<String, String> p) {
        String date = p.getOrDefault("date", "0");
        return date.matches("-?\\d+") ? Long.parseLong(date) : 0;
    }

    private JsonObject ok() {
        return object("result", gson.toJsonTree(1));
    }

    private JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject record(String name, Map<String, String> params) {
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        params.forEach(r::addProperty);
        return r;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A solid-colour PNG: icons 96x96, small list pictures (ns) 320x180, others 640x360. */
    static byte[] png(String path) throws IOException {
        int w = path.contains("/icon/") ? 96 : path.contains("/ns") ? 320 : 640, h = w == 96 ? 96 : w * 9 / 16;
        int[] palette = {0x3F6FB5, 0x4E9A5B, 0xC0703A, 0x8A5BB0, 0x2E8C8C, 0xB5485A};
        int rgb = palette[Math.floorMod(path.hashCode(), palette.length)];
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w); d.writeInt(h); d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(body);
        d.writeInt(body.length);
        d.write(type.getBytes(UTF_8));
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
