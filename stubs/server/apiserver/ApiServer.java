/*
 * Working replacement for the app's HTTP API server (GUIDE §6), not part of the app: an in-process
 * server on this machine's loopback (com.sun.net.httpserver, a free port). start() binds it and
 * points the app at it by setting the system property anchor.api.host that EnvManager reads.
 * This class is the HTTP side: it parses the query, form, JSON and multipart parameters, checks
 * the Authorization token, and wraps each answer in the envelope GsonResponseBodyConverter parses,
 * {code, msg, t, v, data} with code 200 on success; a missing or expired token gets HTTP 401. The
 * uploads under /media/ and a few plain HTML pages (the web payment page) are served as they are.
 * The endpoints and their state are in Api.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {
    public static final String HOST_PROPERTY = "anchor.api.host";

    /** A refused request: the envelope's code and message. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its parameters from the query, form, multipart text parts and JSON body. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject json = new JsonObject();
        public String token;
        public Api.User user;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public long num(String name) {
            try {
                return (long) Double.parseDouble(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public interface Handler {
        Object handle(Req req);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Api api = new Api(this);
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    /** Plain HTML pages by path (the web payment page), from the query's parameters. */
    final Map<String, java.util.function.Function<Map<String, String>, String>> pages = new HashMap<>();
    private HttpServer http;
    private long offsetSeconds;

    /** Binds the server to the loopback on a free port, and points the app at it. */
    public static ApiServer start() {
        ApiServer server = new ApiServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.api.register();
        server.http.start();
        server.pointApp();
        return server;
    }

    /** Points the app's host setting at this server, which then plays "admin" on the IM for the app. */
    public void pointApp() {
        System.setProperty(HOST_PROPERTY, url());
        Translation.attach(api);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (url().equals(System.getProperty(HOST_PROPERTY))) System.clearProperty(HOST_PROPERTY);
    }

    /** Server time in seconds, the envelope's t. */
    public synchronized long now() {
        return System.currentTimeMillis() / 1000 + offsetSeconds;
    }

    /** Moves the server's clock forward (tokens age, codes expire). */
    public synchronized void advance(long seconds) {
        offsetSeconds += seconds;
    }

    /** An endpoint that needs a logged-in user. */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** An endpoint open before login. */
    void openRoute(String method, String path, Handler handler) {
        route(method, path, handler);
        open.put(method + " " + path, true);
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        String key = method + " " + path;
        if (path.startsWith("/media/")) {
            byte[] file;
            synchronized (api) {
                file = api.media.get(path.substring(7));
            }
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (file != null) os.write(file);
            }
            return;
        }
        if (pages.containsKey(path)) {
            Map<String, String> query = new HashMap<>();
            decodeForm(ex.getRequestURI().getRawQuery(), query);
            byte[] page;
            synchronized (api) {
                page = pages.get(path).apply(query).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        Handler handler = routes.get(key);
        int status = 200;
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            if (handler == null) {
                status = 404;
                throw new ApiError(404, "no such endpoint: " + key);
            }
            Req req = new Req(method, path);
            parse(ex, req);
            req.token = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (api) {
                req.user = api.userOfToken(req.token);
                if (req.user == null && !open.containsKey(key)) {
                    status = 401;
                    throw new ApiError(401, "token expired");
                }
                Object data = handler.handle(req);
                env.put("code", 200);
                env.put("msg", "success");
                env.put("data", data);
            }
        } catch (ApiError e) {
            env.put("code", e.code);
            env.put("msg", e.getMessage());
            env.put("data", null);
        } catch (RuntimeException e) {
            status = 500;
            env.put("code", 500);
            env.put("msg", String.valueOf(e));
            env.put("data", null);
        }
        env.put("t", now());
        env.put("v", "1");
        byte[] out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(HttpExchange ex, Req req) throws IOException {
        decodeForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) return;
            req.json = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : req.json.entrySet()) {
                if (f.getValue().isJsonPrimitive()) req.params.put(f.getKey(), f.getValue().getAsString());
            }
        }
    }

    private static void decodeForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart body: text parts become parameters, file parts files (by file name). */
    private static void multipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(headers, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String filename = attr(headers, "filename");
            if (filename != null) req.files.put(filename, bytes);
            else req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
