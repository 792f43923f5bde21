// Stand-in for the app's backend (NOT the real server): a small in-process HTTP/HTTPS server for tests and local runs.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Stand-in for the app's backend, not the real server. Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, key store
 * from the system properties {@code standin.keystore} / {@code standin.keystorePassword}) and routes by method + path; the
 * host is ignored, so every host name in stubs/hosts reaches the same routes. Every reply is HTTP 200 with
 * {@code {"code":int,"msg":string,"data":...}}.
 * <p>An area adds its endpoints in its own class with a {@code static void register(StandInServer s)} that calls
 * {@link #route}, and one entry in {@link #AREAS}.
 */
public final class StandInServer {

    /** Computes the reply to one request (run while holding the {@link State} lock). May throw {@link Reply.Failure}. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** Each area's route registration; add one line per new area class. */
    private static final List<Consumer<StandInServer>> AREAS = List.of(
            UserRoutes::register,
            GameRoutes::register,
            WelfareRoutes::register,
            CommonRoutes::register,
            MoneyRoutes::register,
            HallRoutes::register
    );

    private static StandInServer instance;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StandInServer() {
        for (Consumer<StandInServer> area : AREAS) area.accept(this);
    }

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized StandInServer start() {
        if (instance != null) return instance;
        StandInServer server = new StandInServer();
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http.createContext("/", server::serve);
            https.createContext("/", server::serve);
            // Requests are answered side by side (images and API calls); the handlers take turns on the state.
            java.util.concurrent.ExecutorService workers = java.util.concurrent.Executors.newCachedThreadPool();
            http.setExecutor(workers);
            https.setExecutor(workers);
            http.start();
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
        System.out.println("[stand-in] listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
        instance = server;
        return server;
    }

    /** The state behind every answer (same as {@link State#get()}). */
    public static State state() {
        return State.get();
    }

    /**
     * Registers (or replaces) the handler for a method and an exact path, e.g. {@code route("GET", "/v2-and-user/user", h)};
     * a path ending in "/*" takes every path below it, and the handler finds the rest in {@link Req#tail}.
     */
    public StandInServer route(String method, String path, Handler handler) {
        routes.put(method.toUpperCase() + " " + path, handler);
        return this;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore");
        String password = System.getProperty("standin.keystorePassword", "");
        if (path == null) throw new IllegalStateException("system property standin.keystore (PKCS12 key store) is not set");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) {
        Reply reply;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
        try {
            Req req = new Req(exchange);
            line += req.describe();
            Handler handler = routes.get(req.method + " " + req.path);
            for (String p = req.path; handler == null && p.lastIndexOf('/') > 0; p = p.substring(0, p.lastIndexOf('/'))) {
                handler = routes.get(req.method + " " + p.substring(0, p.lastIndexOf('/')) + "/*");
                req.tail = req.path.substring(p.lastIndexOf('/') + 1);
            }
            if (handler == null) {
                reply = Reply.fail(404, "stand-in has no endpoint " + req.method + " " + req.path);
            } else {
                try {
                    synchronized (State.get()) {
                        reply = handler.handle(req);
                    }
                } catch (Reply.Failure f) {
                    reply = f.reply;
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.fail(500, "stand-in error: " + e);
        }
        String json = reply.file != null ? reply.file.length + " bytes of " + reply.msg : GSON.toJson(reply);
        System.out.println("[stand-in] " + line + "\n[stand-in]   -> " + json);
        try {
            byte[] bytes = reply.file != null ? reply.file : json.getBytes(StandardCharsets.UTF_8);
            int status = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (reply.file != null && range != null && range.startsWith("bytes=")) {
                // A byte range "bytes=a-b" (b optional), as a resumed or split download asks for.
                String[] ends = range.substring(6).split("-", -1);
                int from = Integer.parseInt(ends[0].trim());
                int to = ends[1].trim().isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1].trim()), bytes.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                bytes = java.util.Arrays.copyOfRange(bytes, from, to + 1);
                status = 206;
            }
            exchange.getResponseHeaders().set("Content-Type", reply.file != null ? reply.msg : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            System.out.println("[stand-in] could not send reply: " + e);
        } finally {
            exchange.close();
        }
    }
}
