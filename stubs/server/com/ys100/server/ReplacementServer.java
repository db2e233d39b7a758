package com.ys100.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's cloud server, which can't be had here: a small working replacement written from the app's
 * own calls, on the JDK's HttpServer at 127.0.0.1 with a free port. State is kept in memory and under a temp folder.
 * Each part of the app registers its own calls through an {@link Api} (see {@link #register}); a route is matched
 * by the request path, or by path plus the {@code m}/{@code a} query pair of the merge service ("path?m=X&a=Y").
 * Replies use the envelope the app parses: {@code {code, msg, time, data}}, code 1 = ok.
 */
public class ReplacementServer {

    /** One request as the handlers see it: path, query and form/JSON parameters merged, headers, raw body. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts: field name -> bytes, and field name -> the file name the client gave. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final byte[] body;

        Call(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A route's handler; it sends its own reply (usually through {@link #ok} or {@link #fail}). */
    public interface Handler {
        void handle(Call call) throws IOException;
    }

    /** A part's set of calls, registered on one server. */
    public interface Api {
        void register(ReplacementServer server);
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Shared state that several parts read: accounts, tokens and so on are kept by the parts' own classes. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private HttpServer http;
    private Path dataDir;

    public ReplacementServer register(Api... apis) {
        for (Api api : apis) api.register(this);
        return this;
    }

    /** Registers a route: a path ("/appweb/Yslogin/getToken") or a merge-service call ("/mergeservice?m=Login&a=sendSmsCode"). */
    public void route(String key, Handler handler) {
        routes.put(key.toLowerCase(), handler);
    }

    /** The port of the last server started in this JVM: the next one takes it again when it is free. */
    private static volatile int lastPort;

    /**
     * Starts on the port the previous server of this JVM had (free once that one stopped), else on a free port, so
     * URLs the app computed once from the server setting (e.g. NativeEvent's) stay valid from test class to class.
     */
    public ReplacementServer start() throws IOException {
        dataDir = Files.createTempDirectory("replacement-server");
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
        } catch (java.net.BindException busy) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        lastPort = http.getAddress().getPort();
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** The base URL the app stores as its custom server setting: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Path dataDir() {
        return dataDir;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Call call = new Call(exchange, body);
            parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(type, body, call);
            }
            String path = call.path.replaceAll("/+$", "");
            Handler handler = null;
            if (call.param("m") != null && call.param("a") != null) {
                handler = routes.get((path + "?m=" + call.param("m") + "&a=" + call.param("a")).toLowerCase());
            }
            if (handler == null) handler = routes.get(path.toLowerCase());
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            handler.handle(call);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- replies ------------------------------------------------------------------------------------------------

    public static void ok(Call call, Object data) throws IOException {
        envelope(call, 1, "success", data);
    }

    public static void fail(Call call, int code, String msg) throws IOException {
        envelope(call, code, msg, null);
    }

    public static void envelope(Call call, int code, String msg, Object data) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        json(call, json.toString());
    }

    public static void json(Call call, String text) throws IOException {
        send(call.exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- parsing ------------------------------------------------------------------------------------------------

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // the app does not URL-encode query values: keep them as sent
        }
    }
}
