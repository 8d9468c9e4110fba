// Stand-in for the app's own backend servers (which can't be had): a small HTTP server on
// 127.0.0.1 that dispatches by path to handlers computing answers from the request and the data
// the server holds. Later issues add endpoints with route(). It keeps every request it got.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public class ReplacementServer {

    /** One request as the server got it. */
    public static class Exchange {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Exchange(String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers.putAll(headers);
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Reply handle(Exchange request, ReplacementServer server) throws Exception;
    }

    private final HttpServer http;
    /** The long-connection peer, started with the server. */
    public final WebSocketPeer webSocket;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Exchange> received = Collections.synchronizedList(new ArrayList<>());
    /** The data the server holds, by table name; handlers read and write it. */
    public final Map<String, Map<String, Object>> data = new ConcurrentHashMap<>();

    private ReplacementServer(HttpServer http) throws IOException {
        this.http = http;
        this.webSocket = new WebSocketPeer();
        http.createContext("/", this::serve);
        AppEndpoints.install(this);
        SctxEndpoints.install(this);
        UpdateEndpoints.install(this);
        SplashEndpoints.install(this);
    }

    /** Starts on 127.0.0.1 at a free port. */
    public static ReplacementServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ReplacementServer server = new ReplacementServer(http);
        http.start();
        return server;
    }

    /** The base URL, e.g. http://127.0.0.1:41234 — the app's server host setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A path ending in "/" also takes every path under it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Map<String, Object> table(String name) {
        return data.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    public List<Exchange> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        http.stop(0);
        webSocket.stop();
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
        Exchange request = new Exchange(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                ex.getRequestURI().getRawQuery(), headers, readAll(ex.getRequestBody()));
        received.add(request);
        Reply reply;
        Handler handler = routes.get(request.path);
        String prefix = "";
        for (String route : routes.keySet()) {
            if (handler == null && route.endsWith("/") && request.path.startsWith(route) && route.length() > prefix.length()) {
                prefix = route;
            }
        }
        if (handler == null && !prefix.isEmpty()) {
            handler = routes.get(prefix);
        }
        try {
            reply = handler != null ? handler.handle(request, this)
                    : new Reply(404, "text/plain", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("replacement server: " + request.path + " failed: " + e);
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = reply.body;
        String accept = request.header("Accept-Encoding");
        if (accept != null && accept.contains("gzip") && body.length > 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            body = out.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(request.method);
        ex.sendResponseHeaders(reply.status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The README's start command: runs the server until the process ends. */
    public static void main(String[] args) throws Exception {
        ReplacementServer server = start();
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
