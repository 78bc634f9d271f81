/*
 * Stand-in for the shop server that the app talks to (it can't be had here): a small working
 * replacement on the JDK's HttpServer, bound to 127.0.0.1, state in memory, seeded from
 * stubs/server/seed.json. Answers use the envelope that the app reads:
 * {"code":200,"datas":...}; a refusal is {"code":400,"datas":{"error":"..."}}.
 * Run on its own: java -cp <classes:gson> shopserver.ShopServer [port]
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopServer {

    /** One API call: answers the "datas" part, or a {@link Raw} body, or throws a {@link Refusal}. */
    public interface Handler {
        Object handle(Req r) throws Refusal;
    }

    /** An answer sent as it is, without the envelope. */
    public static class Raw {
        final String body;
        final String type;

        public Raw(String body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final JsonObject seed;
    public final Members members = new Members(this);
    public final CatalogApi catalog;
    public final StoreApi stores;
    public final MemberApi memberApi;
    public final CartApi carts;
    public final OrderApi orders;
    public final MoneyApi money;
    public final AddressApi addresses;
    /** Requests being answered now, and when the last answer went out (tests wait for quiet). */
    public final AtomicInteger inFlight = new AtomicInteger();
    public volatile long lastAnswer;
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private static final byte[] PNG = placeholderPng();
    /** Uploaded pictures by name; every other picture is the placeholder. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public ShopServer(int port) throws IOException {
        seed = loadSeed();
        catalog = new CatalogApi(this);
        stores = new StoreApi(this);
        memberApi = new MemberApi(this);
        carts = new CartApi(this);
        orders = new OrderApi(this);
        money = new MoneyApi(this);
        addresses = new AddressApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        log("shop server stand-in listening on " + base());
    }

    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The URL of a picture: an uploaded one, else the one placeholder PNG that this server serves. */
    public String image(String name) {
        return base() + "img/" + name + ".png";
    }

    /** Keeps an uploaded picture, served at image(name). */
    public void putImage(String name, byte[] bytes) {
        pictures.put(name, bytes);
    }

    public void stop() {
        http.stop(0);
    }

    public void log(String line) {
        System.out.println("[shop-server] " + line);
    }

    /** Registers the answer to index.php?w=W&t=T (t "" when the URL has none). */
    public void route(String w, String t, Handler h) {
        routes.put(w + "/" + t, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswer = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] picture = pictures.getOrDefault(path.substring(5).replaceAll("\\.png$", ""), PNG);
                send(ex, 200, picture, picture[0] == (byte) 0xFF ? "image/jpeg" : "image/png");
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (ctype == null || ctype.contains("form-urlencoded"))) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Req r = new Req(this, ex.getRequestMethod(), params);
            Handler h = routes.get(r.w + "/" + r.t);
            log(ex.getRequestMethod() + " " + r.w + "/" + r.t + " " + params);
            Object answer;
            if (h == null) {
                answer = envelope(404, error("unknown api " + r.w + "/" + r.t), null);
            } else {
                try {
                    Object datas = h.handle(r);
                    if (datas instanceof Raw) {
                        Raw raw = (Raw) datas;
                        send(ex, 200, raw.body.getBytes(StandardCharsets.UTF_8), raw.type);
                        return;
                    }
                    answer = envelope(200, datas, null);
                } catch (Refusal f) {
                    answer = envelope(f.code, error(f.getMessage()), f.login);
                }
            }
            send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    public static Map<String, Object> error(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", text);
        return m;
    }

    private static Map<String, Object> envelope(int code, Object datas, String login) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        if (login != null) {
            m.put("login", login);
        }
        m.put("datas", datas);
        return m;
    }

    private static void parse(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject loadSeed() throws IOException {
        File f = new File(System.getProperty("shopserver.seed", "stubs/server/seed.json"));
        try (Reader in = f.exists()
                ? Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)
                : new InputStreamReader(ShopServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, JsonObject.class);
        }
    }

    /** A 1x1 grey PNG. */
    private static byte[] placeholderPng() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");
    }
}
