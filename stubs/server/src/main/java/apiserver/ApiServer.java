// Stand-in API server for tests and runs: the HTTP front (JDK com.sun.net.httpserver, gson for JSON).
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers POST (form body) or GET (query string) calls to /api/&lt;name&gt; with
 * {"code":"1","msg":…,"data":…}, GET /files/&lt;name&gt; with stored files (a Range header gets that
 * part), and GET /h5/&lt;name&gt; with a plain HTML page made from the name. Unknown paths get
 * HTTP 404. Every instance has its own Store, so several servers can run in one JVM.
 */
public class ApiServer {

    /** Adds each area's endpoints; one line per area. */
    static void registerAll(Map<String, Handler> h, Store s) {
        ConfigApi.register(h, s);
        AccountApi.register(h, s);
        WalletApi.register(h, s);
        ShellApi.register(h, s);
        StudentApi.register(h, s);
        RoomApi.register(h, s);
        UploadApi.register(h, s);
        ClassApi.register(h, s);
        TeacherApi.register(h, s);
        MineApi.register(h, s);
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})");
    private static final Pattern HOST = Pattern.compile("[A-Za-z0-9.\\-\\[\\]:]+");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        store = new Store("http://localhost:" + http.getAddress().getPort());
        registerAll(handlers, store);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server-" + http.getAddress().getPort());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server on the port (0 = a free one). */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start API server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://localhost:<port>". */
    public String url() {
        return store.baseUrl;
    }

    /** This server's state (for tests that need to look or act behind the app's back). */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("api.port", "8080"));
        ApiServer s = start(port);
        System.out.println("API server: " + s.url());
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(Store.FILES_PREFIX) && ("GET".equals(method) || "HEAD".equals(method))) {
                serveFile(ex, path.substring(Store.FILES_PREFIX.length()));
            } else if (path.startsWith("/api/")) {
                serveApi(ex, method, path.substring("/api/".length()));
            } else if (path.startsWith("/h5/") && "GET".equals(method)) {
                Map<String, String> query = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), query);
                send(ex, 200, "text/html; charset=utf-8", MineApi.page(path.substring("/h5/".length()), query));
            } else {
                sendStatus(ex, 404);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendStatus(ex, 500);
        }
    }

    private void serveApi(HttpExchange ex, String method, String name) throws IOException {
        Handler h = handlers.get(name);
        if (h == null) {
            sendStatus(ex, 404);
            return;
        }
        if (!"POST".equals(method) && !"GET".equals(method)) {
            sendStatus(ex, 405);
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || !type.toLowerCase().startsWith("multipart/"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Request r = new Request(name, method, params, ex.getRequestHeaders(), body, store, base(ex));
        JsonObject out = new JsonObject();
        try {
            Object data;
            synchronized (store) {
                data = h.handle(r);
            }
            out.addProperty("code", "1");
            out.addProperty("msg", "成功");
            if (data != null) {
                JsonElement json = store.gson.toJsonTree(data);
                out.add("data", json);
            }
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("msg", e.msg);
        }
        send(ex, 200, "application/json; charset=utf-8", store.gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String rawName) throws IOException {
        byte[] bytes = store.file(rawName);
        if (bytes == null) {
            sendStatus(ex, 404);
            return;
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Type", contentType(rawName));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        // A single range "bytes=first-[last]" (a resumed download) is answered 206 with that part.
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            long first = Long.parseLong(range.group(1));
            long last = range.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(range.group(2)), bytes.length - 1);
            if (first >= bytes.length || first > last) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                sendStatus(ex, 416);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + bytes.length);
            send(ex, 206, contentType(rawName), java.util.Arrays.copyOfRange(bytes, (int) first, (int) last + 1));
            return;
        }
        send(ex, 200, contentType(rawName), bytes);
    }

    /** The base URL as the caller reached us (Host header), else our own URL. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null && HOST.matcher(host).matches() ? "http://" + host : store.baseUrl;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void sendStatus(HttpExchange ex, int status) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", (status + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
