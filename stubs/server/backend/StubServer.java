// Part of the stand-in backend (stubs/server) for the app's tests and start example: the HTTP core.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend on 127.0.0.1 (port chosen by the system). POST requests are routed by path to endpoints;
 * GET /files/&lt;name&gt; serves files kept by {@link Store#saveFile}. Requests are handled one at a time,
 * holding the lock of {@link #store} (an endpoint that waits on the store lets the next one in) (tests may synchronize on it too when they read it).
 */
public class StubServer {

    /** One endpoint: reads the request, answers a reply (or throws {@link Failure}). */
    public interface Endpoint {
        Reply handle(Request r) throws Exception;
    }

    public static final String SEED_FILE = "stubs/server/seed.json";

    public final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    /** Binds 127.0.0.1 port 0, loads {@link #SEED_FILE} (relative to the working directory) and starts serving. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        StubServer server = new StubServer(http, Store.load(SEED_FILE, baseUrl));
        registerAreas(server);
        // More than one thread, so that a waiting endpoint (Object.wait on the store) lets others run.
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
        return server;
    }

    /** The areas of the API; each registers its endpoints with {@link #on}. */
    private static void registerAreas(StubServer s) {
        UserApi.register(s);
        AccountApi.register(s);
        AssociationApi.register(s);
        MessageApi.register(s);
        ServiceApi.register(s);
        CardApi.register(s);
        ExchangeApi.register(s);
    }

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    synchronized (StubServer.this.store) {
                        dispatch(exchange);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Registers (or replaces) the endpoint answering POST requests to {@code path}. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public String baseUrl() {
        return store.baseUrl();
    }

    public void stop() {
        http.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(method) && path.startsWith("/files/")) {
            serveFile(exchange, URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(7), "UTF-8"));
            return;
        }
        if (!"POST".equals(method)) {
            drain(exchange);
            send(exchange, 405, "text/plain;charset=UTF-8", "method not allowed".getBytes("UTF-8"));
            return;
        }
        byte[] body = drain(exchange);
        Reply reply;
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            reply = Reply.fail("接口不存在");
        } else if (!signatureValid(exchange.getRequestHeaders().getFirst("signature"), path)) {
            reply = Reply.fail("签名错误");
        } else {
            try {
                Request request = new Request(path, exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body, store);
                reply = endpoint.handle(request);
                if (reply == null) {
                    reply = Reply.ok("");
                }
            } catch (Failure f) {
                reply = Reply.fail(f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail("系统繁忙，请稍后再试");
            }
        }
        send(exchange, 200, "application/json;charset=UTF-8", reply.toJson().toString().getBytes("UTF-8"));
    }

    /** The app sends {@code signature = CryptoUtils.encode(path)}; the plain path itself is refused. */
    private static boolean signatureValid(String signature, String path) {
        return signature != null && !signature.equals(path) && path.equals(Request.decrypt(signature));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        drain(exchange);
        byte[] data = store.file(name);
        if (data == null) {
            send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes("UTF-8"));
        } else {
            send(exchange, 200, contentTypeOf(name), data);
        }
    }

    private static String contentTypeOf(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static byte[] drain(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
