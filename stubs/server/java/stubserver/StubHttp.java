// Stand-in plumbing shared by the stand-in servers (the app's backend and the cloud-game business
// server, neither to be had here): a JDK HTTP server on the loopback address with a port chosen
// at run time, every request recorded in order (a GET with an empty form), form posts parsed,
// JSON replies, files served by GET.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

final class StubHttp {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-server");
        thread.setDaemon(true);
        return thread;
    });
    private final List<BackendServer.Received> received = new ArrayList<>();

    /**
     * answer gets the route (path without its leading "/") and the form (null when the body is
     * not a url-encoded form) and gives the JSON reply; files is where GET
     * requests are served from ("img/x.png" from files/x.png), or null.
     */
    StubHttp(BiFunction<String, Map<String, String>, JsonObject> answer, Path files) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                String route = exchange.getRequestURI().getPath().substring(1);
                if ("GET".equals(exchange.getRequestMethod())) {
                    synchronized (received) {
                        received.add(new BackendServer.Received(route, new LinkedHashMap<>()));
                    }
                    Path file = files == null ? null : files.resolve(route.replaceFirst("^img/", "")).normalize();
                    boolean ok = file != null && file.startsWith(files) && Files.isRegularFile(file);
                    send(exchange, ok ? 200 : 404, ok ? Files.readAllBytes(file) : new byte[0], "image/png");
                    return;
                }
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (received) {
                    received.add(new BackendServer.Received(route, form == null ? new LinkedHashMap<>() : form));
                }
                JsonObject reply = answer.apply(route, form);
                send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.setExecutor(pool);
        server.start();
    }

    String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    List<BackendServer.Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The fields of a url-encoded form, in order; null when the body is not one. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    return null;
                }
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
