// Stand-in for the app's remote servers (api.*.example over http and https), used by tests and the start command.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.*;

/**
 * One server on 127.0.0.1:80 (http) and :443 (https) answering every path of
 * /work/shared/server-api.md from {@link #data}, seeded from stubs/server/data.json.
 * Paths match by their last segment, on any host. Lists are paged {@link #PAGE_SIZE} at a time after lastId.
 */
public class StubServer {
    public static final int WANT_LOGIN_CODE = 401;
    public static final int PAGE_SIZE = 5;
    public static final String DATA_FILE = "stubs/server/data.json", KEYSTORE = "target/stub.jks", PASS = "stubpass";
    /** The in-memory data (same layout as data.json); tests may change it between requests. */
    public static JsonObject data;
    /** token -> user object of data.users; sessionIds handed out; topic id -> uploaded images. */
    public static final Map<String, JsonObject> tokens = new HashMap<>();
    public static final Set<String> sessions = new HashSet<>();
    public static final Map<Integer, List<byte[]>> topicImages = new HashMap<>();
    public static boolean verbose;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final String TOPIC_HOST = "http://api.topic-portal.example", NEWS_HOST = "http://api.news-portal.example";
    static boolean started;

    public static synchronized void start() {
        if (started) return;
        System.setProperty("java.awt.headless", "true");
        reset();
        // Servers started from a daemon thread get daemon dispatcher threads: they stop with the JVM.
        Thread t = new Thread(StubServer::bind, "stub-server-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        started = true;
    }

    /** Reloads data.json and forgets tokens, sessions and uploaded images. */
    public static synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot read " + DATA_FILE, e);
        }
        tokens.clear();
        sessions.clear();
        topicImages.clear();
    }

    /** Logs the user in as login.html would and returns the new token (for tests). */
    public static synchronized String tokenFor(String loginName) {
        JsonObject u = user(loginName);
        return u == null ? null : loginData(u, 1).get("token").getAsString();
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        start();
        System.out.println("stub server running; Ctrl-C stops it");
        Thread.currentThread().join();
    }

    static void bind() {
        ThreadFactory tf = r -> { Thread th = new Thread(r, "stub-server"); th.setDaemon(true); return th; };
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            serve(http, tf);
        } catch (IOException e) {
            System.err.println("stub server: cannot bind 127.0.0.1:80 (" + e + ")");
        }
        File ks = new File(KEYSTORE);
        if (!ks.isFile()) {
            System.err.println("stub server: no " + KEYSTORE + ", https not served (make it with keytool -genkeypair)");
            return;
        }
        try {
            KeyStore store = KeyStore.getInstance(ks, PASS.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            serve(https, tf);
        } catch (Exception e) {
            System.err.println("stub server: https on 127.0.0.1:443 not served (" + e + ")");
        }
    }

    static void serve(HttpServer s, ThreadFactory tf) {
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(tf));
        s.start();
    }

    // ---------------------------------------------------------------- request handling

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        try {
            Map<String, String> p = params(ex);
            Object r;
            synchronized (StubServer.class) { r = route(path, p); }
            if (r == null) {
                status = 404;
                type = "text/plain;charset=utf-8";
                body = ("not found: " + path).getBytes(UTF_8);
            } else if (r instanceof byte[]) {
                body = (byte[]) r;
                type = body.length > 1 && (body[0] & 0xff) == 0xff && (body[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
            } else {
                body = GSON.toJson((JsonElement) r).getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain;charset=utf-8";
            body = String.valueOf(e).getBytes(UTF_8);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        ex.close();
    }

    /** Query-string fields plus form fields of the body (url-encoded or multipart). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), m);
        byte[] b = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.toLowerCase().startsWith("multipart/")) multipart(b, ct, m);
        else form(new String(b, UTF_8), m);
        return m;
    }

    static void form(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    static void multipart(byte[] b, String ct, Map<String, String> m) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return;
        for (String part : new String(b, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            Matcher nm = NAME.matcher(part.substring(0, h));
            if (!nm.find()) continue;
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            m.put(nm.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
        }
    }

    /** A JsonElement to send as JSON, byte[] image bytes, or null for 404. */
    static Object route(String path, Map<String, String> p) throws IOException {
        String[] seg = path.substring(1).split("/");
        if (seg.length == 3 && seg[0].equals("topicimg")) return topicImage(seg[1], seg[2]);
        if (path.contains("/img/") || path.endsWith(".png") || path.endsWith(".jpg")) return png(path);
        switch (seg[seg.length - 1]) {
            case "userVisit.html": return userVisit(p);
            case "login.html": return login(p);
            case "register.html": return register(p);
            case "resetPwd.html": return resetPwd(p);
            case "weather.html":
                return dc("0", "", data.getAsJsonObject("weather").get(LocalDate.now().getDayOfWeek().name()));
            case "news.html": return news(p);
            case "newsSearch.html": return newsSearch(p);
            case "getAllMedia.html": return allMedia();
            case "actList.html": return actList(p);
            case "actTypes.html": return bean(0, "", list(data.getAsJsonArray("actTypes")));
            case "topicInfoSave.html": return topicSave(p);
            case "topicInfoList.html": return topicList(p);
            case "topicTypes.html": return bean(0, "", list(data.getAsJsonArray("topicTypes")));
            case "appVersion.html": return dc("0", "", data.get("appVersion"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- answers

    static JsonObject bean(int code, String message, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", d == null ? JsonNull.INSTANCE : d);
        return o;
    }

    static JsonObject dc(String code, String msg, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", d == null ? JsonNull.INSTANCE : d);
        return o;
    }

    static JsonObject list(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("dataList", a);
        return o;
    }

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static String arg(Map<String, String> p, String k) {
        return p.getOrDefault(k, "").trim();
    }

    static Stream<JsonObject> objects(String key) {
        return StreamSupport.stream(data.getAsJsonArray(key).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    /** The page after the item whose id is lastId (the first page when lastId is empty; empty when unknown). */
    static <T> List<T> page(List<T> l, String lastId, Function<T, String> id) {
        int from = 0;
        if (!lastId.isEmpty()) {
            from = l.size();
            for (int i = 0; i < l.size(); i++) if (id.apply(l.get(i)).equals(lastId)) { from = i + 1; break; }
        }
        return l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
    }

    // ---------------------------------------------------------------- users

    static JsonObject user(String loginName) {
        return objects("users").filter(u -> !loginName.isEmpty() && loginName.equals(str(u, "loginName", ""))).findFirst().orElse(null);
    }

    static JsonObject userVisit(Map<String, String> p) {
        String sid = arg(p, "sessionId");
        if (sid.isEmpty() || !sessions.contains(sid)) sessions.add(sid = UUID.randomUUID().toString().replace("-", ""));
        JsonObject u = tokens.get(arg(p, "token")), d = new JsonObject();
        d.addProperty("sessionId", sid);
        d.addProperty("phoneCode", arg(p, "phoneCode"));
        d.addProperty("status", u != null && u.has("disabled") && u.get("disabled").getAsBoolean() ? 1 : 0);
        return bean(0, "", d);
    }

    static JsonObject loginData(JsonObject u, int loginType) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        for (String k : new String[]{"nickName", "imgUrl", "phone", "email"}) d.addProperty(k, str(u, k, ""));
        d.addProperty("gender", u.has("gender") ? u.get("gender").getAsInt() : 0);
        d.addProperty("isAuthenticated", u.has("isAuthenticated") && u.get("isAuthenticated").getAsBoolean());
        d.addProperty("loginType", loginType);
        return d;
    }

    static JsonObject newUser(String loginName, String pwd, String nickName, String imgUrl) {
        JsonObject u = new JsonObject();
        u.addProperty("loginName", loginName);
        u.addProperty("pwd", pwd.toLowerCase());
        u.addProperty("nickName", nickName.isEmpty() ? loginName : nickName);
        u.addProperty("imgUrl", imgUrl);
        u.addProperty("phone", loginName.matches("\\d+") ? loginName : "");
        u.addProperty("gender", 0);
        u.addProperty("isAuthenticated", false);
        u.addProperty("email", "");
        u.addProperty("disabled", false);
        data.getAsJsonArray("users").add(u);
        return u;
    }

    static JsonObject login(Map<String, String> p) {
        String openId = arg(p, "openId"), type = arg(p, "type");
        if (!openId.isEmpty() && !type.isEmpty()) {
            JsonObject u = objects("users").filter(x -> openId.equals(str(x, "openId", "")) && type.equals(str(x, "type", "")))
                    .findFirst().orElse(null);
            if (u == null) {
                u = newUser("", "", arg(p, "nickName"), arg(p, "imgUrl"));
                u.addProperty("openId", openId);
                u.addProperty("type", type);
            }
            return bean(0, "", loginData(u, 2));
        }
        JsonObject u = user(arg(p, "loginName"));
        if (u == null || arg(p, "pwd").isEmpty() || !arg(p, "pwd").equalsIgnoreCase(str(u, "pwd", "")))
            return bean(1, "用户名或密码错误", null);
        return bean(0, "", loginData(u, 1));
    }

    static JsonObject register(Map<String, String> p) {
        String name = arg(p, "loginName"), pwd = arg(p, "pwd");
        if (name.isEmpty() || pwd.isEmpty()) return bean(1, "用户名或密码不能为空", null);
        if (user(name) != null) return bean(2, "用户名已存在", null);
        return bean(0, "", loginData(newUser(name, pwd, arg(p, "nickName"), ""), 1));
    }

    static JsonObject resetPwd(Map<String, String> p) {
        JsonObject u = user(arg(p, "loginName"));
        if (u == null) return bean(1, "用户不存在", null);
        if (arg(p, "pwd").isEmpty()) return bean(2, "密码不能为空", null);
        u.addProperty("pwd", arg(p, "pwd").toLowerCase());
        return bean(0, "", null);
    }

    // ---------------------------------------------------------------- news and media

    /** Items of the columns passing colOk, newest first (onlineTime, then id, descending). */
    static List<JsonObject> items(Predicate<String> colOk, Predicate<JsonObject> ok) {
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("columns").entrySet())
            if (colOk.test(c.getKey())) for (JsonElement e : c.getValue().getAsJsonArray())
                if (ok.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        Comparator<JsonObject> byTime = Comparator.comparing(x -> str(x, "onlineTime", ""));
        l.sort(byTime.thenComparing(x -> str(x, "id", "")).reversed());
        return l;
    }

    static JsonObject info(JsonObject x) {
        String id = str(x, "id", ""), url = str(x, "url", NEWS_HOST + "/page/" + id + ".html");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("informationId", str(x, "informationId", id));
        o.addProperty("title", str(x, "title", ""));
        o.addProperty("synopsis", str(x, "synopsis", ""));
        o.addProperty("images", str(x, "images", NEWS_HOST + "/img/n" + id + ".png"));
        o.addProperty("url", url);
        o.addProperty("shareUrl", str(x, "shareUrl", url));
        o.addProperty("sourceType", str(x, "sourceType", "1"));
        o.addProperty("detailViewType", str(x, "detailViewType", "1"));
        o.addProperty("contextType", str(x, "contextType", "0"));
        o.addProperty("sortNo", str(x, "sortNo", "0"));
        o.addProperty("onlineTime", str(x, "onlineTime", ""));
        return o;
    }

    static List<JsonObject> infos(List<JsonObject> l) {
        return l.stream().map(StubServer::info).collect(Collectors.toList());
    }

    static JsonObject news(Map<String, String> p) {
        String col = arg(p, "columnId");
        List<JsonObject> all = items(col::equals, x -> true);
        JsonObject d = list(infos(page(all, arg(p, "lastId"), x -> str(x, "id", ""))));
        boolean car = "true".equals(arg(p, "isCarousel"));
        d.add("carousels", list(infos(items(col::equals, x -> car && x.has("carousel") && x.get("carousel").getAsBoolean()))).get("dataList"));
        return dc("0", "", d);
    }

    static JsonObject newsSearch(Map<String, String> p) {
        String kw = arg(p, "keyword");
        List<JsonObject> l = items(c -> true, x -> !kw.isEmpty() && str(x, "title", "").contains(kw));
        return dc("0", "", list(infos(page(l, arg(p, "lastId"), x -> str(x, "id", "")))));
    }

    static JsonObject allMedia() {
        List<JsonObject> l = new ArrayList<>();
        objects("media").forEach(m -> {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"name", "minImageUrl", "type", "linkUrl", "columnsId", "topColumnsIndex"})
                o.addProperty(k, str(m, k, ""));
            l.add(o);
        });
        return dc("0", "", list(l));
    }

    // ---------------------------------------------------------------- activities

    static String typeName(String key, String code) {
        return objects(key).filter(t -> t.has(code)).map(t -> t.get(code).getAsString()).findFirst().orElse("");
    }

    static JsonObject act(JsonObject x) {
        int id = x.get("id").getAsInt();
        String url = str(x, "url", "http://api.newsapp.example/page/act" + id + ".html"), start = str(x, "startTime", ""),
                end = str(x, "endTime", ""), type = str(x, "showType", "");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(x, "title", ""));
        o.addProperty("imageUrl", str(x, "imageUrl", "http://api.newsapp.example/img/act" + id + ".png"));
        o.addProperty("url", url);
        o.addProperty("shareUrl", str(x, "shareUrl", url));
        o.addProperty("synopsis", str(x, "synopsis", ""));
        o.addProperty("sourceType", x.has("sourceType") ? x.get("sourceType").getAsInt() : 1);
        o.addProperty("detailViewType", x.has("detailViewType") ? x.get("detailViewType").getAsInt() : 1);
        o.addProperty("sortNo", x.has("sortNo") ? x.get("sortNo").getAsInt() : 0);
        o.addProperty("startTime", start);
        o.addProperty("endTime", end);
        o.addProperty("startTimestamp", start.isEmpty() ? "" :
                String.valueOf(LocalDate.parse(start).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        o.addProperty("showType", type);
        o.addProperty("overdue", !end.isEmpty() && LocalDate.parse(end).isBefore(LocalDate.now()));
        o.addProperty("showTypeStr", type.isEmpty() ? "" : typeName("actTypes", type));
        return o;
    }

    static JsonObject actList(Map<String, String> p) {
        String range = arg(p, "rangeType"), type = arg(p, "showType");
        List<JsonObject> l = objects("activities").map(StubServer::act)
                .filter(a -> range.isEmpty() || a.get("overdue").getAsBoolean() == range.equals("0"))
                .filter(a -> type.isEmpty() || type.equals(a.get("showType").getAsString()))
                .sorted(Comparator.comparingInt((JsonObject a) -> a.get("sortNo").getAsInt()).reversed())
                .collect(Collectors.toList());
        return bean(0, "", list(page(l, arg(p, "lastId"), a -> a.get("id").getAsString())));
    }

    // ---------------------------------------------------------------- topics

    static JsonObject topicSave(Map<String, String> p) {
        JsonObject u = tokens.get(arg(p, "token"));
        if (u == null) return bean(WANT_LOGIN_CODE, "请先登录", null);
        String name = arg(p, "name"), content = arg(p, "content");
        if (name.isEmpty() || content.isEmpty()) return bean(1, "标题和内容不能为空", null);
        List<byte[]> imgs = new ArrayList<>();
        try {
            for (String s : arg(p, "imgs").split(","))
                if (!s.isBlank()) imgs.add(Base64.getMimeDecoder().decode(s.trim()));
        } catch (IllegalArgumentException e) {
            return bean(2, "图片格式错误", null);
        }
        int id = objects("topics").mapToInt(t -> t.get("id").getAsInt()).max().orElse(0) + 1;
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("content", content);
        t.addProperty("typeIds", arg(p, "typeIds"));
        t.addProperty("creator", str(u, "nickName", ""));
        t.addProperty("createTimeStr", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        t.addProperty("replyCount", "0");
        data.getAsJsonArray("topics").add(t);
        topicImages.put(id, imgs);
        return bean(0, "", null);
    }

    static JsonObject topicList(Map<String, String> p) {
        List<JsonObject> l = objects("topics").sorted(Comparator.comparingInt((JsonObject t) -> t.get("id").getAsInt()).reversed())
                .collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : page(l, arg(p, "lastId"), t -> t.get("id").getAsString())) {
            JsonObject o = new JsonObject();
            int id = t.get("id").getAsInt();
            o.addProperty("id", id);
            for (String k : new String[]{"name", "creator", "createTimeStr", "replyCount"}) o.addProperty(k, str(t, k, ""));
            List<byte[]> imgs = topicImages.get(id);
            o.addProperty("listImageUrl", imgs != null && imgs.isEmpty() ? "" : TOPIC_HOST + "/topicimg/" + id + "/0");
            out.add(o);
        }
        return bean(0, "", list(out));
    }

    /** Uploaded image n of a topic; a generated PNG for seeded topics (no upload recorded). */
    static byte[] topicImage(String id, String n) throws IOException {
        if (!id.matches("\\d+") || !n.matches("\\d+")) return null;
        List<byte[]> imgs = topicImages.get(Integer.parseInt(id));
        if (imgs == null)
            return objects("topics").anyMatch(t -> t.get("id").getAsString().equals(id)) ? png("/topicimg/" + id + "/" + n) : null;
        int i = Integer.parseInt(n);
        return i < imgs.size() ? imgs.get(i) : null;
    }

    /** A 64x64 PNG of one colour chosen from the path. */
    static byte[] png(String path) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int c = path.hashCode() & 0xffffff;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, c);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(im, "png", bo);
        return bo.toByteArray();
    }
}
