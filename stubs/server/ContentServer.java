// Stand-in for the app's own content server, which can't be had: a small working replacement on
// the JDK's com.sun.net.httpserver, serving from the data files in a data directory (see
// stubs/server/data/README.md). It answers the app's three APIs:
//   the JSON API under /1/: com.sm.sfjtp.api.ApiModule's calls, replies {"code":0,"msg":"..","data":..};
//   the Application's update check (/1/update) and remote settings (/1/settings), bare JSON;
//   the Retrofit API (com.sm.api.ApiService) at /track/get, same reply shape;
//   the form-post API (com.sm.net.HttpActions + APIAnalysis) under /legacy/, replies
//   {"success":..,"error":"..","result":..}.
// The last two are answered under /1/ as well (/1/track/get, /1/legacy/...).
// Data files are read on each request, so edits to a data directory show at once. What is posted
// (tab requests, score feedback, hot-search reports, legacy feedback and score requests) is kept
// in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    /** Number of tracks in the "recently updated" section. */
    static final int RECENT_COUNT = 3;

    private final HttpServer http;
    private final ExecutorService pool;
    private final File dataDir;
    private final List<Map<String, Object>> kept = new ArrayList<>();

    private ContentServer(HttpServer http, ExecutorService pool, File dataDir) {
        this.http = http;
        this.pool = pool;
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. What is posted is kept in memory. */
    public static ContentServer start(int port, File dataDir) throws IOException {
        if (!new File(dataDir, "tracks.json").isFile()) {
            throw new IOException("no tracks.json in " + dataDir);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        ContentServer server = new ContentServer(http, pool, dataDir);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ : the base of the Retrofit and form-post APIs. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The value for SPModule's rest domain: the base of the JSON API. */
    public String getRestDomain() {
        return getBaseUrl() + "1/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What was posted of one kind (null: every kind), oldest first; each map has kind, time and the posted fields. */
    public synchronized List<Map<String, Object>> kept(String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : kept) {
            if (kind == null || kind.equals(item.get("kind"))) {
                out.add(new LinkedHashMap<>(item));
            }
        }
        return out;
    }

    private synchronized void keep(String kind, Map<String, Object> fields) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("kind", kind);
        item.put("time", System.currentTimeMillis());
        item.putAll(fields);
        kept.add(item);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The Retrofit and form-post APIs are also answered under the JSON API's /1/, so one
            // base setting (the rest domain) can serve all three.
            if (path.startsWith("/1/legacy/") || path.equals("/1/track/get")) {
                path = path.substring(2);
            }
            Map<String, String> params = params(ex);
            if (path.startsWith("/legacy/")) {
                legacy(ex, path.substring("/legacy/".length()), params);
                return;
            }
            switch (path) {
                case "/1/track/query":
                    sendResult(ex, 0, "ok", queryTracks(ex, params.get("keywords")));
                    return;
                case "/1/recommend":
                    sendResult(ex, 0, "ok", recommend(ex));
                    return;
                case "/1/hotsearch/report":
                    hotSearchReport(ex, params);
                    return;
                case "/1/tabrequest":
                    tabRequest(ex, params);
                    return;
                case "/1/feedback":
                    scoreFeedback(ex, params);
                    return;
                case "/1/update":
                    checkUpdate(ex, params);
                    return;
                case "/1/settings":
                    send(ex, 200, "application/json; charset=utf-8", Json.write(readJson("settings.json")).getBytes(StandardCharsets.UTF_8));
                    return;
                case "/track/get":
                    sendResult(ex, 0, "ok", retrofitTrackList(ex));
                    return;
                default:
                    break;
            }
            if (path.startsWith("/1/track/download/")) {
                downloadTrack(ex, path.substring("/1/track/download/".length()));
            } else if (path.startsWith("/static/") || path.startsWith("/1/static/")) {
                sendFile(ex, new File(dataDir, "pages"), path.substring(path.lastIndexOf('/') + 1), "text/html; charset=utf-8");
            } else if (path.startsWith("/files/apk/")) {
                sendFile(ex, new File(dataDir, "apk"), path.substring("/files/apk/".length()), "application/vnd.android.package-archive");
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such route: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the reply had already begun
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- JSON API (/1/)

    private List<Object> queryTracks(HttpExchange ex, String keywords) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : matching(keywords)) {
            out.add(appTrack(ex, t));
        }
        return out;
    }

    /**
     * Tracks whose name, alias or author contain every blank-separated word of keywords (case
     * ignored). Blank keywords match nothing.
     */
    private List<Map<String, Object>> matching(String keywords) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        if (keywords == null || keywords.isBlank()) {
            return out;
        }
        String[] words = keywords.trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (Map<String, Object> t : tracks()) {
            String text = (str(t.get("name")) + "\n" + str(t.get("alias")) + "\n" + str(t.get("author"))).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * SvrRecommend: the hot searches not reported as spam, the tracks of each section (tc, solo,
     * zt) newest first, and the RECENT_COUNT most recently updated tracks.
     */
    private Map<String, Object> recommend(HttpExchange ex) throws IOException {
        List<String> reported = new ArrayList<>();
        for (Map<String, Object> r : kept("hotsearch-report")) {
            reported.add(str(r.get("keywords")).trim());
        }
        List<Object> hot = new ArrayList<>();
        for (String word : hotSearches()) {
            if (!reported.contains(word)) {
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("keywords", word);
                hot.add(h);
            }
        }
        List<Map<String, Object>> byDate = new ArrayList<>(tracks());
        byDate.sort(Comparator.comparing((Map<String, Object> t) -> str(t.get("updated"))).reversed());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("hotSearch", hot);
        List<Object> tc = new ArrayList<>(), solo = new ArrayList<>(), zt = new ArrayList<>(), recent = new ArrayList<>();
        for (Map<String, Object> t : byDate) {
            String section = str(t.get("section"));
            List<Object> target = "tc".equals(section) ? tc : "solo".equals(section) ? solo : "zt".equals(section) ? zt : null;
            if (target != null) {
                target.add(appTrack(ex, t));
            }
            if (recent.size() < RECENT_COUNT) {
                recent.add(appTrack(ex, t));
            }
        }
        out.put("tcTracks", tc);
        out.put("soloTracks", solo);
        out.put("ztTracks", zt);
        out.put("recentlyUpdated", recent);
        return out;
    }

    /** Keeps the report; data is true when the word was on the hot list (it is then left out of it). */
    private void hotSearchReport(HttpExchange ex, Map<String, String> p) throws IOException {
        String word = str(p.get("keywords")).trim();
        if (word.isEmpty()) {
            sendResult(ex, 1, "keywords required", false);
            return;
        }
        boolean listed = hotSearches().contains(word);
        for (Map<String, Object> r : kept("hotsearch-report")) {
            listed &= !word.equals(str(r.get("keywords")).trim());
        }
        keep("hotsearch-report", fields(p, "keywords"));
        sendResult(ex, 0, listed ? "reported" : "not a hot search", listed);
    }

    private void tabRequest(HttpExchange ex, Map<String, String> p) throws IOException {
        if (str(p.get("name")).isBlank()) {
            sendResult(ex, 1, "name required", false);
            return;
        }
        keep("tabrequest", fields(p, "name", "author", "comment", "email"));
        sendResult(ex, 0, "ok", true);
    }

    /** type must be 0..2, and a report needs a track id or a description. */
    private void scoreFeedback(HttpExchange ex, Map<String, String> p) throws IOException {
        int type;
        try {
            type = Integer.parseInt(str(p.get("type")));
        } catch (NumberFormatException e) {
            type = -1;
        }
        if (type < 0 || type > 2) {
            sendResult(ex, 1, "type must be 0, 1 or 2", false);
            return;
        }
        if (str(p.get("id")).isBlank() && str(p.get("discri")).isBlank()) {
            sendResult(ex, 1, "id or discri required", false);
            return;
        }
        Map<String, Object> f = fields(p, "id", "discri");
        f.put("type", type);
        keep("feedback", f);
        sendResult(ex, 0, "ok", true);
    }

    /**
     * The latest release from update.json as the app's UpdateInfo (bare, no envelope): the app
     * compares its own version with prodVersionCode; hasUpdate says whether the release is newer
     * than the versionCode sent. No versionCode: HTTP 400.
     */
    private void checkUpdate(HttpExchange ex, Map<String, String> p) throws IOException {
        int sent;
        try {
            sent = Integer.parseInt(str(p.get("versionCode")).trim());
        } catch (NumberFormatException e) {
            send(ex, 400, "text/plain; charset=utf-8", "versionCode required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> u = readJson("update.json");
        Map<String, Object> data = new LinkedHashMap<>();
        File apk = new File(new File(dataDir, "apk"), str(u.get("apk")));
        data.put("apkUrl", base(ex) + "files/apk/" + str(u.get("apk")));
        data.put("fileSize", apk.isFile() ? apk.length() : 0);
        data.put("prodVersionCode", u.get("prodVersionCode"));
        data.put("prodVersionName", u.get("prodVersionName"));
        data.put("updateLog", u.get("updateLog"));
        data.put("forceUpdate", Boolean.TRUE.equals(u.get("forceUpdate")));
        data.put("onlyRemind", u.get("onlyRemind"));
        data.put("hasUpdate", num(u.get("prodVersionCode")) > sent);
        send(ex, 200, "application/json; charset=utf-8", Json.write(data).getBytes(StandardCharsets.UTF_8));
    }

    /** The track's score folder (info.json and assets/) zipped, entries at the zip root. */
    private void downloadTrack(HttpExchange ex, String id) throws IOException {
        Map<String, Object> track = trackById(id);
        File folder = track == null ? null : scoreFolder(track);
        if (folder == null || !new File(folder, "info.json").isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such track: " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, new File(folder, "info.json"), "info.json");
            File[] assets = new File(folder, "assets").listFiles();
            if (assets != null) {
                Arrays.sort(assets);
                for (File f : assets) {
                    addToZip(zip, f, "assets/" + f.getName());
                }
            }
        }
        send(ex, 200, "application/zip", bytes.toByteArray());
    }

    private static void addToZip(ZipOutputStream zip, File f, String name) throws IOException {
        if (!f.isFile()) {
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        zip.write(Files.readAllBytes(f.toPath()));
        zip.closeEntry();
    }

    /**
     * A track as the app's bean.track.TrackInfo reads it. fileURL is this server's download route
     * (host as the client addressed it); hasBz/hasYs say whether the score folder holds the
     * accompaniment (info.json "bz") and the demo recording ("sf").
     */
    private Map<String, Object> appTrack(HttpExchange ex, Map<String, Object> t) throws IOException {
        Map<String, Object> info = trackFileInfo(t);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", t.get("id"));
        out.put("name", t.get("name"));
        out.put("alias", str(t.get("alias")));
        out.put("author", t.get("author"));
        out.put("type", t.get("type"));
        out.put("fileURL", base(ex) + "1/track/download/" + t.get("id"));
        out.put("hasBz", hasAsset(t, info, "bz"));
        out.put("hasYs", hasAsset(t, info, "sf"));
        return out;
    }

    // ---------------------------------------------------------------- Retrofit API (/track/get)

    /** BaseResult data of com.sm.pojo.TrackInfo: trackname, url, author, bz, ys (0/1). */
    private List<Object> retrofitTrackList(HttpExchange ex) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : tracks()) {
            Map<String, Object> info = trackFileInfo(t);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("trackname", t.get("name"));
            o.put("url", base(ex) + "1/track/download/" + t.get("id"));
            o.put("author", t.get("author"));
            o.put("bz", hasAsset(t, info, "bz") ? 1 : 0);
            o.put("ys", hasAsset(t, info, "sf") ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- oldest API (/legacy/)

    private void legacy(HttpExchange ex, String route, Map<String, String> p) throws IOException {
        switch (route) {
            case "checkUpdate": {
                int sent;
                try {
                    sent = Integer.parseInt(str(p.get("versionCode")).trim());
                } catch (NumberFormatException e) {
                    sendLegacy(ex, false, "versionCode required", null);
                    return;
                }
                Map<String, Object> u = readJson("update.json");
                if (num(u.get("prodVersionCode")) <= sent) {
                    sendLegacy(ex, false, "已经是最新版本", null);
                    return;
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("versionCode", u.get("prodVersionCode"));
                r.put("lastVersionName", u.get("prodVersionName"));
                r.put("discri", u.get("updateLog"));
                r.put("url", base(ex) + "files/apk/" + str(u.get("apk")));
                sendLegacy(ex, true, "", r);
                return;
            }
            case "feedBack":
                legacyKeep(ex, "tucao", "feedBack", p);
                return;
            case "qiupu":
                legacyKeep(ex, "asktrack", "trackName", p);
                return;
            default:
                sendLegacy(ex, false, "不支持的接口：" + route, null);
        }
    }

    /** Keeps one text field; a blank text, or the same text sent before, is refused with its message. */
    private void legacyKeep(HttpExchange ex, String kind, String field, Map<String, String> p) throws IOException {
        String text = str(p.get(field)).trim();
        if (text.isEmpty()) {
            sendLegacy(ex, false, "内容不能为空", null);
            return;
        }
        for (Map<String, Object> item : kept(kind)) {
            if (text.equals(item.get(field))) {
                sendLegacy(ex, false, "已经收到相同的内容，请勿重复提交", null);
                return;
            }
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put(field, text);
        keep(kind, f);
        sendLegacy(ex, true, "", "ok");
    }

    private void sendLegacy(HttpExchange ex, boolean success, String error, Object result) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("error", error);
        reply.put("result", result);
        send(ex, 200, "application/json; charset=utf-8", Json.writeAscii(reply).getBytes(StandardCharsets.US_ASCII));
    }

    // ---------------------------------------------------------------- data

    /**
     * tracks.json; entries whose name could not be a folder name on the device (empty, '/', '\\',
     * "..") are left out.
     */
    private List<Map<String, Object>> tracks() throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) Json.parse(read("tracks.json"))) {
            Map<String, Object> t = asMap(o);
            String name = str(t.get("name"));
            if (!name.isBlank() && !name.contains("/") && !name.contains("\\") && !name.contains("..")) {
                out.add(t);
            }
        }
        return out;
    }

    private Map<String, Object> trackById(String id) throws IOException {
        for (Map<String, Object> t : tracks()) {
            if (id.equals(str(t.get("id")))) {
                return t;
            }
        }
        return null;
    }

    private List<String> hotSearches() throws IOException {
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) Json.parse(read("hotsearch.json"))) {
            String w = str(asMap(o).get("keywords")).trim();
            if (!w.isEmpty()) {
                out.add(w);
            }
        }
        return out;
    }

    /** data/tracks/<folder>, or null when the folder name would leave data/tracks. */
    private File scoreFolder(Map<String, Object> t) {
        String folder = str(t.get("folder"));
        if (folder.isEmpty() || folder.contains("/") || folder.contains("\\") || folder.contains("..")) {
            return null;
        }
        return new File(new File(dataDir, "tracks"), folder);
    }

    private Map<String, Object> trackFileInfo(Map<String, Object> t) throws IOException {
        File folder = scoreFolder(t);
        File info = folder == null ? null : new File(folder, "info.json");
        if (info == null || !info.isFile()) {
            return new LinkedHashMap<>();
        }
        return asMap(Json.parse(new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8)));
    }

    private boolean hasAsset(Map<String, Object> t, Map<String, Object> info, String key) {
        String name = str(info.get(key));
        File folder = scoreFolder(t);
        return !name.isEmpty() && folder != null && new File(new File(folder, "assets"), name).isFile();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private Map<String, Object> readJson(String name) throws IOException {
        return asMap(Json.parse(read(name)));
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** http://<Host header>/ so that URLs in replies reach this server the way the client did. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + getPort() : host) + "/";
    }

    /** Query parameters, then the body's fields (a JSON object or a url-encoded form). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ((type != null && type.contains("json")) || text.trim().startsWith("{")) {
                for (Map.Entry<String, Object> e : asMap(Json.parse(text)).entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
                        v = ((Double) v).longValue();
                    }
                    p.put(e.getKey(), v == null ? null : String.valueOf(v));
                }
            } else if (type == null || type.contains("x-www-form-urlencoded")) {
                decodeForm(text, p);
            }
        }
        return p;
    }

    private static void decodeForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> fields(Map<String, String> p, String... names) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (String n : names) {
            f.put(n, str(p.get(n)));
        }
        return f;
    }

    private static void sendResult(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** A file of dir by its bare name (no path), or 404. */
    private static void sendFile(HttpExchange ex, File dir, String name, String type) throws IOException {
        File f = new File(dir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    /** Always with an exact Content-Length and never compressed. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    /** Args: port (0 = a free one), data dir. Prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException, InterruptedException {
        if (args.length < 2) {
            System.err.println("usage: server.ContentServer <port> <dataDir>");
            System.exit(2);
        }
        ContentServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("ContentServer listening on " + server.getBaseUrl() + " (current API: " + server.getRestDomain() + ")");
        Thread.currentThread().join();
    }
}
