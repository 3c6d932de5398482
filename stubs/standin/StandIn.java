// Stand-in for the app's servers (203.0.113.10, 203.0.113.1): one local HTTP server answering both APIs from an in-memory store seeded from seed.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Routes are keyed by the request's path, lower-cased, without the leading slash (the host does not count: a request
 * to either address reaches the same route). A path with no route of its own falls back to its longest routed prefix,
 * the rest read as ThinkPHP-style key/value segments. Paths that name an image get a placeholder PNG.
 */
public class StandIn implements HttpHandler {

    /** One route: the request's fields (query, form body, path segments) in, the reply body out (a String: an HTML page). */
    public interface Route {
        Object handle(StandIn s, Map<String, String> p) throws Exception;
    }

    public static final Map<String, Route> ROUTES = new HashMap<>();

    /** Each area's routes register themselves here; each area's seed file adds its own lists to the store. */
    static {
        OldApi.register();
        NewApi.register();
        PayApi.register();
        HomeApi.register();
        CartApi.register();
        PostApi.register();
        StartApi.register();
        OldCentreApi.register();
        OldFirstApi.register();
        OldStartApi.register();
    }

    private static final String[] SEEDS = {"seed-pay.json", "seed-home.json", "seed-cart.json", "seed-post.json",
            "seed-start.json", "seed-oldcentre.json", "seed-oldfirst.json", "seed-oldstart.json"};

    private static StandIn running;
    private static byte[] png;

    private final HttpServer server;
    private final Random random = new Random();
    /** The store: seed.json as loaded, changed by the writes. */
    public JSONObject store;
    /** Tokens and temporary tokens handed out, to the username they stand for. */
    public final Map<String, String> tokens = new HashMap<>();
    /** The last verification code "sent" to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    /** The last id that add gave in each list: ids only grow, so a removed row's id is not given again. */
    private final Map<String, Integer> lastIds = new HashMap<>();
    /** Requests being answered now, and answered so far. */
    public final AtomicInteger busy = new AtomicInteger(), served = new AtomicInteger();

    private StandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        reset();
        server.start();
    }

    /**
     * Starts this JVM's stand-in once, on a free port, and points the JVM's http proxy at it, so every http://
     * request of the app comes here. A direct connection to any other machine (okhttp 2 tries one when the proxy
     * fails) is refused at once.
     */
    public static synchronized StandIn start() throws IOException {
        if (running == null) {
            running = new StandIn();
            final ProxySelector fallback = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    String host = String.valueOf(uri.getHost());
                    if ("socket".equals(uri.getScheme()) && !host.startsWith("127.") && !host.equals("localhost"))
                        return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 0)));
                    return fallback.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Back to the seed: the store reloaded, tokens and codes forgotten. */
    public synchronized void reset() throws IOException {
        try (InputStream in = StandIn.class.getResourceAsStream("seed.json")) {
            store = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            for (String name : SEEDS)
                try (InputStream more = StandIn.class.getResourceAsStream(name)) {
                    JSONObject add = new JSONObject(new String(readAll(more), StandardCharsets.UTF_8));
                    for (java.util.Iterator<String> keys = add.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        store.put(key, add.get(key));
                    }
                }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        tokens.clear();
        codes.clear();
        lastIds.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath().trim().replaceFirst("^/+", "");
            String lower = path.toLowerCase(Locale.ROOT);
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            if (lower.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                type = "image/png";
                body = png();
            } else {
                Map<String, String> p = new HashMap<>();
                fields(ex.getRequestURI().getRawQuery(), p);
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (contentType.startsWith("multipart/"))
                    parts(readAll(ex.getRequestBody()), contentType.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), p);
                else
                    fields(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                String key = lower;
                while (!ROUTES.containsKey(key) && key.lastIndexOf('/') > 0)
                    key = key.substring(0, key.lastIndexOf('/'));
                Object reply;
                Route route = ROUTES.get(key);
                if (route == null) {
                    code = 404;
                    reply = new JSONObject().put("success", false).put("status", false).put("msg", "stand-in: no route for /" + path);
                    System.err.println("stand-in: no route for /" + path);
                } else {
                    String[] rest = path.substring(key.length()).replaceFirst("^/+", "").split("/");
                    for (int i = 0; i + 1 < rest.length; i += 2)
                        p.put(rest[i], rest[i + 1]);
                    try {
                        synchronized (this) {
                            reply = route.handle(this, p);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        code = 500;
                        reply = new JSONObject().put("success", false).put("status", false).put("msg", "stand-in: " + e);
                    }
                }
                if (reply instanceof String) type = "text/html; charset=utf-8";
                body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            served.incrementAndGet();
            busy.decrementAndGet();
            ex.close();
        }
    }

    private static void fields(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A multipart body's text fields, and for each file its field name with the file's name (the bytes are dropped). */
    private static void parts(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            String value = part.substring(head + 4).replaceFirst("\r\n$", "");
            p.put(name.group(1), file.find() ? file.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The placeholder picture: one light grey square. */
    private static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(0xCCCCCC));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    // ---- the store, for the routes ----

    public JSONArray list(String name) throws org.json.JSONException {
        return store.getJSONArray(name);
    }

    /** The items of the array whose field has the value. */
    public static JSONArray where(JSONArray items, String field, String value) throws org.json.JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).optString(field).equals(value)) found.put(items.get(i));
        return found;
    }

    /** Now, as the servers write their dates. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The first item of the list whose field has the value, or null. */
    public JSONObject find(String name, String field, String value) throws org.json.JSONException {
        JSONArray a = list(name);
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).optString(field).equals(value)) return a.getJSONObject(i);
        return null;
    }

    public JSONObject user(String username) throws org.json.JSONException {
        return username == null ? null : find("users", "username", username);
    }

    /** The user that a token or temporary token stands for, or null. */
    public JSONObject userOf(String token) throws org.json.JSONException {
        return user(tokens.get(token));
    }

    /** Appends the item to the list under an id above every id it has held, and returns it. */
    public JSONObject add(String name, JSONObject item) throws org.json.JSONException {
        JSONArray a = list(name);
        int max = lastIds.getOrDefault(name, 0);
        for (int i = 0; i < a.length(); i++) max = Math.max(max, a.getJSONObject(i).optInt("id"));
        lastIds.put(name, max + 1);
        a.put(item.put("id", String.valueOf(max + 1)));
        return item;
    }

    /** A new user from the seed's new_user template. */
    public JSONObject addUser(String username, String password) throws org.json.JSONException {
        JSONObject u = new JSONObject(store.getJSONObject("new_user").toString());
        u.put("username", username).put("mobile", username).put("password", password).put("nickname", username)
                .put("regdate", now());
        return add("users", u);
    }

    public String newToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    /** "Sends" a verification code to the phone: kept for checking and printed, as no message goes out. */
    public String sendCode(String phone) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("stand-in: 验证码 " + phone + " -> " + code);
        return code;
    }
}
