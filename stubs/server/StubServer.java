// Stand-in for the app's remote servers (api.*.example over http and https), used by tests and the start command.
package server;

import com.google.gson.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.*;

/**
 * Answers the paths of ../shared/server-api.md on 127.0.0.1:80 and :443 from {@link #data} (seeded from data.json),
 * matching a path by its last segment on any host. Plain sockets, one request per connection: com.sun.net.httpserver
 * reads "//login.html" as an authority with an empty path and answers 404 before any handler.
 */
public class StubServer {
    public static final int WANT_LOGIN_CODE = 401;
    public static final int PAGE_SIZE = 5;
    public static final String DATA_FILE = "stubs/server/data.json", KEYSTORE = "target/stub.jks", PASS = "stubpass";
    /** The in-memory data (layout of data.json); tests may change it between requests. */
    public static JsonObject data;
    /** token -> user object of data.users; session ids handed out; topic id -> uploaded images. */
    public static final Map<String, JsonObject> tokens = new HashMap<>();
    public static final Set<String> sessions = new HashSet<>();
    public static final Map<Integer, List<byte[]>> topicImages = new HashMap<>();
    public static boolean verbose;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final String NEWS_HOST = "http://api.news-portal.example", APP_HOST = "http://api.newsapp.example";
    static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    static boolean started;

    public static synchronized void start() {
        if (started) return;
        started = true;
        System.setProperty("java.awt.headless", "true");
        reset();
        try {
            listen(new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1")));
        } catch (IOException e) {
            System.err.println("stub server: cannot bind 127.0.0.1:80 (" + e + ")");
        }
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(KEYSTORE), PASS.toCharArray()), PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            listen(ctx.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1")));
        } catch (Exception e) {
            System.err.println("stub server: no https on 127.0.0.1:443 (" + e + "); make " + KEYSTORE + " with keytool -genkeypair");
        }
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

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        start();
        System.out.println("stub server running; Ctrl-C stops it");
        Thread.currentThread().join();
    }


    static void listen(ServerSocket ss) {
        POOL.execute(() -> {
            while (!ss.isClosed()) try {
                Socket s = ss.accept();
                POOL.execute(() -> serve(s));
            } catch (IOException e) {
                if (verbose) System.err.println("stub server: " + e);
            }
        });
    }

    static void serve(Socket s) {
        try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            s.setSoTimeout(30000);
            String[] rl = String.valueOf(line(in)).split(" ");
            Map<String, String> h = new HashMap<>();
            for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
                int i = l.indexOf(':');
                if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
            }
            // A body is read only by Content-Length or by chunked encoding; any other request body
            // is taken as empty.
            byte[] body = h.containsKey("content-length") ? in.readNBytes(Integer.parseInt(h.get("content-length")))
                    : "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? chunked(in) : new byte[0];
            String target = (rl.length > 1 ? rl[1] : "/").replaceFirst("^https?://[^/]*", "");
            int q = target.indexOf('?');
            String path = ("/" + (q < 0 ? target : target.substring(0, q))).replaceAll("/+", "/"), ct = h.getOrDefault("content-type", "");
            Map<String, String> p = new HashMap<>();
            form(q < 0 ? null : target.substring(q + 1), p);
            if (ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, p);
            else form(new String(body, UTF_8), p);
            Object r;
            synchronized (StubServer.class) { r = route(path, p); }
            byte[] b = r instanceof byte[] ? (byte[]) r : (r == null ? "not found: " + path : GSON.toJson((JsonElement) r)).getBytes(UTF_8);
            // The image type is taken from the first two bytes: the JPEG start marker gives
            // image/jpeg, and anything else is labelled image/png.
            String type = r == null ? "text/plain" : r instanceof byte[] ? (b.length > 1 && b[0] == (byte) 0xff && b[1] == (byte) 0xd8
                    ? "image/jpeg" : "image/png") : "application/json;charset=utf-8";
            if (verbose) System.out.println(rl[0] + " " + target + (r == null ? " -> 404" : ""));
            // Only 200 and 404 are ever sent, unlike a standard HTTP server that answers 400 or
            // 500: a failed login, register or topic save still comes back as 200 with a nonzero
            // code in the JSON, and a request that throws while it is parsed gets no reply before
            // the socket closes.
            out.write(("HTTP/1.1 " + (r == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                    + b.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            if (!"HEAD".equals(rl[0])) out.write(b);
            out.flush();
        } catch (Exception e) {
            if (verbose || !(e instanceof IOException)) e.printStackTrace();
        }
    }

    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; b.write(c)) if (c < 0) return b.size() == 0 ? null : b.toString(ISO_8859_1);
        return b.toString(ISO_8859_1).replace("\r", "");
    }

    static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Chunk extensions after ';' are dropped, and trailer headers after the last chunk are not
        // read; the connection closes after the reply, so nothing reads them later.
        for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
        return b.toByteArray();
    }

    static void form(String s, Map<String, String> m) {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

    static void multipart(byte[] b, String ct, Map<String, String> m) {
        Matcher bm = BOUNDARY.matcher(ct);
        if (bm.find()) for (String part : new String(b, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher nm = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!nm.find()) continue;
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            m.put(nm.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
        }
    }

    /** A JsonElement to send as JSON, image bytes, or null for 404. */
    static Object route(String path, Map<String, String> p) throws IOException {
        String[] seg = path.substring(1).split("/");
        if (seg.length == 3 && seg[0].equals("topicimg")) return topicImage(seg[1], seg[2]);
        if (path.contains("/img/") || path.endsWith(".png") || path.endsWith(".jpg")) return png(path);
        switch (seg[seg.length - 1]) {
            case "userVisit.html": return userVisit(p);
            case "login.html": return login(p);
            case "register.html": return register(p);
            case "resetPwd.html": return resetPwd(p);
            // Weather is never looked up live: the reply is the data.json entry named by today's
            // day of week (for example SATURDAY), and null data when that day has no entry.
            case "weather.html": return dc(data.getAsJsonObject("weather").get(LocalDate.now().getDayOfWeek().name()));
            case "news.html": return news(p);
            case "newsSearch.html": return newsSearch(p);
            case "getAllMedia.html": return dc(list(objects("media").map(m -> obj("name", s(m, "name"), "minImageUrl", s(m, "minImageUrl"),
                    "type", s(m, "type"), "linkUrl", s(m, "linkUrl"), "columnsId", s(m, "columnsId"), "topColumnsIndex", s(m, "topColumnsIndex"))).collect(Collectors.toList())));
            case "actList.html": return actList(p);
            case "actTypes.html": return bean(0, "", list(data.get("actTypes")));
            case "topicInfoSave.html": return topicSave(p);
            case "topicInfoList.html": return topicList(p);
            case "topicTypes.html": return bean(0, "", list(data.get("topicTypes")));
            case "appVersion.html": return dc(data.get("appVersion"));
            default: return null;
        }
    }


    /** An object of key, value pairs (values: JsonElement, String, Number, Boolean or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** The beans' shape: int code, "message". */
    static JsonObject bean(int code, String message, JsonElement d) {
        return obj("code", code, "message", message, "data", d);
    }

    /** The DataClass shape: string code, "msg" (these paths never fail). */
    static JsonObject dc(JsonElement d) {
        return obj("code", "0", "msg", "", "data", d);
    }

    static JsonObject list(Object items) { return obj("dataList", items); }

    static String s(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static String s(JsonObject o, String k) { return s(o, k, ""); }

    static int num(JsonObject o, String k, int def) { return o.has(k) ? o.get(k).getAsInt() : def; }

    static boolean flag(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }

    static String arg(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }

    static Stream<JsonObject> objects(String key) {
        return StreamSupport.stream(data.getAsJsonArray(key).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    /** The page after the item whose id is lastId: the first page when lastId is empty, nothing when it is unknown. */
    static List<JsonObject> page(List<JsonObject> l, String lastId) {
        int from = lastId.isEmpty() ? 0 : l.size();
        for (int i = 0; i < l.size() && from == l.size(); i++) if (s(l.get(i), "id").equals(lastId)) from = i + 1;
        return l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
    }


    static JsonObject user(String loginName) {
        return objects("users").filter(u -> !loginName.isEmpty() && loginName.equals(s(u, "loginName"))).findFirst().orElse(null);
    }

    static JsonObject userVisit(Map<String, String> p) {
        String sid = arg(p, "sessionId");
        // Sessions, tokens and new users exist only in memory, so a restart or reset() forgets
        // them, and an unknown session id is always swapped for a fresh one.
        if (!sessions.contains(sid)) sessions.add(sid = UUID.randomUUID().toString().replace("-", ""));
        JsonObject u = tokens.get(arg(p, "token"));
        return bean(0, "", obj("sessionId", sid, "phoneCode", arg(p, "phoneCode"), "status", u != null && flag(u, "disabled") ? 1 : 0));
    }

    static JsonObject loginData(JsonObject u, int loginType) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return obj("token", token, "nickName", s(u, "nickName"), "imgUrl", s(u, "imgUrl"), "phone", s(u, "phone"),
                "gender", num(u, "gender", 0), "isAuthenticated", flag(u, "isAuthenticated"), "loginType", loginType, "email", s(u, "email"));
    }

    static JsonObject newUser(String loginName, String pwd, String nickName, String imgUrl) {
        JsonObject u = obj("loginName", loginName, "pwd", pwd.toLowerCase(), "nickName", nickName.isEmpty() ? loginName : nickName,
                "imgUrl", imgUrl, "phone", loginName.matches("\\d+") ? loginName : "", "gender", 0, "isAuthenticated", false,
                "email", "", "disabled", false);
        data.getAsJsonArray("users").add(u);
        return u;
    }

    static JsonObject login(Map<String, String> p) {
        String openId = arg(p, "openId"), type = arg(p, "type"), pwd = arg(p, "pwd");
        if (!openId.isEmpty() && !type.isEmpty()) {
            JsonObject u = objects("users").filter(x -> openId.equals(s(x, "openId")) && type.equals(s(x, "type"))).findFirst().orElse(null);
            if (u == null) {
                u = newUser("", "", arg(p, "nickName"), arg(p, "imgUrl"));
                u.addProperty("openId", openId);
                u.addProperty("type", type);
            }
            return bean(0, "", loginData(u, 2));
        }
        JsonObject u = user(arg(p, "loginName"));
        if (u == null || pwd.isEmpty() || !pwd.equalsIgnoreCase(s(u, "pwd"))) return bean(1, "用户名或密码错误", null);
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


    /** NewListInfo of the items of the columns passing colOk that pass ok, newest first (onlineTime, then id, descending). */
    static List<JsonObject> items(Predicate<String> colOk, Predicate<JsonObject> ok) {
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("columns").entrySet())
            if (colOk.test(c.getKey())) for (JsonElement e : c.getValue().getAsJsonArray())
                if (ok.test(e.getAsJsonObject())) l.add(info(e.getAsJsonObject()));
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "onlineTime")).thenComparing(x -> s(x, "id")).reversed());
        return l;
    }

    static JsonObject info(JsonObject x) {
        String id = s(x, "id"), url = s(x, "url", NEWS_HOST + "/page/" + id + ".html");
        return obj("id", id, "informationId", s(x, "informationId", id), "title", s(x, "title"), "synopsis", s(x, "synopsis"),
                "images", s(x, "images", NEWS_HOST + "/img/n" + id + ".png"), "url", url, "shareUrl", s(x, "shareUrl", url),
                "sourceType", s(x, "sourceType", "1"), "detailViewType", s(x, "detailViewType", "1"),
                "contextType", s(x, "contextType", "0"), "sortNo", s(x, "sortNo", "0"), "onlineTime", s(x, "onlineTime"));
    }

    static JsonObject news(Map<String, String> p) {
        String col = arg(p, "columnId");
        boolean car = "true".equals(arg(p, "isCarousel"));
        return dc(obj("carousels", items(col::equals, x -> car && flag(x, "carousel")),
                "dataList", page(items(col::equals, x -> true), arg(p, "lastId"))));
    }

    static JsonObject newsSearch(Map<String, String> p) {
        String kw = arg(p, "keyword");
        return dc(list(page(items(c -> true, x -> !kw.isEmpty() && s(x, "title").contains(kw)), arg(p, "lastId"))));
    }


    static JsonObject act(JsonObject x) {
        int id = num(x, "id", 0);
        String url = s(x, "url", APP_HOST + "/page/act" + id + ".html"), start = s(x, "startTime"), end = s(x, "endTime"),
                type = s(x, "showType");
        return obj("id", id, "title", s(x, "title"), "imageUrl", s(x, "imageUrl", APP_HOST + "/img/act" + id + ".png"),
                "url", url, "shareUrl", s(x, "shareUrl", url), "synopsis", s(x, "synopsis"), "sourceType", num(x, "sourceType", 1),
                "detailViewType", num(x, "detailViewType", 1), "sortNo", num(x, "sortNo", 0), "startTime", start, "endTime", end,
                "startTimestamp", start.isEmpty() ? "" : "" + LocalDate.parse(start).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                "showType", type, "overdue", !end.isEmpty() && LocalDate.parse(end).isBefore(LocalDate.now()),
                "showTypeStr", objects("actTypes").filter(t -> t.has(type)).map(t -> s(t, type)).findFirst().orElse(""));
    }

    /** rangeType "0" ended, "1" not ended, "" all; showType a type code or "" for all; sortNo descending. */
    static JsonObject actList(Map<String, String> p) {
        String range = arg(p, "rangeType"), type = arg(p, "showType");
        List<JsonObject> l = objects("activities").map(StubServer::act)
                .filter(a -> range.isEmpty() || flag(a, "overdue") == range.equals("0"))
                .filter(a -> type.isEmpty() || type.equals(s(a, "showType")))
                .sorted(Comparator.comparingInt((JsonObject a) -> num(a, "sortNo", 0)).reversed()).collect(Collectors.toList());
        return bean(0, "", list(page(l, arg(p, "lastId"))));
    }


    static JsonObject topicSave(Map<String, String> p) {
        JsonObject u = tokens.get(arg(p, "token"));
        if (u == null) return bean(WANT_LOGIN_CODE, "请先登录", null);
        String name = arg(p, "name"), content = arg(p, "content");
        if (name.isEmpty() || content.isEmpty()) return bean(1, "标题和内容不能为空", null);
        List<byte[]> imgs = new ArrayList<>();
        try {
            for (String b : arg(p, "imgs").replaceAll("\\s", "").split(","))
                if (!b.isEmpty()) imgs.add(Base64.getDecoder().decode(b));
        } catch (IllegalArgumentException e) {
            return bean(2, "图片格式错误", null);
        }
        int id = objects("topics").mapToInt(t -> num(t, "id", 0)).max().orElse(0) + 1;
        data.getAsJsonArray("topics").add(obj("id", id, "name", name, "content", content, "typeIds", arg(p, "typeIds"),
                "creator", s(u, "nickName"), "createTimeStr", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "replyCount", "0"));
        topicImages.put(id, imgs);
        return bean(0, "", null);
    }

    /** Newest first; listImageUrl serves the first upload ("" when none; a generated PNG for seeded topics). */
    static JsonObject topicList(Map<String, String> p) {
        List<JsonObject> l = objects("topics").sorted(Comparator.comparingInt((JsonObject t) -> num(t, "id", 0)).reversed())
                .collect(Collectors.toList());
        return bean(0, "", list(page(l, arg(p, "lastId")).stream().map(t -> {
            List<byte[]> imgs = topicImages.get(num(t, "id", 0));
            return obj("id", num(t, "id", 0), "name", s(t, "name"), "creator", s(t, "creator"), "createTimeStr", s(t, "createTimeStr"),
                    "replyCount", s(t, "replyCount"), "listImageUrl", imgs != null && imgs.isEmpty() ? ""
                            : "http://api.topic-portal.example/topicimg/" + s(t, "id") + "/0");
        }).collect(Collectors.toList())));
    }

    static byte[] topicImage(String id, String n) throws IOException {
        if (!id.matches("\\d+") || !n.matches("\\d+")) return null;
        List<byte[]> imgs = topicImages.get(Integer.parseInt(id));
        // A seeded topic with no upload gets a generated one-colour PNG for any image index, while
        // an uploaded topic answers only for indexes below its image count.
        if (imgs == null) return objects("topics").anyMatch(t -> s(t, "id").equals(id)) ? png("/topicimg/" + id + "/" + n) : null;
        return Integer.parseInt(n) < imgs.size() ? imgs.get(Integer.parseInt(n)) : null;
    }

    /** A 64x64 PNG of one colour chosen from the path. */
    static byte[] png(String path) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) im.setRGB(x, y, path.hashCode() & 0xffffff);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(im, "png", bo);
        return bo.toByteArray();
    }
}
