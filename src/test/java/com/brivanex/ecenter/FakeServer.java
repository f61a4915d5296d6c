package com.brivanex.ecenter;

import com.brivanex.ecenter.net.RequestTask;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * A local HTTP server for the tests, on this machine: the app server (setting "ecenter.host") and the face
 * service (setting "frslib.base_url") point at it while it runs. Paths answer what {@link #respond} set, or
 * what {@link #answer} computes from the request body (404 otherwise); the last request to each path is kept.
 */
public class FakeServer {
    /** Last request per path: method, Authorization header, Content-Type, body. */
    public final Map<String, String[]> requests = new ConcurrentHashMap<>();
    private final Map<String, Object[]> responses = new ConcurrentHashMap<>();
    private final Map<String, Function<String, String>> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public FakeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            requests.put(path, new String[]{exchange.getRequestMethod(),
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body});
            Object[] response = answers.containsKey(path)
                    ? new Object[]{200, answers.get(path).apply(body).getBytes(StandardCharsets.UTF_8)}
                    : responses.getOrDefault(path, new Object[]{404, "{}".getBytes(StandardCharsets.UTF_8)});
            byte[] bytes = (byte[]) response[1];
            exchange.sendResponseHeaders((Integer) response[0], bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(RequestTask.HOST_PROPERTY, url("/"));
        System.setProperty("frslib.base_url", url(""));
    }

    public FakeServer respond(String path, int status, String body) {
        return respond(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public FakeServer respond(String path, int status, byte[] body) {
        responses.put(path, new Object[]{status, body});
        return this;
    }

    /** Answers the path with 200 and what the function computes from each request's body. */
    public FakeServer answer(String path, Function<String, String> answer) {
        answers.put(path, answer);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        System.clearProperty(RequestTask.HOST_PROPERTY);
        System.clearProperty("frslib.base_url");
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
